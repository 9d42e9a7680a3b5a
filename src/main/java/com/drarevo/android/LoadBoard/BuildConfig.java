package com.drarevo.android.LoadBoard;

public final class BuildConfig {
}

/*
 * Supplies upgrade scripts by opening the given path inside the app's bundled assets through the
 * wrapped Context.
 */
package com.mivanix.common.data.upgrade;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;
import java.io.InputStream;

public class AssetLocator extends ContextWrapper implements DbScriptLocator {

    public AssetLocator(Context base) {
        super(base);
    }

    @Override
    public InputStream open(String assetPath) throws IOException {
        return getAssets().open(assetPath);
    }

}

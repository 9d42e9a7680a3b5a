/*
 * Lets callers post a raw value, which gets wrapped in a fresh Event.
 */
@file:JvmName("EventKt")

package com.mivanix.common.android.lifecycle

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<Event<T>>.postValue(value: T) {
    this.postValue(Event(value))
}

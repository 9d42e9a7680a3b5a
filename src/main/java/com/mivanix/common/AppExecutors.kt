/*
 * Shared executors for the whole app: a serial disk executor, a three-thread network pool and a
 * MainThreadExecutor.
 */
package com.mivanix.common

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 */
object AppExecutors {

    private const val THREAD_COUNT = 3

    /**
     * With a single thread, disk tasks run one at a time in the order they are submitted.
     */
    val disk: ExecutorService =  Executors.newSingleThreadExecutor()

    val network: ExecutorService = Executors.newFixedThreadPool(THREAD_COUNT)

    val mainThread: MainThreadExecutor = MainThreadExecutor()
}

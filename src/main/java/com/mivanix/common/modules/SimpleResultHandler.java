/*
 * Stores the result of an asynchronous call and counts down the caller's latch. With a latch of
 * count one, a thread waiting on it wakes as soon as either callback fires, and can then read the
 * data or the error.
 */
package com.mivanix.common.modules;

import com.mivanix.common.interfaces.AsyncResultHandler;

import java.util.concurrent.CountDownLatch;

public class SimpleResultHandler<T> implements AsyncResultHandler<T> {

  private final CountDownLatch mLatch;

  private Exception mError;
  private T mSuccessData;

  public SimpleResultHandler(CountDownLatch latch) {
    this.mLatch = latch;
  }

  @Override
  public void handleSuccess(T successData) {
    mSuccessData = successData;
    mLatch.countDown();
  }

  @Override
  public void handleError(Exception error) {
    mError = error;
    mLatch.countDown();
  }

  public T getSuccessData() {
    return mSuccessData;
  }

  public Exception getError() {
    return mError;
  }
}

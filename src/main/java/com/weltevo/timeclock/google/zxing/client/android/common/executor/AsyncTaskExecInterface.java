package com.weltevo.timeclock.google.zxing.client.android.common.executor;

import android.os.AsyncTask;

/**
 * Abstraction layer around {@link AsyncTask}'s execution method.
 */
public interface AsyncTaskExecInterface {
  <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}

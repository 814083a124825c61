// Stand-in for Play services' Task: a result or an exception, handed to completion listeners.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
  private boolean complete;
  private T result;
  private Exception exception;
  private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

  public void complete(T result, Exception exception) {
    List<OnCompleteListener<T>> pending;
    synchronized (this) {
      this.result = result;
      this.exception = exception;
      complete = true;
      pending = new ArrayList<>(listeners);
      listeners.clear();
    }
    for (OnCompleteListener<T> listener : pending) {
      listener.onComplete(this);
    }
  }

  public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
    synchronized (this) {
      if (!complete) {
        listeners.add(listener);
        return this;
      }
    }
    listener.onComplete(this);
    return this;
  }

  public synchronized boolean isComplete() {
    return complete;
  }

  public synchronized boolean isSuccessful() {
    return complete && exception == null;
  }

  /**
   * A failure throws IllegalStateException here, not Play services' RuntimeExecutionException;
   * before completion this stub returns null instead of throwing.
   */
  public synchronized T getResult() {
    if (exception != null) {
      throw new IllegalStateException(exception);
    }
    return result;
  }

  public synchronized Exception getException() {
    return exception;
  }
}

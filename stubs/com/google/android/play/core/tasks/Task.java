// Stand-in for Play Core's own Task: always already finished with a result; listeners are
// called on the main thread, after the caller has returned.
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<ResultT> {
    private final ResultT result;

    /** Creates a task that has already finished successfully with the given result. */
    public Task(ResultT result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        // Always true; a Play Core task may also fail or still be running.
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}

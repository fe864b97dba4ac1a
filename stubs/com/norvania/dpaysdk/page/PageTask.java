/*
 * Stand-in for the DPay SDK's page task: not the real SDK. Runs a Page.TaskCallback's
 * doInBackground on a new thread and its onPostExecute on the UI thread; it can run again after
 * it has finished.
 */
package com.norvania.dpaysdk.page;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class PageTask {
    private final Page.TaskCallback callback;
    private final String tag;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public PageTask(Page.TaskCallback callback) {
        this.callback = callback;
        this.tag = callback.getClass().getSimpleName();
    }

    /**
     * Runs the callback with params. With showProgress a progress dialog stays up until
     * onPostExecute. An exception from doInBackground is shown as a toast and reported as
     * errorDealt.
     */
    public void execute(final Object[] params, boolean showProgress) {
        final PageActivity activity = callback.getPage().getActivity();
        final ProgressDialog progress = showProgress ? ProgressDialog.show(activity, null, "请稍候...", true) : null;
        new Thread(tag) {
            @Override
            public void run() {
                Object result = null;
                RuntimeException error = null;
                try {
                    result = callback.doInBackground(params);
                } catch (RuntimeException e) {
                    error = e;
                }
                final Object answer = result;
                final RuntimeException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();
                        }
                        if (cancelled) {
                            return;
                        }
                        if (failure != null) {
                            Toast.makeText(activity, String.valueOf(failure.getMessage()), Toast.LENGTH_SHORT).show();
                        }
                        callback.onPostExecute(tag, answer, failure != null);
                    }
                });
            }
        }.start();
    }

    /** After this the task's results are dropped. */
    public void cancel() {
        cancelled = true;
    }
}

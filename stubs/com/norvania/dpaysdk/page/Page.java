/*
 * Stand-in for the DPay SDK's page: not the real SDK. A page is one screen shown inside
 * PageActivity (title bar, the page's view, an optional submit view below it); PageActivity
 * keeps the pages in a back stack and calls the hooks below.
 */
package com.norvania.dpaysdk.page;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class Page {
    private final PageActivity activity;
    private final List<PageTask> tasks = new ArrayList<PageTask>();

    /** The page's view: set from createView when the page is opened. */
    protected View rootView;

    public Page(PageActivity activity) {
        this.activity = activity;
    }

    public PageActivity getActivity() {
        return activity;
    }

    /** The back stack the page is in (PageActivity opens and closes pages). */
    public PageActivity getNavigator() {
        return activity;
    }

    /** Text of the title bar. */
    public String getTitle() {
        return "";
    }

    /** Called once when the page is opened, before createView. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Makes the page's view; container is the view group it goes into. */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /** The view shown below the page (a submit button), or null for none. */
    public View getSubmitView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Called each time the page comes to the top of a resumed PageActivity. */
    public void onResume() {
    }

    /** Called on the top page when PageActivity keeps running through a configuration change. */
    public void onConfigurationChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup container) {
    }

    /** Called when the page leaves the back stack: its tasks report nothing more. */
    public void onDestroy() {
        for (PageTask task : tasks) {
            task.cancel();
        }
    }

    /** Takes this page off the back stack. */
    public void close() {
        activity.close(this);
    }

    /** Takes every page off the back stack; the next page opened becomes the only one. */
    public void clearBackStack() {
        activity.clearBackStack();
    }

    /** Ties a task to this page, so it is cancelled when the page closes. */
    public void addTask(PageTask task) {
        tasks.add(task);
    }

    /** Work of a PageTask: doInBackground off the UI thread, then onPostExecute on it. */
    public abstract class TaskCallback {

        public abstract Object doInBackground(Object... params);

        /**
         * result is what doInBackground returned. errorDealt is true when doInBackground threw:
         * the task has shown the error and result is null.
         */
        public abstract void onPostExecute(String taskTag, Object result, boolean errorDealt);

        Page getPage() {
            return Page.this;
        }
    }
}

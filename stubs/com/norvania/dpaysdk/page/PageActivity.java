/*
 * Stand-in for the DPay SDK's page activity: not the real SDK. It shows a back stack of pages
 * (title bar, the top page's view, its submit view) in a layout made in code. It starts on the
 * page whose class name is in the extra EXTRA_PAGE (a Page with a (PageActivity) constructor,
 * e.g. LoginPage). Started with DPayManager.ACTION_RECHARGE it answers the recharge at once.
 */
package com.norvania.dpaysdk.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;

import java.util.ArrayList;
import java.util.List;

public class PageActivity extends Activity {
    public static final String EXTRA_PAGE = "com.norvania.dpaysdk.page";

    private final List<Page> pages = new ArrayList<Page>();
    private TextView titleBar;
    private FrameLayout container;
    private FrameLayout submitBar;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DPayManager.init(this);
        if (DPayManager.ACTION_RECHARGE.equals(getIntent().getAction())) {
            DPayManager.answerRecharge(this);
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TextView(this);
        titleBar.setTextSize(20);
        titleBar.setPadding(16, 16, 16, 16);
        layout.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container = new FrameLayout(this);
        layout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        submitBar = new FrameLayout(this);
        layout.addView(submitBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);

        Page first;
        try {
            first = (Page) Class.forName(getIntent().getStringExtra(EXTRA_PAGE))
                    .getConstructor(PageActivity.class).newInstance(this);
        } catch (Exception e) {
            throw new RuntimeException("no page to open: " + getIntent().getStringExtra(EXTRA_PAGE), e);
        }
        open(first);
    }

    private Page top() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    /** Puts page on top of the back stack and shows it. */
    public void open(Page page) {
        pages.add(page);
        page.onCreate(null);
        page.rootView = page.createView(getLayoutInflater(), container);
        show(page);
    }

    private void show(Page page) {
        container.removeAllViews();
        container.addView(page.rootView);
        submitBar.removeAllViews();
        android.view.View submit = page.getSubmitView(getLayoutInflater(), submitBar);
        if (submit != null) {
            submitBar.addView(submit);
        }
        refreshTitleBar();
        if (resumed) {
            page.onResume();
        }
    }

    /** Takes page off the back stack; the page below shows again, or the activity ends. */
    void close(Page page) {
        boolean wasTop = page == top();
        pages.remove(page);
        page.onDestroy();
        if (pages.isEmpty()) {
            finish();
        } else if (wasTop) {
            show(top());
        }
    }

    /** Takes every page off the back stack without ending the activity. */
    void clearBackStack() {
        for (Page page : pages) {
            page.onDestroy();
        }
        pages.clear();
    }

    /** Shows the top page's title. */
    public void refreshTitleBar() {
        Page page = top();
        titleBar.setText(page == null ? "" : page.getTitle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Page page = top();
        if (page != null) {
            page.onResume();
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Page page = top();
        if (page != null) {
            page.onConfigurationChanged(newConfig, getLayoutInflater(), container);
        }
    }

    @Override
    public void onBackPressed() {
        Page page = top();
        if (page != null) {
            close(page);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        for (Page page : pages) {
            page.onDestroy();
        }
        pages.clear();
        super.onDestroy();
    }
}

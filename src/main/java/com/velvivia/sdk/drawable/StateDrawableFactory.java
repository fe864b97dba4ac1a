/*
 * Builds a StateListDrawable from four drawable resource IDs, mapping pressed, focused, enabled,
 * window-focused and default states to them, where an ID of -1 leaves that drawable null.
 */
package com.velvivia.sdk.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 状态图片工厂类
 */
public final class StateDrawableFactory {

    /**
     * 创建不同状态的图片
     *
     * @param context     上下文
     * @param normalID    正常显示
     * @param pressedID   点击显示
     * @param focusedID   获得焦点显示
     * @param windowID    窗口获得焦点显示
     * @return           不同状态图片
     */
    public static StateListDrawable createStateDrawable(
            Context context, int normalID, int pressedID, int focusedID, int windowID){
        // StateListDrawable uses the first entry whose states all match, so the order below
        // matters. For enabled views, pressed and then focused take precedence over the plain
        // enabled image. The focused-only and window-focused entries are reached only by views
        // that are not enabled, and the empty set is the final catch-all.
        StateListDrawable stateDrawable = new StateListDrawable();
        // An ID of -1 yields a null drawable for every state entry that uses it.
        Drawable normalDrawable = (normalID == -1) ? null : context.getResources().getDrawable(normalID);
        Drawable pressedDrawable = (pressedID == -1) ? null : context.getResources().getDrawable(pressedID);
        Drawable focusedDrawable = (focusedID == -1) ? null : context.getResources().getDrawable(focusedID);
        Drawable windowDrawable = (windowID == -1) ? null : context.getResources().getDrawable(windowID);
        //正常点击状态
        stateDrawable.addState(new int[]{ android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
        //正常焦点状态
        stateDrawable.addState(new int[]{ android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
        //正常状态
        stateDrawable.addState(new int[]{ android.R.attr.state_enabled }, normalDrawable);
        //焦点状态
        stateDrawable.addState(new int[]{ android.R.attr.state_focused }, focusedDrawable);
        //窗口焦点状态
        stateDrawable.addState(new int[]{ android.R.attr.state_window_focused }, windowDrawable);
        //默认背景
        stateDrawable.addState(new int[]{  }, normalDrawable);
        return stateDrawable;
    }

}

package com.ui;

import javax.microedition.lcdui.Graphics;

/**
 * 按钮基类 <p/>
 * A fixed-size widget with a numbered state. Each state may have its own image area, and draw
 * shows the one of the current state at the widget's position plus its offset.
 */
public class ButtonBase extends Widget {

    /** 当前状态 */
    protected int curState = 0;

    /** 每个状态的图片区域，下标为状态 */
    private ImageArea[] stateAreas = new ImageArea[2];

    public ButtonBase(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public void setState(int state) {
        // Any value is accepted; draw shows nothing for a state without an area.
        curState = state;
    }

    public int getState() {
        return curState;
    }

    /**
     * Sets the image area drawn while the button is in the given state. The array grows when a
     * higher state is given.
     */
    public void setStateArea(int state, ImageArea area) {
        // The array grows to exactly state + 1 slots and keeps the areas already set. A negative
        // state throws ArrayIndexOutOfBoundsException.
        if (state >= stateAreas.length) {
            ImageArea[] areas = new ImageArea[state + 1];
            System.arraycopy(stateAreas, 0, areas, 0, stateAreas.length);
            stateAreas = areas;
        }
        stateAreas[state] = area;
    }

    @Override
    public void draw(Graphics g) {
        // A state without an image area draws nothing.
        if (curState >= 0 && curState < stateAreas.length && stateAreas[curState] != null) {
            stateAreas[curState].draw(g, x + offX, y + offY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public boolean igPointerPressed(int pointX, int pointY) {
        return false;
    }

    public boolean igPointerReleased(int pointX, int pointY) {
        return false;
    }

    public boolean igPointerDragged(int pointX, int pointY) {
        return false;
    }
}

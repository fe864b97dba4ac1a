/*
 * A two-state button that flips between states 0 and 1 on each press inside its bounds, which
 * start at its position plus offset. It never consumes releases or drags.
 */
package com.ui;

import com.MainCanvas;

/**
 * 开关钮 <p/>
 */

public class ToggleButton extends ButtonBase {

    public ToggleButton(int w, int h) {
        super(w, h);
    }


    @Override
    public boolean igPointerPressed(int pointX, int pointY) {
        // The hit rectangle starts at position plus offset and uses the widget's own width and
        // height.
        if (MainCanvas.isClick(pointX, pointY, x + offX, y + offY, w, h)) {
            // Only states 0 and 1 toggle. Any other state falls through, and the press is reported
            // as unhandled.
            switch (curState) {
                case 0:
                    setState(1);
                    return true;
                case 1:
                    setState(0);
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean igPointerReleased(int pointX, int pointY) {
        return false;
    }

    @Override
    public boolean igPointerDragged(int pointX, int pointY) {
        return false;
    }

}

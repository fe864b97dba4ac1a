/*
 * Base for drawable UI elements: each one has a position, a separate offset and a size, and
 * subclasses implement draw.
 */
package com.ui;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {

    protected int x, y;
    /**
     * The offset is stored apart from the position; ToggleButton adds it to x and y when it
     * hit-tests.
     */
    protected int offX, offY;
    protected int w, h;

    public void setPosition(int x, int y){
        this.x = x;
        this.y = y;
    }

    public void setOffXY(int x, int y){
        offX = x;
        offY = y;
    }

    public int getWidth(){
        return w;
    }

    public int getHeight(){
        return h;
    }

    public abstract void draw(Graphics g);
}

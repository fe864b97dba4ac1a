/*
 * Keeps a source rectangle (left, top, width, height) inside one image and draws only that region
 * at a given point, placed by the given anchor.
 */
package com.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageArea {

    private Image img;
    private int l, t, w, h;

    public ImageArea(Image img, int l, int t, int w, int h){
        this.img = img;
        this.l = l;
        this.t = t;
        this.w = w;
        this.h = h;
    }


    public void draw(Graphics g, int x, int y, int anc) {
        // Transform value 0 draws the region without rotation or mirroring.
        g.drawRegion(img, l, t, w, h, 0, x, y, anc);
    }
}

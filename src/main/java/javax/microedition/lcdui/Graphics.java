/*
 * Maps MIDP-style Graphics drawing calls onto an Android Canvas. Each logical coordinate is
 * converted to screen pixels by getBaseX and getBaseY, which scale by the actual-to-logical screen
 * ratio only while neither axis is enlarged. One static Paint and one static Font are shared by
 * every instance, so colour, alpha, style, text alignment and font set through one instance carry
 * into later calls on any other. The canvas field must hold a canvas before any draw call, either
 * assigned directly or locked from the static SurfaceHolder by surfaceStart and posted by
 * surfaceEnd. The animation and click helpers keep their state on fields of the Image objects they
 * draw and advance it once per call, so they are meant to be called once per frame.
 */
package javax.microedition.lcdui;

import Sdk.impls.Logger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.widget.Toast;

import javax.microedition.midlet.MIDlet;

public class Graphics {

    /**
     * Anchor flags are single bits combined with OR; for example LEFT | TOP is 20. Each draw
     * method tests the flags in its own fixed order and applies only the first match on each axis.
     */
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;
    public static final int SOLID = 0;
    public static final int DOTTED = 1;
    /**
     * Added to the font height in setFont to form LINE_HEIGHT, so a 24-pixel font gives 32.
     */
    private static final byte LINE_SPACE = 8;
    private static final byte LINE_TOP_SPACE = 4;
    private static final byte LINE_BOTTOM_SPACE = 4;
    /**
     * Shared by every instance and every draw call. Methods set style, alpha, colour and text
     * alignment on it and mostly leave them set; for example, drawRect leaves STROKE in place, so
     * text drawn afterwards by drawString is outlined rather than filled.
     */
    public static Paint paint;
    /**
     * The one font for all instances: setFont replaces it and recomputes the paint text size,
     * LINE_HEIGHT and CN_WIDTH, and the width queries read it.
     */
    public static Font font;
    /**
     * Derived only inside setFont from the current font, so resizing the font object without a
     * later setFont call leaves them at the old values.
     */
    public static int LINE_HEIGHT;
    public static int CN_WIDTH;
    public static boolean chat;
    public static boolean needkey;
    /**
     * Must be assigned before surfaceStart, which locks its canvas; class initialisation leaves it
     * null.
     */
    public static SurfaceHolder sh;
    /**
     * Only setColor(int) updates these fields. setColor(int, int, int), setAlphaColor and
     * fillRoundRect's restore of the old paint colour change only the paint, so getColor can then
     * report a colour other than the one on the paint.
     */
    private int rgbColor, red, green, blue;
    public Canvas canvas;
    /**
     * Current clip in logical units as x, y, width, height, stored by setClip and narrowed by
     * clipRect. The short cast truncates values outside -32768 to 32767, and all four start at
     * zero.
     */
    private short[] clip = new short[4];
    public int BitmapX = -1, BitmapY = 0;
    public Bitmap bufferBG = null;
    /**
     * Number of draw calls a click zoom lasts in the click helpers; at 1 the click flag is cleared
     * on the same call that draws the first zoomed frame.
     */
    private int frame = 1;

    static {
        // Runs once when the class loads, so the shared paint and font exist before any
        // constructor runs; the first setFont replaces the fixed 20-pixel text size.
        Graphics.paint = new Paint();
        Graphics.paint.setTextSize(20.0f);
        Graphics.paint.setAntiAlias(true);
        Graphics.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20);
        Graphics.chat = false;
        Graphics.needkey = false;
        Graphics.sh = null;
    }

    public Graphics() {
        // Applies the shared font again so the paint text size, LINE_HEIGHT and CN_WIDTH follow
        // the current screen ratio, which the static block does not take into account.
        setFont(Graphics.font);//to init font size !!!
    }

    public static boolean hasBuff() {
        // True when the actual screen is larger than the logical one on either axis. Example:
        // logical 480 by 800 on a 720 by 1280 screen gives 1.5, so this returns true and
        // coordinates pass through unchanged. On 360 by 600 the ratio is 0.75, so it returns false
        // and coordinates are scaled down.
        return (getXS_X() > 1 || getXS_Y() > 1);
    }

    private static int getBaseX(int x) {
        // Returns x unchanged while hasBuff is true; otherwise it scales by the width ratio and
        // truncates toward zero, and the multiply and divide by 100 cancel out. Example: x 101
        // with actual 360 and logical 480 gives 75.75, so 75. Callers map x and x + width
        // separately, so rectangles placed side by side share their mapped edges.
        int ret = x;
        if (!hasBuff()) {
            ret = (int) (Displayable.actScreenWidth * x * 100.0f / Displayable.ScreenWidth / 100.0f);
        }
        return ret;
    }

    private static int getBaseY(int y) {
        // Same as getBaseX on the vertical axis, using the height ratio.
        int ret = y;
        if (!hasBuff()) {
            ret = (int) (Displayable.actScreenHeight * y * 100.0f / Displayable.ScreenHeight / 100.0f);
        }
        return ret;
    }

    private static float getXS_X() {
        // Float division, so a logical width of zero yields infinity or NaN instead of an
        // exception.
        return (Displayable.actScreenWidth * 100.0f / Displayable.ScreenWidth / 100.0f);
    }

    private static float getXS_Y() {
        return (Displayable.actScreenHeight * 100.0f / Displayable.ScreenHeight / 100.0f);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {

        Graphics.font = font;

        if (paint != null) {
            // Text size follows the width ratio only, under the same condition getBaseX uses; a
            // 20-point font with actual 360 over logical 480 becomes 15.
            if (!hasBuff()) {
                paint.setTextSize(font.getSize() * Displayable.actScreenWidth / Displayable.ScreenWidth);
            } else {
                paint.setTextSize(font.getSize());
            }
            paint.setAntiAlias(true);
        }
        // Recomputed here so layout code that reads LINE_HEIGHT or CN_WIDTH sees the new font;
        // CN_WIDTH is the width of that single character in it.
        Graphics.LINE_HEIGHT = font.getHeight() + LINE_SPACE;
        Graphics.CN_WIDTH = font.charWidth('\u6c49');
    }

    public static void makeToast(String str, boolean longTime) {
        // AsyncTask parameters here are all strings, so the duration flag travels as text and
        // ToastTask parses it back. The toast itself is shown in onPostExecute, which AsyncTask
        // runs on the main thread.
        new ToastTask().execute(str, longTime + "");
    }

    public void setColor(int red, int green, int blue) {
        // The components go to setARGB unchecked with alpha 255, which replaces any alpha set
        // earlier.
        paint.setARGB(255, red, green, blue);
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColor(int rgb) {
        // Splits a 0xRRGGBB value and sets the paint fully opaque; for example, 0x336699 gives red
        // 0x33, green 0x66 and blue 0x99. rgbColor keeps the low 24 bits for getColor.
        this.red = rgb >> 16;
        this.green = (rgb >> 8) & 255;
        this.blue = rgb & 255;
        paint.setARGB(255, this.red, this.green, this.blue);
        this.rgbColor = rgb & 0xffffff;
    }

    public void setAlphaColor(int alpha, int red, int green, int blue) {
        // Sets all four channels at once, so an alpha of 0 makes later paint-based draws invisible
        // until the colour is set again.
        paint.setARGB(alpha, red, green, blue);
    }

    public int getColor() {
        return this.rgbColor;
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        // Each edge is mapped on its own, so a rectangle that starts where another ends maps to
        // the same screen edge, with no gap and no overlap.
        canvas.drawRect(getBaseX(x), getBaseY(y), getBaseX(x + width), getBaseY(y + height), paint);
        // Resets the alpha so a setAlpha call affects only this one fill; the FILL style stays on
        // the shared paint.
        paint.setAlpha(255);
    }

    public void drawRect(int x, int y, int width, int height) {
        // Outlines the same edges fillRect would fill, using the paint's current colour, alpha and
        // stroke width.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(getBaseX(x), getBaseY(y), getBaseX(x + width), getBaseY(y + height), paint);
    }

    public void fillRoundRect(int x, int y, int w, int h, int roundw, int roundh, int color) {
        // Saves the full ARGB paint colour and puts it back afterwards. setColor(color) also
        // rewrites rgbColor, which is not restored, so getColor returns color after the call.
        int oldColor = paint.getColor();
        this.setColor(color);
//radiusX: The x-radius of the oval used to round the corners
//radiusY: The y-radius of the oval used to round the corners
        paint.setStyle(Paint.Style.FILL);
        // Corner radii are half of roundw and roundh, mapped like coordinates; roundw 20 gives a
        // radius of 10 before scaling.
        canvas.drawRoundRect(new RectF(getBaseX(x), getBaseY(y), getBaseX(x + w), getBaseY(y + h)), getBaseX(roundw / 2), getBaseY(roundh / 2), paint);
        paint.setAlpha(255);
        paint.setColor(oldColor);
    }

    public void fillRoundRect(int x, int y, int w, int h, int roundw, int roundh, int color, int alpha) {
        int oldColor = paint.getColor();
        this.setColor(color);
        // Alpha is applied after setColor because setColor resets the paint to full opacity.
        this.setAlpha(alpha);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(getBaseX(x), getBaseY(y), getBaseX(x + w), getBaseY(y + h)), getBaseX(roundw / 2), getBaseY(roundh / 2), paint);
        // The alpha is set back to 255 first; restoring the old ARGB colour then brings back its
        // own alpha as well.
        paint.setAlpha(255);
        paint.setColor(oldColor);
    }

    public void fillRoundRect(int x, int y, int w, int h, int roundw, int roundh) {
        // Uses the current paint colour and resets the alpha to 255 afterwards, like fillRect.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(getBaseX(x), getBaseY(y), getBaseX(x + w), getBaseY(y + h)), getBaseX(roundw / 2), getBaseY(roundh / 2), paint);
        paint.setAlpha(255);
    }

    public void drawRoundRect(int x, int y, int w, int h, int roundw, int roundh) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(getBaseX(x), getBaseY(y), getBaseX(x + w), getBaseY(y + h)), getBaseX(roundw / 2), getBaseY(roundh / 2), paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        // Both endpoints are mapped to screen pixels. Canvas.drawLine strokes whatever the paint
        // style is, so no style is set.
        x1 = getBaseX(x1);
        y1 = getBaseY(y1);
        x2 = getBaseX(x2);
        y2 = getBaseY(y2);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        // The angles go to Canvas.drawArc unchanged, in degrees, which Android measures clockwise
        // from the three o'clock direction.
        canvas.drawArc(new RectF(getBaseX(x), getBaseY(y), getBaseX(x + width), getBaseY(y + height)), startAngle, arcAngle, false, paint);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.FILL);
        // With useCenter false, a filled arc covers the area between the arc and its chord, not a
        // wedge to the centre.
        canvas.drawArc(new RectF(getBaseX(x), getBaseY(y), getBaseX(x + width), getBaseY(y + height)), startAngle, arcAngle, false, paint);
    }

    public void drawRegion(Image src, int sx, int sy, int width, int height, int transform, int dx, int dy, int anchor) {
        // Forwards to drawRegionSprite, which draws with the paint's current alpha.
        this.drawRegionSprite(src, sx, sy, width, height, transform, dx, dy, anchor);
    }

    public void drawRegion(Image src, int sx, int sy, int width, int height, int transform, int dx, int dy, int anchor, int alpha) {
        // Forwards to the alpha overload, which applies alpha for this draw only.
        this.drawRegionSprite(src, sx, sy, width, height, transform, dx, dy, anchor, alpha);
    }

    public void drawImageScale(Image img, int x, int y, int anchor, float scaleX, float scaleY) {
        // A null image, a missing bitmap or a recycled bitmap is logged and skipped instead of
        // throwing.
        if(img==null||img.bitmap==null||img.bitmap.isRecycled()) {
            Logger.i("Image","Image:img"+(img == null ? null : img.name)+" is null!!!");
            return;
        }
        // Anchor offsets use the scaled size in logical units, and the compound assignment
        // truncates the float result. Example: height 40, scaleY 1.5 and VCENTER move y up by 30.
        if ((anchor & VCENTER) != 0) {
            y -= img.getHeight() * scaleY / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= img.getHeight() * scaleY;
        }
        if ((anchor & RIGHT) != 0) {
            x -= img.getWidth() * scaleX;
        } else if ((anchor & HCENTER) != 0) {
            x -= (img.getWidth() * scaleX) / 2;
        }
        x = getBaseX(x);
        y = getBaseY(y);
        // Only the position is mapped to screen pixels. The bitmap comes from getScaleBitmap at
        // the requested scale and is drawn without a paint.
        canvas.drawBitmap(img.getScaleBitmap(scaleX, scaleY), x, y, null);
    }

    public void drawImage(Image img, int x, int y, int anchor, int angle) {
        // save and restore keep the rotation from leaking into later calls. The pivot is x, y as
        // passed, before drawImage maps them to screen pixels.
        canvas.save();
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        drawImage(img, x, y, anchor);
        canvas.restore();
    }

    /**
     * Draws the width by height region at x_src, y_src of img, transformed by one of the eight
     * sprite transforms, in a save, transform, clip, draw and restore sequence. The paint alpha is
     * set to alpha for this draw and put back afterwards.
     */
    public void drawRegionSprite(Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor, int alpha) {
        if(img==null||img.bitmap==null||img.bitmap.isRecycled()) {
            return;
        }
        int tx = 0, ty = 0;
        // Only transforms 0 to 7 are accepted; any higher bit throws IllegalArgumentException.
        if ((transform & ~7) != 0) {
            throw new IllegalArgumentException();
        }
        // Every source and destination value is mapped to screen pixels first, so the anchor
        // offsets below are in screen pixels too.
        x_src = getBaseX(x_src);
        y_src = getBaseY(y_src);
        width = getBaseX(width);
        height = getBaseY(height);
        x_dest = getBaseX(x_dest);
        y_dest = getBaseY(y_dest);
        if ((anchor & VCENTER) != 0) {
            y_dest -= height / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y_dest -= height;
        }
        // Transforms 4 to 7 turn the region by 90 or 270 degrees, so its on-screen width is the
        // source height. Example: width 40, height 20, transform 5 and RIGHT move x_dest left by
        // 20.
        if ((anchor & RIGHT) != 0) {
            if (transform == 7 || transform == 4 || transform == 6 || transform == 5) {
                x_dest -= height;
            } else {
                x_dest -= width;
            }
        } else if ((anchor & HCENTER) != 0) {
            x_dest -= width / 2;
        }
        // Saved before the scale, rotation and clip so that the restore below undoes all three.
        canvas.save();
        switch (transform) {
            case 1:
                canvas.scale(-1, 1, x_dest, y_dest);
                canvas.rotate(180, x_dest, y_dest);
                ty = height;
                break;
            case 2:
                canvas.scale(-1, 1, x_dest, y_dest);
                tx = width;
                break;
            case 3:
                canvas.rotate(180, x_dest, y_dest);
                ty = height;
                tx = width;
                break;
            case 4:
                canvas.scale(-1, 1, x_dest, y_dest);
                canvas.rotate(90, x_dest, y_dest);
                break;
            case 5:
                canvas.rotate(90, x_dest, y_dest);
                ty = height;
                break;
            case 6:
                canvas.rotate(270, x_dest, y_dest);
                tx = width;
                break;
            case 7:
                canvas.scale(-1, 1, x_dest, y_dest);
                canvas.rotate(270, x_dest, y_dest);
                tx = width;
                ty = height;
                break;
            default:
                break;
        }
        // tx and ty shift the clip and bitmap, in the rotated or mirrored space, so that
        // the visible region ends up at x_dest, y_dest. Example: transform 3 (180 degrees) with
        // width 40 puts the clip at x_dest-40 to x_dest, which the rotation maps back to x_dest to
        // x_dest+40.
        canvas.clipRect(x_dest - tx, y_dest - ty, x_dest - tx + width, y_dest - ty + height);
        // The paint alpha is saved and set for this bitmap only, and it is restored after the
        // canvas state.
        int tmp = paint.getAlpha();
        paint.setAlpha(alpha);
        // Offsetting by x_src and y_src puts the region's top-left corner at the clip corner, and
        // the clip hides the rest of the bitmap.
        canvas.drawBitmap(img.bitmap, x_dest - tx - x_src, y_dest - ty - y_src, paint);
        canvas.restore();
        paint.setAlpha(tmp);

    }

    /**
     * Same sequence as the alpha overload, but it draws with the shared paint as it stands, so any
     * alpha left by setAlpha applies.
     */
    public void drawRegionSprite(Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {
        if(img==null||img.bitmap==null||img.bitmap.isRecycled()) {
            return;
        }
        int tx = 0, ty = 0;
        if ((transform & ~7) != 0) {
            throw new IllegalArgumentException();
        }

        x_src = getBaseX(x_src);
        y_src = getBaseY(y_src);
        width = getBaseX(width);
        height = getBaseY(height);
        x_dest = getBaseX(x_dest);
        y_dest = getBaseY(y_dest);
        if ((anchor & VCENTER) != 0) {
            y_dest -= height / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y_dest -= height;
        }
        if ((anchor & RIGHT) != 0) {
            if (transform == 7 || transform == 4 || transform == 6 || transform == 5) {
                x_dest -= height;
            } else {
                x_dest -= width;
            }
        } else if ((anchor & HCENTER) != 0) {
            x_dest -= width / 2;
        }
        canvas.save();
        switch (transform) {
            case 1:
                canvas.scale(-1, 1, x_dest, y_dest);
                canvas.rotate(180, x_dest, y_dest);
                ty = height;
                break;
            case 2:
                canvas.scale(-1, 1, x_dest, y_dest);
                tx = width;
                break;
            case 3:
                canvas.rotate(180, x_dest, y_dest);
                ty = height;
                tx = width;
                break;
            case 4:
                canvas.scale(-1, 1, x_dest, y_dest);
                canvas.rotate(90, x_dest, y_dest);
                break;
            case 5:
                canvas.rotate(90, x_dest, y_dest);
                ty = height;
                break;
            case 6:
                canvas.rotate(270, x_dest, y_dest);
                tx = width;
                break;
            case 7:
                canvas.scale(-1, 1, x_dest, y_dest);
                canvas.rotate(270, x_dest, y_dest);
                tx = width;
                ty = height;
                break;
            default:
                break;
        }
        canvas.clipRect(x_dest - tx, y_dest - ty, x_dest - tx + width, y_dest - ty + height);
        canvas.drawBitmap(img.bitmap, x_dest - tx - x_src, y_dest - ty - y_src, paint);
        canvas.restore();
    }

    /**
     * Copies a width by height source rectangle to a destination rectangle of the same size after
     * mapping both to screen pixels, so no stretching happens.
     */
    public void drawScaleImageNot(Image srcImg, int sx, int sy, int width, int height, int dx, int dy, int anchor) {
        if(srcImg==null||srcImg.bitmap.isRecycled())   return;
        sx = getBaseX(sx);
        sy = getBaseY(sy);
        width = getBaseX(width);
        height = getBaseY(height);
        dx = getBaseX(dx);
        dy = getBaseY(dy);
        Rect src = new Rect();
        Rect dst = new Rect();
        if ((anchor & VCENTER) != 0) {
            dy -= height * 300 / 100 / 2;
        } else if ((anchor & BOTTOM) != 0) {
            dy -= height * 300 / 100;
        }
        if ((anchor & RIGHT) != 0) {
            dx -= width * 200 / 100;

        } else if ((anchor & HCENTER) != 0) {
            dx -= width * 200 / 100 / 2;
        }
        src.left = sx;
        src.top = sy;
        src.right = sx + width;
        src.bottom = sy + height;
        dst.left = dx;
        dst.top = dy;
        dst.right = dx + width;
        dst.bottom = dy + height;
        // Drawn without a paint, so the shared paint's alpha has no effect here.
        canvas.drawBitmap(srcImg.bitmap, src, dst, null);
    }

    /**
     * Draws the whole image with a one-off alpha. The anchor shifts use a right shift by one,
     * which halves and rounds down for positive sizes.
     */
    public void drawAlphaImage(Image src, int x, int y, int alpha, int anchor) {
        if(src==null||src.bitmap==null||src.bitmap.isRecycled())    {
            return;
        }
        if ((anchor & VCENTER) != 0) {
            y -= src.getHeight()>>1;
        } else if ((anchor & BOTTOM) != 0) {
            y -= src.getHeight();
        }
        if ((anchor & RIGHT) != 0) {
            x -= src.getWidth();
        } else if ((anchor & HCENTER) != 0) {
            x -= (src.getWidth()) >> 1;
        }
        x = getBaseX(x);
        y = getBaseY(y);
        // The shared paint's alpha is swapped in and then put back, so later draws keep their
        // alpha.
        int tmp = paint.getAlpha();
        paint.setAlpha(alpha);
        canvas.drawBitmap(src.bitmap, x + 1, y, paint);
        paint.setAlpha(tmp);
    }

    /**
     * The basic image draw: anchor offsets are taken in logical units, then the top-left corner is
     * mapped to screen pixels while the bitmap keeps its own pixel size. Example: a 100 by 60
     * image at 200, 150 with HCENTER | VCENTER has its corner at 150, 120 before mapping.
     */
    public void drawImage(Image src, int x, int y, int anchor) {
        if(src==null||src.bitmap==null||src.bitmap.isRecycled())    {
            Logger.i("Image","Image:src"+(src == null ? null : src.name)+" is null!!!");
            return;
        }
        if ((anchor & VCENTER) != 0) {
            y -= src.getHeight()/2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= src.getHeight();
        }
        if ((anchor & RIGHT) != 0) {
            x -= src.getWidth();
        } else if ((anchor & HCENTER) != 0) {
            x -= (src.getWidth()) / 2;
        }
        x = getBaseX(x);
        y = getBaseY(y);
        // No paint is passed, so the shared paint's alpha and filters do not touch the image.
        canvas.drawBitmap(src.bitmap, x, y, null);
    }

    /**
     * Same placement as drawImage, but it draws through the shared paint, so an alpha set by
     * setAlpha or setAlphaColor applies to the image.
     */
    public void drawAlpImage(Image src, int x, int y, int anchor) {
        if(src==null||src.bitmap==null||src.bitmap.isRecycled())    return;
        if ((anchor & VCENTER) != 0) {
            y -= src.getHeight() / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= src.getHeight();
        }
        if ((anchor & RIGHT) != 0) {
            x -= src.getWidth();
        } else if ((anchor & HCENTER) != 0) {
            x -= (src.getWidth()) / 2;
        }
        x = getBaseX(x);
        y = getBaseY(y);
        canvas.drawBitmap(src.bitmap, x, y, paint);
    }

    private int getFontHeight() {
        return font.getHeight();
    }

    /**
     * Canvas.drawText places y on the text baseline, so the anchor is turned into a baseline: TOP
     * adds the font height, VCENTER adds half of it minus one, and BASELINE or BOTTOM leave y as
     * given. Example: font height 24 with TOP at y 10 gives 34, and the final y - 1 makes it 33
     * before mapping. An anchor of 0 is treated as LEFT | TOP.
     */
    public void drawString(String str, int x, int y, int anchor) {
        if (anchor == 0) {
            anchor = LEFT | TOP;
        }
        if ((anchor & VCENTER) != 0) {
            y += (getFontHeight() >> 1) - 1;
        } else if ((anchor & TOP) != 0) {
            y += getFontHeight();
        }
        // Horizontal anchoring is done through the paint's text alignment, which stays on the
        // shared paint for later text.
        if ((anchor & LEFT) != 0) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if ((anchor & RIGHT) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else if ((anchor & HCENTER) != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        x = getBaseX(x);
        y = getBaseY(y - 1);
        canvas.drawText(str, x, y, paint);
    }

    /**
     * Draws an outline by painting the text in color one screen pixel left, right, up and down,
     * then the text in the previous getColor colour on top. The offsets are applied after mapping,
     * so the outline is one screen pixel wide at any scale.
     */
    public void drawString(String str, int x, int y, int anchor, int color) {
        if (anchor == 0) {
            anchor = LEFT | TOP;
        }
        if ((anchor & VCENTER) != 0) {
            y += (getFontHeight() >> 1) - 1;
        } else if ((anchor & TOP) != 0) {
            y += getFontHeight();
        }
        if ((anchor & LEFT) != 0) {
            paint.setTextAlign(Paint.Align.LEFT);
        } else if ((anchor & RIGHT) != 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
        } else if ((anchor & HCENTER) != 0) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        x = getBaseX(x);
        y = getBaseY(y - 1);
        int c = getColor();
        setColor(color);
        canvas.drawText(str, x - 1, y, paint);
        canvas.drawText(str, x + 1, y, paint);
        canvas.drawText(str, x, y - 1, paint);
        canvas.drawText(str, x, y + 1, paint);
        // Restores the colour through setColor(int), which also forces full opacity.
        setColor(c);
        canvas.drawText(str, x, y, paint);
    }

    public void drawSubstring(String str, int start, int end, int x, int y, int anchor) {
        // A null string draws nothing; the anchor handling matches drawString.
        if (str != null) {
            if (anchor == 0) {
                anchor = TOP | LEFT;
            }
            if ((anchor & VCENTER) != 0) {
                y += (getFontHeight() >> 1) - 1;
            } else if ((anchor & TOP) != 0) {
                y += getFontHeight();
            }
            if ((anchor & LEFT) != 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if ((anchor & RIGHT) != 0) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else if ((anchor & HCENTER) != 0) {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            x = getBaseX(x);
            y = getBaseY(y - 1);
            canvas.drawText(str, start, (start + end), x, y, paint);
        }
    }

    /**
     * Records the clip in logical units for the getClip methods and for later narrowing by
     * clipRect. It then replaces the canvas clip outright with Region.Op.REPLACE, dropping any
     * earlier clip.
     */
    public void setClip(int x, int y, int width, int height) {
        this.clip[0] = (short) x;
        this.clip[1] = (short) y;
        this.clip[2] = (short) width;
        this.clip[3] = (short) height;
        // When width equals the logical screen height, the canvas clip spans the logical screen
        // width instead; the stored clip keeps the width as given.
        if (width == Displayable.ScreenHeight) {
            width = Displayable.ScreenWidth;
        }
        this.canvas.clipRect(getBaseX(x), getBaseY(y), getBaseX(x + width), getBaseY(y + height), Region.Op.REPLACE);
    }

    public void restoreClip() {
        // Pops the canvas state saved by the last canvas.save(). Neither setClip nor clipRect
        // saves, so the caller must save before clipping for this call to undo the clip.
        this.canvas.restore();
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {

        x1 = getBaseX(x1);
        y1 = getBaseY(y1);
        x2 = getBaseX(x2);
        y2 = getBaseY(y2);
        x3 = getBaseX(x3);
        y3 = getBaseY(y3);

        // The path is left open; filling closes it from the third point back to the first.
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        paint.setStyle(Paint.Style.FILL);
        this.canvas.drawPath(path, paint);
    }

    public void line(int startX, int startY, int stopX, int stopY) {
        // The coordinates go to the canvas unmapped, so they are screen pixels, unlike drawLine.
        this.canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    /**
     * Intersects the requested rectangle with the stored clip in logical units and narrows the
     * canvas clip to the result. Example: a stored clip of 0, 0, 100, 100 and a request of 50, 50,
     * 100, 100 give 50, 50, 50, 50. Until setClip stores a non-empty clip all four values are
     * zero, so every request ends empty.
     */
    public void clipRect(int x, int y, int width, int height) {
        if (x < this.clip[0]) {
            x = this.clip[0];
        }
        if (y < this.clip[1]) {
            y = this.clip[1];
        }
        if ((this.clip[0] + this.clip[2]) < (x + width)) {
            width = (this.clip[0] + this.clip[2]) - x;
        }
        if ((this.clip[1] + this.clip[3]) < (y + height)) {
            height = (this.clip[1] + this.clip[3]) - y;
        }
        this.clip[0] = (short) x;
        this.clip[1] = (short) y;
        this.clip[2] = (short) width;
        this.clip[3] = (short) height;

        // An empty result leaves the canvas clip untouched and stores a zero width and height, so
        // getClipWidth and getClipHeight report 0.
        if (width > 0 && height > 0) {
            this.canvas.clipRect(getBaseX(x), getBaseY(y), getBaseX(x + width), getBaseY(y + height));
        } else {
            this.clip[2] = 0;
            this.clip[3] = 0;
        }
    }

    public int getClipX() {
        return this.clip[0];
    }

    public int getClipY() {
        return this.clip[1];
    }

    public int getClipHeight() {
        return this.clip[3];
    }

    public int getClipWidth() {
        return this.clip[2];
    }

    public void translate(int x, int y) {
        // Passed to the canvas unmapped, so x and y are screen pixels. The shift is not reflected
        // in the stored clip and lasts until a canvas restore.
        this.canvas.translate(x, y);
    }

    public void surfaceStart() {
        // Requires sh to be set. lockCanvas returns null while the surface is not available, and
        // in that case surfaceEnd posts nothing.
        this.canvas = sh.lockCanvas(null);
    }

    public void surfaceEnd() {
        // Each surfaceStart that got a canvas must be paired with this call, so the frame is
        // posted and the surface unlocked.
        if (this.canvas != null) {
            sh.unlockCanvasAndPost(this.canvas);
        }
    }

    public int charWidth(char ch) {
        // The width queries read the shared font, so they reflect the last setFont from any
        // instance.
        return Graphics.font.charWidth(ch);
    }

    public int stringWidth(String str) {
        return Graphics.font.stringWidth(str);
    }

    public int stringWidth(String str, int start, int end) {
        return font.stringWidth(str, start, end);
    }

    public int stringWidth(char[] chars, int index, int count) {
        return font.stringWidth(chars, index, count);
    }

    public void setPathEffect(PathEffect effect) {
        // Stays on the shared paint for every later stroke until it is replaced;
        // Paint.setPathEffect(null) removes it.
        paint.setPathEffect(effect);
    }

    public void setSmoothMode(boolean smooth) {
        paint.setAntiAlias(smooth);
    }

    public void setStrokeWidth(int width) {
        // The width is in screen pixels and is not mapped like coordinates.
        paint.setStrokeWidth(width);
    }

    public void drawPath(Path path) {
        // Path coordinates are used as they stand, without logical-to-screen mapping.
        paint.setStyle(Paint.Style.STROKE);
        this.canvas.drawPath(path, paint);
    }

    public void fillPath(Path path) {

        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draws an outlined string: four copies in bg shifted one logical unit left, right, up and
     * down, then the fg copy on top. The shifts are applied before mapping, and fg stays as the
     * current colour afterwards.
     */
    public static void drawClearString(String text, int x, int y, int anchor, int bg, int fg, Graphics g) {
        g.setColor(bg);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fg);
        g.drawString(text, x, y, anchor);
    }

    public void drawClearString(String text, int x, int y, int anchor, int bg, int fg, Font f, Graphics g) {
        // Sets f as the shared font before drawing and does not put the previous font back.
        g.setFont(f);
        g.setColor(bg);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fg);
        g.drawString(text, x, y, anchor);
    }

    public void drawHComb(Image top, Image mid, Image end, int x, int y, int w) {
        // wC counts the whole mid tiles between top and end, and wS is the width left over.
        // Example: w 100 with top and end 10 wide and mid 25 wide leaves 80 inside, so wC is 3 and
        // wS is 5. Mids start at x + 10, 35 and 60, an extra mid at x + 65, and end at x + 90. A
        // mid width of 0 throws ArithmeticException.
        int wC = (w - top.getWidth() - end.getWidth()) / mid.getWidth(), wS = (w - top.getWidth() - end.getWidth()) - mid.getWidth() * wC;
        drawImage(top, x, y, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < wC; i++) {
            drawImage(mid, x + top.getWidth() + mid.getWidth() * i, y, Graphics.LEFT | Graphics.TOP);
        }
        // A gap narrower than one mid tile is filled by one more mid, and end follows the gap.
        if (wS > 0 && wS < mid.getWidth()) {
            drawImage(mid, x + top.getWidth() + mid.getWidth() * wC - (mid.getWidth() - wS), y, Graphics.LEFT | Graphics.TOP);
        }
        drawImage(end, x + top.getWidth() + mid.getWidth() * wC + ((wS > 0 && wS < mid.getWidth()) ? wS : 0), y, Graphics.LEFT | Graphics.TOP);
    }

    public void drawVComb(Image top, Image mid, Image bottom, int x, int y, int h) {
        // Same split vertically, but a leftover hS is drawn as a slice of mid's top hS rows rather
        // than an overlapping tile. Example: h 100 with top and bottom 10 high and mid 25 high
        // gives mids at y + 10, 35 and 60, a 5-row slice at y + 85, and bottom at y + 90.
        int hC = (h - top.getHeight() - bottom.getHeight()) / mid.getHeight(), hS = (h - top.getHeight() - bottom.getHeight()) - mid.getHeight() * hC;
        drawImage(top, x, y, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < hC; i++) {
            drawImage(mid, x, y + top.getHeight() + mid.getHeight() * i, Graphics.LEFT | Graphics.TOP);
        }
        if (hS > 0) {
            drawRegion(mid, 0, 0, mid.getWidth(), hS, 0, x, y + top.getHeight() + mid.getHeight() * hC, Graphics.LEFT | Graphics.TOP);
        }
        drawImage(bottom, x, y + top.getHeight() + mid.getHeight() * hC + hS, Graphics.LEFT | Graphics.TOP);
    }

    public void drawScrollBar(Image ScrTop, Image ScrMid, Image ScrButton, int x, int y, int h, int ContentHeight, int offsetY) {
        // Builds the track from ScrTop as the upper cap, whole ScrMid tiles, one overlapping
        // ScrMid for any leftover, and ScrTop turned 180 degrees as the lower cap, then places
        // ScrButton. sH is the button's travel, and Multiple converts a content offset into track
        // pixels. Example: h 200, ScrTop 20 high and ScrButton 30 high give sH 153, so
        // ContentHeight 1000 and offsetY 500 put the button 76 down.
        int hC = (h - (ScrTop.getHeight() * 2)) / ScrMid.getHeight(), hS = (h - (ScrTop.getHeight() * 2)) - ScrMid.getHeight() * hC;
        int sH = h - ScrTop.getHeight() - ScrButton.getHeight() + 3;
        float Multiple = ((float) sH / (float) ContentHeight);
        drawRegion(ScrTop, 0, 0, ScrTop.getWidth(), ScrTop.getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < hC; i++) {
            drawRegion(ScrMid, 0, 0, ScrMid.getWidth(), ScrMid.getHeight(), 0, x, y + ScrTop.getHeight() + ScrMid.getHeight() * i, Graphics.LEFT | Graphics.TOP);
        }
        if (hS > 0 && hS < ScrMid.getHeight()) {
            drawRegion(ScrMid, 0, 0, ScrMid.getWidth(), ScrMid.getHeight(), 0, x, y + ScrTop.getHeight() + ScrMid.getHeight() * hC - (ScrMid.getHeight() - hS), Graphics.LEFT | Graphics.TOP);
        }
        drawRegion(ScrTop, 0, 0, ScrTop.getWidth(), ScrTop.getHeight(), 3, x, (y + ScrTop.getHeight() + ScrMid.getHeight() * hC) + ((hS > 0 && hS < ScrMid.getHeight()) ? hS : 0), Graphics.LEFT | Graphics.TOP);
        int scrollY = (int) (offsetY * Multiple);
        // Keeps the button within 0 to sH when offsetY is negative or runs past the content.
        if (scrollY < 0) {
            scrollY = 0;
        } else if (scrollY >= sH) {
            scrollY = sH;
        }
        int buttonY = (scrollY == ContentHeight) ? sH : scrollY;
        // The button is centred on the track's middle column and starts half a cap height, minus
        // two, below y.
        drawImage(ScrButton, x + ScrTop.getWidth() / 2, (y + ScrTop.getHeight() / 2) - 2 + buttonY, Graphics.HCENTER | Graphics.TOP);
    }

    public void draw8Kuang(Image sideTop, Image sideBottom, Image sideLeft, Image sideRight, Image cornerWestNorth, Image cornerEastNorth, Image cornerWestSouth, Image cornerEastSouth, int x, int y, int w, int h, int color) {

        // Counts the whole side tiles that fit between the corners in each direction, plus the
        // space left over. Example: w 200 with 20-wide corners and a 30-wide sideTop leaves 160
        // inside, so five tiles and 10 left over.
        int countInHorizontal = (w - cornerWestNorth.getWidth() - cornerEastNorth.getWidth()) / sideTop.getWidth(), spaceInHorizontal = (w - cornerWestNorth.getWidth() - cornerEastNorth.getWidth()) - sideTop.getWidth() * countInHorizontal;
        int countInVertical = (h - cornerWestNorth.getHeight() - cornerWestSouth.getHeight()) / sideLeft.getHeight(), spaceInVertical = (h - cornerWestNorth.getHeight() - cornerWestSouth.getHeight()) - sideLeft.getHeight() * countInVertical;

        // Corners are anchored to the four corners of the box, so their own sizes need no adding.
        drawImage(cornerWestNorth, x, y,Graphics.LEFT | Graphics.TOP);
        drawImage(cornerWestSouth, x, y + h,Graphics.LEFT | Graphics.BOTTOM);
        drawImage(cornerEastNorth, x + w, y,Graphics.RIGHT | Graphics.TOP);
        drawImage(cornerEastSouth, x + w, y + h,Graphics.RIGHT | Graphics.BOTTOM);

        for (int i = 0; i < countInHorizontal; i++) {
            drawImage(sideTop, x + cornerWestNorth.getWidth() + sideTop.getWidth() * i, y, Graphics.LEFT | Graphics.TOP);
            drawImage(sideBottom, x + cornerWestSouth.getWidth() + sideBottom.getWidth() * i, y + h, Graphics.LEFT | Graphics.BOTTOM);
        }
        // The leftover is a cropped piece anchored RIGHT against the east corners, so it exactly
        // fills the gap after the last tile.
        if (spaceInHorizontal > 0) {
            drawRegion(sideTop, 0, 0, spaceInHorizontal, sideTop.getHeight(), 0, x + w - cornerEastNorth.getWidth(), y, Graphics.RIGHT | Graphics.TOP);
            drawRegion(sideBottom, 0, 0, spaceInHorizontal, sideBottom.getHeight(), 0, x + w - cornerEastSouth.getWidth(), y + h, Graphics.RIGHT | Graphics.BOTTOM);
        }
        for (int i = 0; i < countInVertical; i++) {
            drawImage(sideLeft, x, y + cornerWestNorth.getHeight() + sideLeft.getHeight() * i, Graphics.LEFT | Graphics.TOP);
            drawImage(sideRight, x + w, y + cornerEastNorth.getHeight() + sideRight.getHeight() * i, Graphics.RIGHT | Graphics.TOP);
        }
        // The vertical leftover is cropped the same way and anchored BOTTOM against the south
        // corners.
        if (spaceInVertical > 0) {
            drawRegion(sideLeft, 0, 0, sideLeft.getWidth(), spaceInVertical, 0, x, y + h - cornerWestSouth.getHeight(), Graphics.LEFT | Graphics.BOTTOM);
            drawRegion(sideRight, 0, 0, sideRight.getWidth(), spaceInVertical, 0, x + w, y + h - cornerEastSouth.getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
        }
        int oldColor = getColor();
        this.setColor(color);
        // The fill is inset by 60 percent of the top side's height, for example 12 for a 20-pixel
        // side. It is drawn last, so it covers the inner part of the sides, and setColor(oldColor)
        // then restores the colour at full opacity.
        int colorOffset = sideTop.getHeight() * 6 / 10;
        fillRoundRect(x + colorOffset, y + colorOffset, w - 2 * colorOffset, h - 2 * colorOffset, 10, 10);
        setColor(oldColor);
    }

    /**
     * Draws a frame from one corner image and one edge image by stretching instead of tiling. The
     * inner area is filled in color, the edge image is scaled along each side, and the corner
     * image is mirrored into all four corners with negative scales. Corners are drawn last, so
     * they cover the ends of the stretched edges.
     */
    public void drawKuang(Image imgTop, Image imgMId, int x, int y, int w, int h, int color) {
        int c = getColor();
        this.setColor(color);
        // The fill reaches 5 units under each corner, so no gap shows between the fill and the
        // frame.
        fillRect(x + imgTop.imgWidth - 5, y + imgTop.imgHeight - 5, w - imgTop.imgWidth * 2 + 10, h - imgTop.imgHeight * 2 + 10);
        this.setColor(c);
        float sx = 0, sy = 0, ax = 0, ay = 0, aw = 0, ah = 0;
        // sx and sy are the screen ratios capped at 1, so these coordinates are only ever shrunk,
        // never enlarged.
        if (((float) Displayable.actScreenWidth / (float) Displayable.ScreenWidth) >= 1.0f) {
            sx = 1.0f;
        } else {
            sx = (float) Displayable.actScreenWidth / (float) Displayable.ScreenWidth;
        }
        if (((float) Displayable.actScreenHeight / (float) Displayable.ScreenHeight) >= 1.0f) {
            sy = 1.0f;
        } else {
            sy = (float) Displayable.actScreenHeight / (float) Displayable.ScreenHeight;
        }
        ax = x * sx;
        ay = y * sy;
        aw = w * sx;
        ah = h * sy;

        canvas.save();

        // The stretch factor makes the edge image span the inner width plus one tile, half a tile
        // under each corner. Example: w 200, a 30-wide corner and a 20-wide edge give 140 / 20 + 1
        // = 8.
        float tmpx = ((float) (w - imgTop.imgWidth * 2) / imgMId.imgWidth) + 1;
        float tmpy = 1;
        canvas.scale(tmpx, tmpy, imgTop.imgWidth * sx + ax - imgMId.imgWidth / 2, ay);
        canvas.drawBitmap(imgMId.bitmap, imgTop.imgWidth * sx + ax - imgMId.imgWidth / 2, ay, paint);
        canvas.restore();

        canvas.save();

        tmpx = (float) (w - imgTop.imgWidth * 2) / imgMId.imgWidth + 1;
        // A y scale of -1 about the bottom edge mirrors the top edge into the bottom edge.
        tmpy = -1;
        canvas.scale(tmpx, tmpy, imgTop.imgWidth * sx + ax - imgMId.imgWidth / 2, ay + ah);
        canvas.drawBitmap(imgMId.bitmap, imgTop.imgWidth * sx + ax - imgMId.imgWidth / 2, ay + ah, paint);
        canvas.restore();

        canvas.save();

        tmpx = (ah - imgTop.imgWidth * sx * 2) / (imgMId.imgWidth * sx) + 1;
        tmpy = 1;
        // The side edges are turned by -90 and 90 degrees about the top of each side, then
        // stretched along the side's length.
        canvas.rotate(-90, ax, imgTop.imgHeight * sy + ay);
        canvas.scale(tmpx, tmpy, imgMId.imgWidth / 2 + ax, imgTop.imgHeight * sy + ay);
        canvas.drawBitmap(imgMId.bitmap, ax - imgMId.imgWidth * sx + imgMId.imgWidth / 2, imgTop.imgHeight * sy + ay, paint);
        canvas.restore();

        canvas.save();

        tmpx = (ah - imgTop.imgWidth * sx * 2) / (imgMId.imgWidth * sx) + 1;
        tmpy = 1;
        canvas.rotate(90, ax + aw, imgTop.imgHeight * sy + ay);
        canvas.scale(tmpx, tmpy, ax + aw - imgMId.imgWidth / 2, imgTop.imgHeight * sy + ay);
        canvas.drawBitmap(imgMId.bitmap, ax + aw - imgMId.imgWidth / 2, imgTop.imgHeight * sy + ay, paint);
        canvas.restore();

        canvas.save();

        canvas.scale(1, 1, ax, ay);
        canvas.drawBitmap(imgTop.bitmap, ax, ay, paint);
        canvas.restore();

        canvas.save();

        canvas.scale(1, -1, ax, ay + ah);
        canvas.drawBitmap(imgTop.bitmap, ax, ay + ah, paint);
        canvas.restore();

        canvas.save();

        // A negative x scale about the right edge mirrors the corner so it grows leftward from ax
        // + aw; the next block flips both axes for the bottom-right corner.
        canvas.scale(-1, 1, ax + aw, ay);
        canvas.drawBitmap(imgTop.bitmap, ax + aw, ay, paint);
        canvas.restore();

        canvas.save();

        canvas.scale(-1, -1, ax + aw, ay + ah);
        canvas.drawBitmap(imgTop.bitmap, ax + aw, ay + ah, paint);
        canvas.restore();
    }

    public void drawKuang(Image imgTop, Image imgMId, int x, int y, int w, int h, int color, int cx, int cy, int cw, int ch) {
        // Tiled version. The counts along y use the edge image's width, because the side tiles are
        // turned by transforms 5 and 6, which lay their width along the vertical.
        int wC = (w - imgTop.getWidth() * 2) / imgMId.getWidth(), hC = (h - imgTop.getHeight() * 2) / imgMId.getWidth();
        int wS = (w - imgTop.getWidth() * 2) - imgMId.getWidth() * wC;
        int hS = (h - imgTop.getHeight() * 2) - imgMId.getWidth() * hC;
        // The corner image is placed with transform 0 at the top left, 2 (mirrored) at the top
        // right, 1 at the bottom left and 3 (turned 180 degrees) at the bottom right.
        drawRegion(imgTop, 0, 0, imgTop.getWidth(), imgTop.getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP, 255);
        for (int i = 0; i < wC; i++) {
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 0, x + imgTop.getWidth() + imgMId.getWidth() * i, y, Graphics.LEFT | Graphics.TOP, 255);
            // The bottom edge uses transform 3, a 180-degree turn, placed one edge height above y
            // + h.
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 3, x + imgTop.getWidth() + imgMId.getWidth() * i, y + h - imgMId.getHeight(), Graphics.LEFT | Graphics.TOP, 255);
        }
        // A leftover shorter than one tile gets one more tile shifted back to overlap the last
        // one, as in drawHComb.
        if (wS > 0 && wS < imgMId.getWidth()) {
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 0, x + imgTop.getWidth() + imgMId.getWidth() * wC - (imgMId.getWidth() - wS), y, Graphics.LEFT | Graphics.TOP, 255);
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 3, x + imgTop.getWidth() + imgMId.getWidth() * wC - (imgMId.getWidth() - wS), y + h - imgMId.getHeight(), Graphics.LEFT | Graphics.TOP, 255);
        }
        drawRegion(imgTop, 0, 0, imgTop.getWidth(), imgTop.getHeight(), 2, x + imgTop.getWidth() + imgMId.getWidth() * wC + ((wS > 0 && wS < imgMId.getWidth()) ? wS : 0), y, Graphics.LEFT | Graphics.TOP, 255);
        for (int i = 0; i < hC; i++) {
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 6, x, y + imgTop.getHeight() + imgMId.getWidth() * i, Graphics.LEFT | Graphics.TOP, 255);
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 5, x + w - imgMId.getHeight(), y + imgTop.getHeight() + imgMId.getWidth() * i, Graphics.LEFT | Graphics.TOP, 255);
        }
        if (hS > 0 && hS < imgMId.getWidth()) {
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 6, x, y + imgTop.getHeight() + imgMId.getWidth() * hC - (imgMId.getWidth() - hS), Graphics.LEFT | Graphics.TOP, 255);
            drawRegion(imgMId, 0, 0, imgMId.getWidth(), imgMId.getHeight(), 5, x + w - imgMId.getHeight(), y + imgTop.getHeight() + imgMId.getWidth() * hC - (imgMId.getWidth() - hS), Graphics.LEFT | Graphics.TOP, 255);
        }
        drawRegion(imgTop, 0, 0, imgTop.getWidth(), imgTop.getHeight(), 1, x, y + imgTop.getHeight() + imgMId.getWidth() * hC + ((hS > 0 && hS < imgMId.getWidth()) ? hS : 0), Graphics.LEFT | Graphics.TOP, 255);
        drawRegion(imgTop, 0, 0, imgTop.getWidth(), imgTop.getHeight(), 3, x + imgTop.getWidth() + imgMId.getWidth() * wC + ((wS > 0 && wS < imgMId.getWidth()) ? wS : 0), y + imgTop.getHeight() + imgMId.getWidth() * hC + ((hS > 0 && hS < imgMId.getWidth()) ? hS : 0), Graphics.LEFT | Graphics.TOP, 255);
        int c = getColor();
        setColor(color);
        // The fill is inset by 60 percent of the edge image's height and drawn over the inner
        // frame.
        int o = imgMId.getHeight() * 6 / 10;
        fillRoundRect(x + o, y + o, w - o * 2, h - o * 2, 10, 10);
        setColor(c);
    }

    /**
     * Draws two nested rounded rectangles with the same corner sizes: Color1 outside, and Color2
     * inset by offset on every side. Example: x 0, w 100 and offset 3 put the inner one from 3 to
     * 97. The earlier colour is restored at full opacity.
     */
    public void drawColorKuang(int Color1, int Color2, int x, int y, int w, int h, int bjw, int bjh, int offset) {
        int c = getColor();
        setColor(Color1);
        fillRoundRect(x, y, w, h, bjw, bjh);
        setColor(Color2);
        fillRoundRect(x + offset, y + offset, w - 2 * offset, h - 2 * offset, bjw, bjh);
        setColor(c);
    }

    /**
     * Draws Backplane at the anchor, then works out its centre and draws typeface centred there.
     * BOTTOM moves y up half the height, TOP moves it down half, and VCENTER leaves it; LEFT adds
     * half the width, RIGHT subtracts it, and HCENTER leaves it. Example: a 100 by 40 Backplane at
     * 10, 10 with LEFT | TOP centres typeface at 60, 30.
     */
    public void drawComposeImage(Image Backplane, Image typeface, int x, int y, int anchor) {
        drawImage(Backplane, x, y, anchor);
        if ((anchor & BOTTOM) != 0) {
            y -= Backplane.getHeight() / 2;
        }
        if ((anchor & TOP) != 0) {
            y += Backplane.getHeight() / 2;
        }
        if ((anchor & LEFT) != 0) {
            x += Backplane.getWidth() / 2;
        }
        drawImage(typeface, (anchor & RIGHT) != 0 ? x - Backplane.getWidth() / 2 : x, y, HCENTER | VCENTER);
    }

    public void drawComposeImage(Image Backplane, int bpCount, int bpCurrent, Image typeface, int tfCount, int tfCurrent, int x, int y, int anchor) {
        // Backplane and typeface are vertical strips of equal frames, and bpCurrent and tfCurrent
        // count from 1. Example: a 120-high strip with bpCount 3 and bpCurrent 2 draws rows 40 to
        // 79. The counts must not be zero.
        drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x, y, (anchor));
        // The centre is found as in the single-image version, using one frame's height.
        if ((anchor & BOTTOM) != 0) {
            y -= Backplane.getHeight() / bpCount / 2;
        }
        if ((anchor & TOP) != 0) {
            y += Backplane.getHeight() / bpCount / 2;
        }
        if ((anchor & LEFT) != 0) {
            x += Backplane.getWidth() / 2;
        }
        x = (anchor & RIGHT) != 0 ? x - Backplane.getWidth() / 2 : x;
        drawRegion(typeface, 0, (tfCurrent - 1) * typeface.getHeight() / tfCount, typeface.getWidth(), typeface.getHeight() / tfCount, 0, x, y, HCENTER | VCENTER);
    }

    /**
     * Both images use the same alpha, and tx and ty nudge the typeface away from the Backplane's
     * centre.
     */
    public void drawComposeImage(Image Backplane, Image typeface, int x, int y, int anchor, int alpha, int tx, int ty) {
        drawAlphaImage(Backplane, x, y, alpha, anchor);
        if ((anchor & BOTTOM) != 0) {
            y -= Backplane.getHeight() / 2;
        }
        if ((anchor & TOP) != 0) {
            y += Backplane.getHeight() / 2;
        }
        if ((anchor & LEFT) != 0) {
            x += Backplane.getWidth() / 2;
        }
        drawAlphaImage(typeface, ((anchor & RIGHT) != 0 ? x - Backplane.getWidth() / 2 : x) + tx, y + ty, alpha, HCENTER | VCENTER);
    }

    /**
     * Strip version with alpha, which goes to both drawRegion calls.
     */
    public void drawComposeImage(Image Backplane, int bpCount, int bpCurrent, Image typeface, int tfCount, int tfCurrent, int x, int y, int anchor, int alpha) {
        drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x, y, (anchor), alpha);
        if ((anchor & BOTTOM) != 0) {
            y -= Backplane.getHeight() / bpCount / 2;
        }
        if ((anchor & TOP) != 0) {
            y += Backplane.getHeight() / bpCount / 2;
        }
        if ((anchor & LEFT) != 0) {
            x += Backplane.getWidth() / 2;
        }
        x = (anchor & RIGHT) != 0 ? x - Backplane.getWidth() / 2 : x;
        drawRegion(typeface, 0, (tfCurrent - 1) * typeface.getHeight() / tfCount, typeface.getWidth(), typeface.getHeight() / tfCount, 0, x, y, HCENTER | VCENTER, alpha);
    }

    /**
     * Bounces img by an eased offset kept on img itself. Every call adds one to frameFlag, and
     * every speed calls the offset steps once. On the way out the step shrinks from 5 to 1 as the
     * offset passes each fifth of the range; at offset it clamps and turns back until it reaches
     * 0. Example with offset 50: 0, 5, 10, 14, 18, 22, 25, 28, 31, 33 and so on.
     */
    public void drawBeatImage(Image img, int x, int y, int anchor, int direction, int offset, int speed, float f) {
        img.frameFlag++;
        if (img.frameFlag >= speed) {
            img.frameFlag = 0;
            if (img.direction == 0) {
                if (img.offset >= (offset / 5) * 4) {
                    img.offset += 1;
                } else if (img.offset >= (offset / 5) * 3) {
                    img.offset += 2;
                } else if (img.offset >= (offset / 5) * 2) {
                    img.offset += 3;
                } else if (img.offset >= offset / 5) {
                    img.offset += 4;
                } else if (img.offset >= 0) {
                    img.offset += 5;
                }
                if (img.offset >= offset) {
                    img.offset = offset;
                    img.direction = 1;
                }
            } else if (img.direction == 1) {

                if (img.offset >= 0) {
                    img.offset -= 5;
                } else if (img.offset >= offset / 5) {
                    img.offset -= 4;
                } else if (img.offset >= (offset / 5) * 2) {
                    img.offset -= 3;
                } else if (img.offset >= (offset / 5) * 3) {
                    img.offset -= 2;
                } else if (img.offset >= (offset / 5) * 4) {
                    img.offset -= 1;
                }
                if (img.offset <= 0) {
                    img.offset = 0;
                    img.direction = 0;
                }

            }
        }

        // direction modulo 4 picks the axis: 0 moves down, 1 up, 2 left and 3 right. A negative
        // direction that is not a multiple of 4 gives a negative remainder, matches no case and
        // draws nothing.
        switch (direction % 4) {
            case 0:
                // While isClick is set, the image is drawn enlarged through zoomIMG for frame
                // calls. Case 0 scales by (10 + f) / 10, so f 1 gives 1.1, while the other cases
                // use a fixed 1.1. zoomIMG builds a new bitmap on every zoomed call.
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawImage(zoomIMG(img, (10 + f) / 10), x, y + img.offset, anchor);
                } else {
                    drawImage(img, x, y + img.offset, anchor);
                }
                break;
            case 1:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawImage(zoomIMG(img, 1.1f), x, y - img.offset, anchor);
                } else {
                    drawImage(img, x, y - img.offset, anchor);
                }

                break;
            case 2:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawImage(zoomIMG(img, 1.1f), x - img.offset, y, anchor);
                } else {
                    drawImage(img, x - img.offset, y, anchor);
                }
                break;
            case 3:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawImage(zoomIMG(img, 1.1f), x + img.offset, y, anchor);
                } else {
                    drawImage(img, x + img.offset, y, anchor);
                }
                break;
        }
    }

    public void drawBeatImage(Image imgback, Image img, int x, int y, int anchor, int direction, int offset, int speed, float f) {
        // c is the step unit: a tenth of the range, and at least 1.
        int c = offset / 10;
        if (offset <= 10) {
            c = 1;
        }
        img.frameFlag++;
        if (img.frameFlag >= speed) {
            img.frameFlag = 0;
            // On the way out, the step shrinks as the offset passes 30, 60, 80 and 90 percent of
            // the range. Example with offset 100 and c 10: 0, 40, 70, 90, then single steps to
            // 100, where the direction turns.
            if (img.direction == 0) {
                if (img.offset >= (offset / 10) * 9) {
                    img.offset += 1;
                } else if (img.offset >= (offset / 10) * 8) {
                    img.offset += c * 1;
                } else if (img.offset >= (offset / 10) * 6) {
                    img.offset += c * 2;
                } else if (img.offset >= (offset / 10) * 3) {
                    img.offset += c * 3;
                } else if (img.offset >= 0) {
                    img.offset += c * 4;
                }
                if (img.offset >= offset) {
                    img.offset = offset;
                    img.direction = 1;
                }
            } else if (img.direction == 1) {
                if (img.offset <= offset / 10 * 3) {
                    img.offset -= c * 4;
                } else if (img.offset <= offset / 10 * 6) {
                    img.offset -= c * 3;
                } else if (img.offset <= offset / 10 * 8) {
                    img.offset -= c * 2;
                } else if (img.offset <= offset / 10 * 9) {
                    img.offset -= c * 1;
                }
                if (img.offset <= offset) {
                    img.offset -= 1;
                }
                if (img.offset <= 0) {
                    img.offset = 0;
                    img.direction = 0;
                }

            }
        }
        // direction modulo 2 chooses the move: 0 lifts the pair up and 1 moves it down.
        // drawComposeImage centres img on imgback at that point.
        switch (direction % 2) {
            case 0:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawComposeImage(zoomIMG(imgback, (10 + f) / 10), zoomIMG(img, (10 + f) / 10), x, y - img.offset, anchor);
                } else {
                    drawComposeImage(imgback, img, x, y - img.offset, anchor);
                }

                break;
            case 1:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawComposeImage(zoomIMG(imgback, (10 + f) / 10), zoomIMG(img, (10 + f) / 10), x, y + img.offset, anchor);
                } else {
                    drawComposeImage(imgback, img, x, y + img.offset, anchor);
                }
                break;
        }
    }

    /**
     * Linear swing: every speed calls the offset moves one unit between 0 and offset, turning at
     * each end, so offset 5 with speed 2 completes a round trip in 20 calls. direction modulo 2
     * chooses the move: 0 shifts right and 1 shifts down, and a negative odd direction draws
     * nothing.
     */
    public void drawRockImage(Image img, int x, int y, int anchor, int direction, int offset, int speed, float f) {
        img.frameFlag++;
        if (img.frameFlag >= speed) {
            img.frameFlag = 0;
            if (img.direction == 0) {
                img.offset++;
                if (img.offset >= offset) {
                    img.direction = 1;
                }
            } else if (img.direction == 1) {
                img.offset--;
                if (img.offset <= 0) {
                    img.direction = 0;
                }
            }

        }

        switch (direction % 2) {
            case 0:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawImage(zoomIMG(img, (10 + f) / 10), x + img.offset, y, anchor);
                } else {
                    drawImage(img, x + img.offset, y, anchor);
                }
                break;
            case 1:
                if (img.isClick) {
                    img.clickOffset++;
                    if (img.clickOffset >= frame) {
                        img.isClick = false;
                        img.clickOffset = 0;
                    }
                    drawImage(zoomIMG(img, 1.1f), x, y + img.offset, anchor);
                } else {
                    drawImage(img, x, y + img.offset, anchor);
                }
                break;
        }
    }

    /**
     * Strip version of drawRockImage. offsets holds one swing per frame and is allocated on first
     * use with bpCount entries, while frameFlag and direction are shared by all frames of the
     * strip. isClicks is not allocated here, so it must already exist, as drawSingleManyClickImage
     * or drawSingleManyFadeImage leave it.
     */
    public void drawSingleManyRockImage(Image Backplane, int bpCount, int bpCurrent, int x, int y, int anchor, int direction, int offset, int speed, float f) {

        if (Backplane.offsets == null) {
            Backplane.offsets = new int[bpCount];
        }
        Backplane.frameFlag++;
        if (Backplane.frameFlag >= speed) {
            Backplane.frameFlag = 0;
            if (Backplane.direction == 0) {
                Backplane.offsets[bpCurrent - 1]++;
                if (Backplane.offsets[bpCurrent - 1] >= offset) {
                    Backplane.direction = 1;
                }
            } else if (Backplane.direction == 1) {
                Backplane.offsets[bpCurrent - 1]--;
                if (Backplane.offsets[bpCurrent - 1] <= 0) {
                    Backplane.direction = 0;
                }
            }

        }

        switch (direction % 2) {
            case 0:
                if (Backplane.isClicks[bpCurrent - 1]) {
                    Backplane.clickOffset++;
                    if (Backplane.clickOffset >= frame) {
                        Backplane.isClicks[bpCurrent - 1] = false;
                        Backplane.clickOffset = 0;
                    }
                    drawRegion(zoomIMG(Backplane, (10 + f) / 10), 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor);
                } else {
                    drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor);
                }
                break;
            case 1:
                if (Backplane.isClicks[bpCurrent - 1]) {
                    Backplane.clickOffset++;
                    if (Backplane.clickOffset >= frame) {
                        Backplane.isClicks[bpCurrent - 1] = false;
                        Backplane.clickOffset = 0;
                    }
                    drawRegion(zoomIMG(Backplane, (10 + f) / 10), 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x, y + Backplane.offsets[bpCurrent - 1], anchor);
                } else {
                    drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x, y + Backplane.offsets[bpCurrent - 1], anchor);
                }
                break;
        }
    }

    /**
     * Swings typeface frame tfCurrent through typeface.offsets, and allocates the Backplane and
     * typeface click arrays on first use. The zoom shows only when both the backplane frame and
     * the typeface frame are marked clicked, and both marks are cleared together after frame
     * calls.
     */
    public void drawRockComposeImage(Image Backplane, int bpCount, int bpCurrent, Image typeface, int tfCount, int tfCurrent, int x, int y, int anchor, int direction, int offset, int speed, float f) {

        if (typeface.offsets == null) {
            typeface.offsets = new int[tfCount];
        }
        if (Backplane.isClicks == null) {
            Backplane.isClicks = new boolean[bpCount];
        }
        if (typeface.isClicks == null) {
            typeface.isClicks = new boolean[tfCount];
        }
        typeface.frameFlag++;
        if (typeface.frameFlag >= speed) {
            typeface.frameFlag = 0;
            if (typeface.direction == 0) {
                typeface.offsets[tfCurrent - 1]++;
                if (typeface.offsets[tfCurrent - 1] >= offset) {
                    typeface.direction = 1;
                }
            } else if (typeface.direction == 1) {
                typeface.offsets[tfCurrent - 1]--;
                if (typeface.offsets[tfCurrent - 1] <= 0) {
                    typeface.direction = 0;
                }
            }
        }

        switch (direction % 2) {
            case 0:

                if (Backplane.isClicks[bpCurrent - 1] && typeface.isClicks[tfCurrent - 1]) {
                    typeface.clickOffset++;
                    if (typeface.clickOffset >= frame) {
                        Backplane.isClicks[bpCurrent - 1] = false;
                        typeface.isClicks[tfCurrent - 1] = false;
                        typeface.clickOffset = 0;
                    }
                    drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), bpCount, bpCurrent, zoomIMG(typeface, (10 + f) / 10), tfCount, tfCurrent, x + typeface.offsets[tfCurrent - 1], y, anchor);
                } else {
                    drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x + typeface.offsets[tfCurrent - 1], y, anchor);
                }
                break;
            case 1:

                if (Backplane.isClicks[bpCurrent - 1] && typeface.isClicks[tfCurrent - 1]) {
                    typeface.clickOffset++;
                    if (typeface.clickOffset >= frame) {
                        Backplane.isClicks[bpCurrent - 1] = false;
                        typeface.isClicks[tfCurrent - 1] = false;
                        typeface.clickOffset = 0;
                    }
                    drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), bpCount, bpCurrent, zoomIMG(typeface, (10 + f) / 10), tfCount, tfCurrent, x, y + typeface.offsets[tfCurrent - 1], anchor);
                } else {
                    drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y + typeface.offsets[tfCurrent - 1], anchor);
                }
                break;
        }
    }

    /**
     * Single-image version: typeface.offset swings and moves both images together, while
     * Backplane.clickOffset times the click.
     */
    public void drawRockComposeImage(Image Backplane, Image typeface, int x, int y, int anchor, int direction, int offset, int speed, float f) {
        typeface.frameFlag++;
        if (typeface.frameFlag >= speed) {
            typeface.frameFlag = 0;
            if (typeface.direction == 0) {
                typeface.offset++;
                if (typeface.offset >= offset) {
                    typeface.direction = 1;
                }
            } else if (typeface.direction == 1) {
                typeface.offset--;
                if (typeface.offset <= 0) {
                    typeface.direction = 0;
                }
            }

        }

        switch (direction % 2) {
            case 0:
                if (Backplane.isClick && typeface.isClick) {
                    Backplane.clickOffset++;
                    if (Backplane.clickOffset >= frame) {
                        Backplane.isClick = false;
                        typeface.isClick = false;
                        Backplane.clickOffset = 0;
                    }
                    drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), zoomIMG(typeface, (10 + f) / 10), x + typeface.offset, y, anchor);
                } else {
                    drawComposeImage(Backplane, typeface, x + typeface.offset, y, anchor);
                }
                break;
            case 1:

                if (Backplane.isClick && typeface.isClick) {
                    Backplane.clickOffset++;
                    if (Backplane.clickOffset >= frame) {
                        Backplane.isClick = false;
                        typeface.isClick = false;
                        Backplane.clickOffset = 0;
                    }
                    drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), zoomIMG(typeface, (10 + f) / 10), x, y + typeface.offset, anchor);
                } else {
                    drawComposeImage(Backplane, typeface, x, y + typeface.offset, anchor);
                }
                break;
        }
    }

    /**
     * Shows img enlarged by (10 + offset) / 10 while isClick is set, so offset 2 gives 1.2, and
     * clears the flag after frame calls.
     */
    public void drawClickImage(Image img, int x, int y, int anchor, float offset) {
        if (img.isClick) {
            img.clickOffset++;

            if (img.clickOffset >= frame) {
                img.isClick = false;
                img.clickOffset = 0;
            }
            drawImage(zoomIMG(img, (10 + offset) / 10), x, y, anchor);
        } else {
            drawImage(img, x, y, anchor);
        }
    }

    /**
     * Keeps a click flag per position in ComplexClicks, indexed from 0 by currentClick, unlike the
     * 1-based strip helpers. A null array draws nothing.
     */
    public void drawClickImage(Image img, int x, int y, int anchor, float offset, int currentClick) {
        if (img.ComplexClicks != null) {
            if (img.ComplexClicks[currentClick]) {
                img.clickOffset++;
                if (img.clickOffset >= frame) {
                    img.ComplexClicks[currentClick] = false;
                    img.clickOffset = 0;
                }
                drawImage(zoomIMG(img, (10 + offset) / 10), x, y, anchor);
            } else {
                drawImage(img, x, y, anchor);
            }
        }
    }

    /**
     * isClicks is allocated here on first use, but offsets is read without a check, so one of the
     * rock or fade strip helpers must have allocated it first.
     */
    public void drawSingleManyClickImage(Image Backplane, int bpCount, int bpCurrent, int x, int y, int anchor, float f) {
        if (Backplane.isClicks == null) {
            Backplane.isClicks = new boolean[bpCount];
        }
        if (Backplane.isClicks[bpCurrent - 1]) {
            Backplane.clickOffset++;
            if (Backplane.clickOffset >= frame) {
                Backplane.isClicks[bpCurrent - 1] = false;
                Backplane.clickOffset = 0;
            }
            drawRegion(zoomIMG(Backplane, (10 + f) / 10), 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor);
        } else {
            drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor);
        }
    }

    /**
     * The caller decides whether the click zoom shows. clickOffset only counts up and wraps back
     * to 0 once it reaches frame, and no flag is cleared here.
     */
    public void drawSingleManyClickImage(Image Backplane, int bpCount, int bpCurrent, int x, int y, int anchor, float f, boolean isClick) {
        if (isClick) {
            Backplane.clickOffset++;
            if (Backplane.clickOffset >= frame) {

                Backplane.clickOffset = 0;
            }
            drawRegion(zoomIMG(Backplane, (10 + f) / 10), 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor);
        } else {
            drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor);
        }
    }

    /**
     * Strip compose version of the click draw: both click arrays are allocated on first use, and
     * both marks must be set for the zoom to show.
     */
    public void drawClickComposeImage(Image Backplane, int bpCount, int bpCurrent, Image typeface, int tfCount, int tfCurrent, int x, int y, int anchor, float f) {
        if (Backplane.isClicks == null) {
            Backplane.isClicks = new boolean[bpCount];
        }
        if (typeface.isClicks == null) {
            typeface.isClicks = new boolean[tfCount];
        }
        if (Backplane.isClicks[bpCurrent - 1] && typeface.isClicks[tfCurrent - 1]) {
            typeface.clickOffset++;
            if (typeface.clickOffset >= frame) {
                Backplane.isClicks[bpCurrent - 1] = false;
                typeface.isClicks[tfCurrent - 1] = false;
                typeface.clickOffset = 0;
            }
            drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), bpCount, bpCurrent, zoomIMG(typeface, (10 + f) / 10), tfCount, tfCurrent, x, y, anchor);
        } else {
            drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor);
        }
    }

    /**
     * Caller-driven: isClick alone selects the zoom, and typeface.clickOffset just wraps after
     * frame calls.
     */
    public void drawClickComposeImage(Image Backplane, int bpCount, int bpCurrent, Image typeface, int tfCount, int tfCurrent, int x, int y, int anchor, float f, boolean isClick) {
        if (isClick) {
            typeface.clickOffset++;
            if (typeface.clickOffset >= frame) {

                typeface.clickOffset = 0;
            }
            drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), bpCount, bpCurrent, zoomIMG(typeface, (10 + f) / 10), tfCount, tfCurrent, x, y, anchor);
        } else {
            drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor);
        }
    }

    /**
     * Zooms while both images' isClick flags are set, timing the zoom with typeface.clickOffset
     * and clearing both flags together.
     */
    public void drawClickComposeImage(Image Backplane, Image typeface, int x, int y, int anchor, float f) {
        if (Backplane.isClick && typeface.isClick) {
            typeface.clickOffset++;
            if (typeface.clickOffset >= frame) {
                Backplane.isClick = false;
                typeface.isClick = false;

                typeface.clickOffset = 0;
            }
            drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), zoomIMG(typeface, (10 + f) / 10), x, y, anchor);
        } else {
            drawComposeImage(Backplane, typeface, x, y, anchor);
        }
    }

    /**
     * Caller-driven single-image version; no flag is changed.
     */
    public void drawClickComposeImage(Image Backplane, Image typeface, int x, int y, int anchor, float f, boolean isClick) {
        if (isClick) {
            typeface.clickOffset++;
            if (typeface.clickOffset >= frame) {

                typeface.clickOffset = 0;
            }
            drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), zoomIMG(typeface, (10 + f) / 10), x, y, anchor);
        } else {
            drawComposeImage(Backplane, typeface, x, y, anchor);
        }
    }

    /**
     * Pulses img's alpha, stored in img.offset, between 0 and 255. Rising, it climbs fast by speed
     * * 20 up to 210, then slowly by speed * 3 to 255, where it turns; falling, it drops fast by
     * speed * 20 down to 10, then by speed * 2 to 0, where it turns. Example with speed 1: eleven
     * calls reach 210 and fifteen more reach 255. A speed of 0 freezes the pulse.
     */
    public void drawFadeImage(Image img, int x, int y, int anchor, int speed, float f) {
        if (img.direction == 1) {
            if (img.offset <= 10) {

                img.offset -= speed * 2;
                if (img.offset <= 0) {
                    img.offset = 0;
                    img.direction = 0;
                }

            } else {

                img.offset -= speed * 20;

                if (img.offset < 10) {
                    img.offset = 10;
                }
            }

        } else if (img.direction == 0) {
            if (img.offset >= 210) {

                img.offset += speed * 3;
                if (img.offset >= 255) {
                    img.offset = 255;
                    img.direction = 1;
                }

            } else {

                img.offset += speed * 20;

                if (img.offset > 210) {
                    img.offset = 210;
                }
            }

        }

        // The click zoom here passes f straight to zoomIMG as the scale, unlike the (10 + f) / 10
        // used elsewhere.
        if (img.isClick) {
            img.clickOffset++;
            if (img.clickOffset >= frame) {
                img.isClick = false;
                img.clickOffset = 0;
            }
            drawAlphaImage(zoomIMG(img, f), x, y, img.offset, anchor);
        } else {
            drawAlphaImage(img, x, y, img.offset, anchor);
        }
    }

    /**
     * Strip version of drawFadeImage. offsets holds the alpha of each frame, both arrays are
     * allocated on first use, and direction is shared by all frames. The same offsets entry is
     * passed as the alpha and also added to x.
     */
    public void drawSingleManyFadeImage(Image Backplane, int bpCount, int bpCurrent, int x, int y, int anchor, int speed, float f) {

        if (Backplane.offsets == null) {
            Backplane.offsets = new int[bpCount];
        }
        if (Backplane.isClicks == null) {
            Backplane.isClicks = new boolean[bpCount];
        }
        if (Backplane.direction == 1) {
            if (Backplane.offsets[bpCurrent - 1] <= 10) {

                Backplane.offsets[bpCurrent - 1] -= speed * 2;
                if (Backplane.offsets[bpCurrent - 1] <= 0) {
                    Backplane.offsets[bpCurrent - 1] = 0;
                    Backplane.direction = 0;
                }

            } else {

                Backplane.offsets[bpCurrent - 1] -= speed * 20;

                if (Backplane.offsets[bpCurrent - 1] < 10) {
                    Backplane.offsets[bpCurrent - 1] = 10;
                }
            }


        } else if (Backplane.direction == 0) {
            if (Backplane.offsets[bpCurrent - 1] >= 210) {

                Backplane.offsets[bpCurrent - 1] += speed * 3;
                if (Backplane.offsets[bpCurrent - 1] >= 255) {
                    Backplane.offsets[bpCurrent - 1] = 255;
                    Backplane.direction = 1;
                }

            } else {

                Backplane.offsets[bpCurrent - 1] += speed * 20;

                if (Backplane.offsets[bpCurrent - 1] > 210) {
                    Backplane.offsets[bpCurrent - 1] = 210;
                }
            }

        }
        if (Backplane.isClicks[bpCurrent - 1]) {
            Backplane.clickOffset++;
            if (Backplane.clickOffset >= frame) {
                Backplane.isClicks[bpCurrent - 1] = false;
                Backplane.clickOffset = 0;
            }
            drawRegion(zoomIMG(Backplane, (10 + f) / 10), 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor, Backplane.offsets[bpCurrent - 1]);
        } else {
            drawRegion(Backplane, 0, (bpCurrent - 1) * Backplane.getHeight() / bpCount, Backplane.getWidth(), Backplane.getHeight() / bpCount, 0, x + Backplane.offsets[bpCurrent - 1], y, anchor, Backplane.offsets[bpCurrent - 1]);
        }
    }

    /**
     * Fades both images together, using typeface.offset as the alpha and no extra nudge; the zoom
     * shows only while both isClick flags are set.
     */
    public void drawFadeComposeImage(Image Backplane, Image typeface, int x, int y, int anchor, int speed, float f) {
        if (typeface.direction == 1) {
            if (typeface.offset <= 10) {

                typeface.offset -= speed * 2;
                if (typeface.offset <= 0) {
                    typeface.offset = 0;
                    typeface.direction = 0;
                }

            } else {

                typeface.offset -= speed * 20;

                if (typeface.offset < 10) {
                    typeface.offset = 10;
                }
            }


        } else if (typeface.direction == 0) {
            if (typeface.offset >= 210) {

                typeface.offset += speed * 3;
                if (typeface.offset >= 255) {
                    typeface.offset = 255;
                    typeface.direction = 1;
                }

            } else {

                typeface.offset += speed * 20;

                if (typeface.offset > 210) {
                    typeface.offset = 210;
                }
            }

        }
        if (Backplane.isClick && typeface.isClick) {
            typeface.clickOffset++;
            if (typeface.clickOffset >= frame) {
                Backplane.isClick = false;
                typeface.isClick = false;
                typeface.clickOffset = 0;
            }
            drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), zoomIMG(typeface, (10 + f) / 10), x, y, anchor, typeface.offset, 0, 0);
        } else {
            drawComposeImage(Backplane, typeface, x, y, anchor, typeface.offset, 0, 0);
        }
    }

    /**
     * Strip compose fade: typeface.offsets holds one alpha per typeface frame, which
     * drawComposeImage passes to both drawRegion calls.
     */
    public void drawFadeComposeImage(Image Backplane, int bpCount, int bpCurrent, Image typeface, int tfCount, int tfCurrent, int x, int y, int anchor, int speed, float f) {
        if (typeface.offsets == null) {
            typeface.offsets = new int[tfCount];
        }
        if (Backplane.isClicks == null) {
            Backplane.isClicks = new boolean[bpCount];
        }
        if (typeface.isClicks == null) {
            typeface.isClicks = new boolean[tfCount];
        }
        if (typeface.direction == 1) {
            if (typeface.offsets[tfCurrent - 1] <= 10) {

                typeface.offsets[tfCurrent - 1] -= speed * 2;
                if (typeface.offsets[tfCurrent - 1] <= 0) {
                    typeface.offsets[tfCurrent - 1] = 0;
                    typeface.direction = 0;
                }

            } else {

                typeface.offsets[tfCurrent - 1] -= speed * 20;

                if (typeface.offsets[tfCurrent - 1] < 10) {
                    typeface.offsets[tfCurrent - 1] = 10;
                }
            }


        } else if (typeface.direction == 0) {
            if (typeface.offsets[tfCurrent - 1] >= 210) {

                typeface.offsets[tfCurrent - 1] += speed * 3;
                if (typeface.offsets[tfCurrent - 1] >= 255) {
                    typeface.offsets[tfCurrent - 1] = 255;
                    typeface.direction = 1;
                }

            } else {

                typeface.offsets[tfCurrent - 1] += speed * 20;

                if (typeface.offsets[tfCurrent - 1] > 210) {
                    typeface.offsets[tfCurrent - 1] = 210;
                }
            }

        }
        if (Backplane.isClicks[bpCurrent - 1] && typeface.isClicks[tfCurrent - 1]) {
            typeface.clickOffset++;
            if (typeface.clickOffset >= frame) {
                Backplane.isClicks[bpCurrent - 1] = false;
                typeface.isClicks[tfCurrent - 1] = false;
                typeface.clickOffset = 0;
            }
            drawComposeImage(zoomIMG(Backplane, (10 + f) / 10), bpCount, bpCurrent, zoomIMG(typeface, (10 + f) / 10), tfCount, tfCurrent, x, y, anchor, typeface.offsets[tfCurrent - 1]);
        } else {
            drawComposeImage(Backplane, bpCount, bpCurrent, typeface, tfCount, tfCurrent, x, y, anchor, typeface.offsets[tfCurrent - 1]);
        }
    }

    /**
     * setSize is called on the font in use, so it changes the shared font itself. The
     * original size is put back at the end. An outsideRGB of -1 skips the rim.
     */
    public void drawDepictRimFont(String str, int x, int y, int outsideRGB, int insideRGB, int fontSize, int anchor) {
        int preColor = getColor();
        Font preFont = getFont();
        int preFontSize = preFont.getSize();

        preFont.setSize(fontSize);

        // setFont is called so the paint's text size and LINE_HEIGHT follow the new size; the rim
        // strokes are offset by one logical unit in each direction.
        setFont(preFont);
        if (outsideRGB != -1) {
            setColor(outsideRGB);
            drawString(str, x - 1, y, anchor);
            drawString(str, x + 1, y, anchor);
            drawString(str, x, y - 1, anchor);
            drawString(str, x, y + 1, anchor);
        }

        setColor(insideRGB);
        drawString(str, x, y, anchor);

        setColor(preColor);

        preFont.setSize(preFontSize);
        // Both setSize and setFont are repeated so the shared font and the paint return to the
        // earlier size.
        setFont(preFont);
    }

    /**
     * Draws in rgb at fontSize using the shared font object, then restores the colour from
     * getColor and the earlier size.
     */
    public void drawString(String str, int x, int y, int rgb, int fontSize, int anchor) {
        int preColor = getColor();
        Font preFont = getFont();
        int preFontSize = preFont.getSize();

        preFont.setSize(fontSize);

        setFont(preFont);
        setColor(rgb);
        drawString(str, x, y, anchor);

        setColor(preColor);
        preFont.setSize(preFontSize);
        setFont(preFont);
    }

    public static Image zoomIMG(Image image, float scale) {
        // Crops the top-left getRelateWidth by getRelateHeight area of the source bitmap and
        // scales it with filtering in one createBitmap call, so every call makes a new Image and
        // bitmap. imgWidth and imgHeight are scaled and truncated; for example, 50 at 1.1 gives
        // 55.
        int width = image.getRelateWidth(), height = image.getRelateHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Image i = new Image();

        i.bitmap = Bitmap.createBitmap(image.bitmap, 0, 0, width, height, matrix, true);
        i.imgWidth = (int) (image.imgWidth * scale);
        i.imgHeight = (int) (image.imgHeight * scale);
        return i;
    }

    /**
     * Carries the toast text and duration from makeToast to the main thread, where AsyncTask runs
     * onPostExecute.
     */
    private static class ToastTask extends AsyncTask<String, Integer, Boolean> {

        private String str;
        private boolean longTime;

        @Override
        protected Boolean doInBackground(String... params) {
            str = params[0];
            // longTime arrives as the text "true" or "false", built from the boolean in makeToast.
            longTime = Boolean.parseBoolean(params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Any exception while building or showing the toast is printed and dropped, so a
            // failed toast does not reach the caller.
            try {
                Toast toast;
                if (longTime) {
                    // MIDlet.activity is the context, so it must be set before a toast is
                    // requested.
                    toast = Toast.makeText(MIDlet.activity, str, Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(MIDlet.activity, str, Toast.LENGTH_SHORT);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

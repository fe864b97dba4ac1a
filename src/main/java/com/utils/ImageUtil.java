/*
 * Converts images and coordinates between a logical size (Displayable.ScreenWidth/Height, or an
 * image's baseWidth/baseHeight) and the device's actual size (actScreenWidth/Height), and resolves
 * goods icon asset paths with fallbacks. hasBuff, getBaseX and getBaseY share one ratio: when the
 * actual screen is larger on either axis, coordinates pass through unchanged, otherwise they are
 * scaled by actual over logical. copyBgImage renders the current canvas into a new bitmap by
 * briefly swapping the shared ICanvas.graphics canvas.
 */
package com.utils;

import Sdk.impls.Logger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.ICanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 图片缩放等 <p/>
 */

public class ImageUtil {

    /**
     * 放大、缩小图片 <p/>
     */

    public static Image zoomIMG(Image img, float scale) {
        return Graphics.zoomIMG(img, scale);
    }

    /**
     * 重新构建一张图片,基于base屏幕 <p/>
     */

    public static Image createImgBaseOnScreen(Image img) {
        Bitmap b = img.bitmap;
        // 得到图片的宽，高
        int width = b.getWidth();
        int height = b.getHeight();
        // 计算缩放比例
        float scaleWidth = (float) Displayable.actScreenWidth / img.baseWidth;
        // Ratios of the actual screen to the image's base size; for example, base width 480 on a
        // 720-wide screen gives 1.5.
        float scaleHeight = (float) Displayable.actScreenHeight / img.baseHeight;

        // When no scaling is needed, the same Image is returned, with only imgWidth/imgHeight
        // filled in from the bitmap.
        if (scaleWidth == 1 && scaleHeight == 1) {
            img.imgWidth = width;
            img.imgHeight = height;
            return img;
        }

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // The matrix rescales the whole bitmap with filtering, so a 200-pixel-wide bitmap at ratio
        // 1.5 comes out 300 wide.
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        b = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);

        Image newImg = new Image();
        newImg.bitmap = b;
        // The new image is marked as based on the actual screen, while imgWidth/imgHeight keep the
        // bitmap size from before scaling.
        newImg.baseWidth = Displayable.actScreenWidth;
        newImg.baseHeight = Displayable.actScreenHeight;
        newImg.imgWidth = width;
        newImg.imgHeight = height;

        return newImg;
    }

    public static Image copyBgImage(ICanvas canvas) {
        Image mBgImage = null;
        if (canvas != null && mBgImage == null) {
            mBgImage = new Image();
            // The bitmap is sized to the ICanvas screen dimensions. When Graphics.hasBuff() is
            // false, it goes through createImgBaseOnScreen instead of taking its own dimensions.
            mBgImage.bitmap = Bitmap.createBitmap(ICanvas.ScreenWidth, ICanvas.ScreenHeight, Bitmap.Config.ARGB_8888);
            if (Graphics.hasBuff()) {
                mBgImage.imgWidth = mBgImage.bitmap.getWidth();
                mBgImage.imgHeight = mBgImage.bitmap.getHeight();
            } else {
                mBgImage = ImageUtil.createImgBaseOnScreen(mBgImage);
            }

            if (canvas != null) {
                // Drawing goes through the shared ICanvas.graphics, so its canvas points at the
                // new bitmap for the igDisplays call and is then restored, so later drawing
                // reaches the original target.
                Canvas oldCanvas = ICanvas.graphics.canvas;
                ICanvas.graphics.canvas = new Canvas(mBgImage.bitmap);
                canvas.igDisplays();
                ICanvas.graphics.canvas = oldCanvas;
            }
        }
        return mBgImage;
    }

    /**
     * Tries goods-<id>.png, then libao-<id>.png (logged when used), and falls back to goods-43.png
     * when neither asset exists.
     */
    public static String getIconPath(int id) {
        String path = "goods/goods-" + id + ".png";
        if (MIDlet.isResExistInAsset(path)) {
            return path;
        } else {
            String libaoPath = "goods/libao-" + id + ".png";
            if (MIDlet.isResExistInAsset(libaoPath)) {
                Logger.i("Log", libaoPath);
                return libaoPath;
            }
        }
        return "goods/goods-43.png";
    }

    /**
     * Same lookup as getIconPath, using the small variants and the small goods-43 fallback.
     */
    public static String getIconSmallPath(int id) {
        String path = "goods/goods-small-" + id + ".png";
        if (MIDlet.isResExistInAsset(path)) {
            return path;
        } else {
            String libaoPath = "goods/libao-small-" + id + ".png";
            if (MIDlet.isResExistInAsset(libaoPath)) {
                Logger.i("Log", libaoPath);
                return libaoPath;
            }
        }
        return "goods/goods-small-43.png";
    }

    /**
     * 是否有缓冲
     */

    public static boolean hasBuff() {
        // True when the actual screen is larger than the logical size on either axis; for example,
        // 720 actual over 480 logical width gives 1.5.
        return getScaleX() > 1 || getScaleY() > 1;
    }

    /**
     * 获得基于base x的坐标,可供画图使用 <p/>
     *
     * @param x 基于base x的坐标
     */
    public static int getBaseX(int x) {
        // With a larger actual screen the coordinate is returned as is. Otherwise it is scaled by
        // actual over logical width and truncated: logical 480, actual 360 and x 100 give 36000 *
        // 100f / 480 / 100 = 75.
        if (hasBuff()) {
            return x;
        } else {
            return (int) (Displayable.actScreenWidth * x * 100f / Displayable.ScreenWidth / 100);
        }
    }

    /**
     * 获得基于base y的坐标,可供画图使用 <p/>
     *
     * @param y 基于base y的坐标
     */

    public static int getBaseY(int y) {
        // Height counterpart of getBaseX, scaling by actual over logical height when the screen is
        // not larger.
        if (hasBuff()) {
            return y;
        } else {
            return (int) (Displayable.actScreenHeight * y * 100f / Displayable.ScreenHeight / 100);
        }
    }

    /**
     * 获得X轴的缩放比例 <p/>
     */

    private static float getScaleX() {
        // Multiplying by 100f and then dividing by 100 gives the plain float ratio of actual to
        // logical width.
        return Displayable.actScreenWidth * 100f / Displayable.ScreenWidth / 100;
    }

    /**
     * 获得Y轴的缩放比例 <p/>
     */

    private static float getScaleY() {
        return Displayable.actScreenHeight * 100f / Displayable.ScreenHeight / 100;
    }

}

package javax.microedition.lcdui;

import Sdk.impls.Logger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;

import com.utils.ImageUtil;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * An image of the game. bitmap holds the pixels in screen pixels (scaled by
 * actScreenWidth/480 when Graphics.hasBuff() is false); imgWidth/imgHeight, getWidth() and
 * getHeight() are the size in 480x800 design pixels. An image whose file could not be loaded
 * keeps bitmap null: Graphics skips it and isEmpty reports it.
 */
public class Image {

	/** Pixels in screen pixels; null when not loaded or destroyed. */
	public Bitmap bitmap;
	/** The path it was loaded from, for diagnostics and the cache. */
	public String name;
	/** Size in design pixels. */
	public int imgWidth, imgHeight;
	/** The screen size the bitmap was made for. */
	public int baseWidth = MIDlet.baseWidth, baseHeight = MIDlet.baseHeight;

	/* Per-image animation state used by Graphics and Button. */
	public int offset;
	public int[] offsets;
	public int direction;
	public int frameFlag;
	public boolean isClick;
	public boolean[] isClicks;
	public int clickOffset;
	public boolean[] ComplexClicks;

	/**
	 * The last image loaded for each path, so getCacheImage can hand out copies without decoding
	 * again (Fun_LoadRes preloads with createImage and drops the results). Bounded by count.
	 */
	private static final LruCache<String, Image> cache = new LruCache<String, Image>(128);

	public Image() {
	}

	/**
	 * Loads an image through MIDlet.getResourceIs (one leading "/" is ignored). Each call returns
	 * a new Image that the caller owns and may destroy. A missing or undecodable file gives an
	 * Image with bitmap null and size 0; nothing is thrown.
	 */
	public static Image createImage(String path) {
		Image img = new Image();
		img.name = path;
		InputStream is = null;
		try {
			is = MIDlet.getResourceIs(path);
			if (is != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decoded mutable because a Canvas can only draw onto a mutable bitmap.
				opts.inMutable = true;
				Bitmap b = BitmapFactory.decodeStream(is, null, opts);
				if (b != null) {
					img.bitmap = b;
					img.imgWidth = b.getWidth();
					img.imgHeight = b.getHeight();
					// Scaling happens before caching, so the cache holds the same object the
					// caller gets.
					img = toScreen(img);
					// Caller and cache share this object. If the caller destroys it, getCacheImage
					// sees it as empty. LruCache eviction only drops the reference and never
					// recycles.
					cache.put(path, img);
				}
			}
		} catch (Exception e) {
			Logger.e("Image", "createImage " + path, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		// Every failure path ends here with bitmap null and size 0.
		if (img.bitmap == null) {
			Logger.e("Image", "createImage: no image " + path);
		}
		return img;
	}

	/**
	 * Scales a freshly decoded image to the screen when drawing is scaled (no back buffer).
	 */
	private static Image toScreen(Image img) {
		// With a back buffer, the bitmap stays at design size.
		if (Graphics.hasBuff()) {
			return img;
		}
		Image scaled = ImageUtil.createImgBaseOnScreen(img);
		// When scaling made a new image, the decoded bitmap is freed at once so only one copy of
		// the pixels stays alive. The name moves to the copy for the cache and logs.
		if (scaled != img) {
			img.bitmap.recycle();
			scaled.name = img.name;
		}
		return scaled;
	}

	/**
	 * Cuts the region x, y, w, h (design pixels) out of src and applies a J2ME transform:
	 * 0 none, 1 mirror+rot180 (vertical flip), 2 mirror, 3 rot180, 4 mirror+rot270 (transpose),
	 * 5 rot90, 6 rot270, 7 mirror+rot90. The result always has its own bitmap; for transforms 4 to
	 * 7 its width and height are swapped.
	 */
	public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
		// Only values 0 to 7 are valid; any other bit throws.
		if ((transform & ~7) != 0) {
			throw new IllegalArgumentException("transform " + transform);
		}
		boolean swap = transform >= 4;
		Image img = new Image();
		img.name = src.name;
		img.baseWidth = src.baseWidth;
		img.baseHeight = src.baseHeight;
		// The design size is set even when the source is empty, so callers still get the requested
		// size, swapped for transforms 4 to 7.
		img.imgWidth = swap ? h : w;
		img.imgHeight = swap ? w : h;
		if (isEmpty(src) || w <= 0 || h <= 0) {
			return img;
		}
		Bitmap sb = src.bitmap;
		// This is the ratio of bitmap to design pixels. A 100 px wide design image held in a 150
		// px bitmap gives rx 1.5, so x = 10 starts at bitmap column 15.
		float rx = src.imgWidth > 0 ? (float) sb.getWidth() / src.imgWidth : 1;
		float ry = src.imgHeight > 0 ? (float) sb.getHeight() / src.imgHeight : 1;
		// The region is clamped into the bitmap and kept at least 1x1, so a region partly outside
		// is cut rather than thrown.
		int bx = Math.max(0, Math.min((int) (x * rx), sb.getWidth() - 1));
		int by = Math.max(0, Math.min((int) (y * ry), sb.getHeight() - 1));
		int bw = Math.max(1, Math.min((int) (w * rx), sb.getWidth() - bx));
		int bh = Math.max(1, Math.min((int) (h * ry), sb.getHeight() - by));

		Matrix m = new Matrix();
		switch (transform) {
		case 1:
			m.postScale(1, -1);
			break;
		case 2:
			m.postScale(-1, 1);
			break;
		case 3:
			m.postRotate(180);
			break;
		case 4:
			m.postRotate(90);
			m.postScale(-1, 1);
			break;
		case 5:
			m.postRotate(90);
			break;
		case 6:
			m.postRotate(270);
			break;
		case 7:
			m.postRotate(270);
			m.postScale(-1, 1);
			break;
		default:
			break;
		}
		// Move the region's corner to the origin first, then transform, then shift the
		// transformed region back into positive coordinates.
		Matrix full = new Matrix();
		full.setTranslate(-bx, -by);
		full.postConcat(m);
		RectF bounds = new RectF(0, 0, bw, bh);
		// bounds is the region under m alone. For rotation by 90, (0, 0, bw, bh) maps to left -bh,
		// so the final shift moves it right by bh.
		m.mapRect(bounds);
		full.postTranslate(-bounds.left, -bounds.top);

		Bitmap out = Bitmap.createBitmap(swap ? bh : bw, swap ? bw : bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		c.drawBitmap(sb, full, null);
		img.bitmap = out;
		return img;
	}

	/**
	 * Builds a w x h (design pixels) panel from a border image: the image is cut into 3x3 parts
	 * around its middle row and column; the corners are copied, the edges and the centre are
	 * stretched. Corners shrink when the panel is smaller than two corners.
	 */
	public static Image createPanelImg(String borderImg, int w, int h) {
		// The border is loaded fresh and freed before returning, on every path.
		Image border = createImage(borderImg);
		Image panel = new Image();
		panel.name = borderImg;
		panel.imgWidth = w;
		panel.imgHeight = h;
		panel.baseWidth = border.baseWidth;
		panel.baseHeight = border.baseHeight;
		// An empty border or non-positive size still gives a panel of the requested design size,
		// with no pixels.
		if (isEmpty(border) || w <= 0 || h <= 0) {
			clear(border);
			return panel;
		}
		Bitmap sb = border.bitmap;
		float rx = border.imgWidth > 0 ? (float) sb.getWidth() / border.imgWidth : 1;
		float ry = border.imgHeight > 0 ? (float) sb.getHeight() / border.imgHeight : 1;
		int dw = Math.max(1, (int) (w * rx));
		int dh = Math.max(1, (int) (h * ry));

		int sw = sb.getWidth(), sh = sb.getHeight();
		// The corners leave a middle row and column. A 21 px wide border gives scw 10 and source
		// columns {0, 10, 11, 21}, so the stretched middle is 1 px.
		int scw = (sw - 1) / 2, sch = (sh - 1) / 2;
		// A panel narrower than two corners gets smaller corners: dw 12 with scw 10 gives 6 px
		// corners.
		int dcw = Math.min(scw, dw / 2), dch = Math.min(sch, dh / 2);
		int[] sxs = { 0, scw, sw - scw, sw };
		int[] sys = { 0, sch, sh - sch, sh };
		int[] dxs = { 0, dcw, dw - dcw, dw };
		int[] dys = { 0, dch, dh - dch, dh };

		Bitmap out = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		// Filtering smooths the stretched parts.
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
		Rect s = new Rect(), d = new Rect();
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				d.set(dxs[col], dys[row], dxs[col + 1], dys[row + 1]);
				s.set(sxs[col], sys[row], sxs[col + 1], sys[row + 1]);
				// Parts with no area are skipped, such as the middle when the corners fill the
				// panel.
				if (d.isEmpty() || s.isEmpty()) {
					continue;
				}
				c.drawBitmap(sb, s, d, p);
			}
		}
		clear(border);
		panel.bitmap = out;
		return panel;
	}

	/**
	 * Destroys img; null is ignored. The image is also dropped from the cache.
	 */
	public static void clear(Image img) {
		if (img == null) {
			return;
		}
		// Only the exact cached object is removed, so clearing a copy from getCacheImage leaves
		// the entry in place.
		if (img.name != null && cache.get(img.name) == img) {
			cache.remove(img.name);
		}
		img.destroyImage();
	}

	/**
	 * True for null, never loaded, or destroyed images.
	 */
	public static boolean isEmpty(Image img) {
		return img == null || img.bitmap == null || img.bitmap.isRecycled();
	}

	/**
	 * A new Image of path: a copy of the cached pixels when the path was loaded before and is
	 * still alive, otherwise a fresh createImage.
	 */
	public static Image getCacheImage(String path) {
		Image cached = cache.get(path);
		if (!isEmpty(cached)) {
			try {
				Bitmap b = cached.bitmap;
				Image img = new Image();
				// The copy owns its pixels and is mutable; a null config falls back to ARGB_8888.
				img.bitmap = b.copy(b.getConfig() != null ? b.getConfig() : Bitmap.Config.ARGB_8888, true);
				img.name = path;
				img.imgWidth = cached.imgWidth;
				img.imgHeight = cached.imgHeight;
				img.baseWidth = cached.baseWidth;
				img.baseHeight = cached.baseHeight;
				if (img.bitmap != null) {
					return img;
				}
			} catch (Exception e) {
				// recycled by its owner in the meantime
			}
		}
		// A dead or missing entry is loaded from file, which also refreshes the cache.
		return createImage(path);
	}

	/**
	 * Called when the program ends: drops every cached image.
	 */
	public static void clearCache() {
		cache.evictAll();
	}

	public int getWidth() {
		return imgWidth;
	}

	public int getHeight() {
		return imgHeight;
	}

	/**
	 * Width of the bitmap in screen pixels.
	 */
	public int getRelateWidth() {
		// Requires a loaded image, since bitmap is null otherwise.
		return bitmap.getWidth();
	}

	public int getRelateHeight() {
		return bitmap.getHeight();
	}

	/**
	 * A new bitmap of this image scaled by sx, sy.
	 */
	public Bitmap getScaleBitmap(float sx, float sy) {
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Frees the pixels; afterwards isEmpty(this) is true.
	 */
	public void destroyImage() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// The field ends null even when the bitmap was already recycled.
		bitmap = null;
	}
}

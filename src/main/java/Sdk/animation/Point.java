package Sdk.animation;

/**
 * A point inside a clip, in sheet pixels. Clip.getOffsetByTransform rewrites it in place.
 */
public class Point {

	/**
	 * Both coordinates are 0 after the no-argument constructor.
	 */
	public short x;
	public short y;

	public Point() {
	}

	public Point(short x, short y) {
		this.x = x;
		this.y = y;
	}
}

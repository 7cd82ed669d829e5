package com.obteria.media;

/**
 * An image shown over the video. Its place is given in pixels (left, top, right, bottom), or, when
 * right and bottom are both 0, in fractions of the video's area (0 to 1). The url is http(s) or a
 * path relative to the app's files directory.
 */
public class Renderable {

	private final String url;
	private final int left;
	private final int top;
	private final int right;
	private final int bottom;
	private final float relativeLeft;
	private final float relativeTop;
	private final float relativeRight;
	private final float relativeBottom;

	public Renderable(String url, int left, int top, int right, int bottom) {
		this(url, left, top, right, bottom, 0f, 0f, 0f, 0f);
	}

	public Renderable(String url, float relativeLeft, float relativeTop, float relativeRight, float relativeBottom) {
		this(url, 0, 0, 0, 0, relativeLeft, relativeTop, relativeRight, relativeBottom);
	}

	private Renderable(String url, int left, int top, int right, int bottom, float relativeLeft, float relativeTop,
			float relativeRight, float relativeBottom) {
		this.url = url;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.relativeLeft = relativeLeft;
		this.relativeTop = relativeTop;
		this.relativeRight = relativeRight;
		this.relativeBottom = relativeBottom;
	}

	public String getUrl() {
		return url;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public float getRelativeLeft() {
		return relativeLeft;
	}

	public float getRelativeTop() {
		return relativeTop;
	}

	public float getRelativeRight() {
		return relativeRight;
	}

	public float getRelativeBottom() {
		return relativeBottom;
	}
}

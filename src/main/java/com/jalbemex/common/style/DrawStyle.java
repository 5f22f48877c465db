package com.jalbemex.common.style;

/**
 * Colours of a map shape or of the map text. A colour of -1 is not drawn.
 */
public class DrawStyle {

	private final int colorfill;
	private final int colorborder;
	private final float widthborder;
	private final float textsize;
	private final int textcolor;

	public DrawStyle(int colorfill, int colorborder, float widthborder, float textsize, int textcolor) {
		this.colorfill = colorfill;
		this.colorborder = colorborder;
		this.widthborder = widthborder;
		this.textsize = textsize;
		this.textcolor = textcolor;
	}

	public int getColorfill() {
		return colorfill;
	}

	public int getColorborder() {
		return colorborder;
	}

	public float getWidthborder() {
		return widthborder;
	}

	public float getTextsize() {
		return textsize;
	}

	public int getTextcolor() {
		return textcolor;
	}
}

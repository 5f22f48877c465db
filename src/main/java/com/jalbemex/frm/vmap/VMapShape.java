package com.jalbemex.frm.vmap;

import android.graphics.Paint;

import com.jalbemex.common.style.DrawStyle;

/**
 * One named polygon of a floor. Bounds, centre and label points are in thousandths of a metre;
 * the label size is in pixels.
 */
public class VMapShape {

	public String mName;
	public int poiNo;
	public int level;
	public int[] vertexIndices;
	public DrawStyle style;
	public String iconPath;
	public int labelPriority;
	public int minX, minY, maxX, maxY;
	public VMapPoint center;
	public VMapPoint labelPoint;
	public boolean labelOffset;
	private float labelWidth;
	private float labelHeight;

	public void measure(Paint paint) {
		labelWidth = paint.measureText(mName);
		labelHeight = paint.getTextSize();
	}

	/**
	 * True when the label is wider than the shape at this scale (thousandths per pixel).
	 */
	public boolean needsLabelOffset(float scale) {
		return (maxX - minX) / scale < labelWidth;
	}

	/**
	 * True when the two labels, turned by the map angle into pixels, cover each other.
	 */
	public boolean overlaps(VMapShape other, float scaleX, float scaleY, float angle) {
		float dx = (other.labelPoint.x - labelPoint.x) / scaleX;
		float dy = (other.labelPoint.y - labelPoint.y) / scaleY;
		double sx = dx * Math.cos(angle) - dy * Math.sin(angle);
		double sy = dx * Math.sin(angle) + dy * Math.cos(angle);
		return Math.abs(sx) < (labelWidth + other.labelWidth) / 2 && Math.abs(sy) < (labelHeight + other.labelHeight) / 2;
	}

	public boolean intersects(int left, int right, int top, int bottom) {
		return maxX >= left && minX <= right && maxY >= top && minY <= bottom;
	}

	public boolean contains(int x, int y) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY;
	}
}

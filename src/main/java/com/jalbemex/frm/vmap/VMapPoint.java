package com.jalbemex.frm.vmap;

/**
 * A map vertex in thousandths of a metre.
 */
public class VMapPoint {

	public int x;
	public int y;

	public VMapPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public VMapPoint(VMapPoint p) {
		this(p.x, p.y);
	}
}

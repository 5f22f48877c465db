package com.jalbemex.frm.vmap;

import com.google.gson.Gson;
import com.jalbemex.common.style.DrawStyle;
import com.jalbemex.frm.map.MapView;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * One floor's map, read from a JSON map file:
 * {"angle": deg, "bounds": {originX, originY, extentX, extentY}, "vertices": [[x, y], ...],
 * "shapes": [{"name", "poiNo", "level", "vertices": [index, ...]}, ...]}, in thousandths of a
 * metre. Level GROUND_LEVEL and above is the floor outline, drawn first; level 1 takes the room
 * style and the others the facility style.
 */
public class VMapLayer {

	public static class Bounds {
		public int originX, originY, extentX, extentY;
	}

	private static class MapFile {
		float angle;
		Bounds bounds;
		int[][] vertices;
		ShapeEntry[] shapes;
	}

	private static class ShapeEntry {
		String name;
		int poiNo;
		int level;
		int[] vertices;
	}

	private static final int GROUND_LEVEL = 9;
	private static final DrawStyle ROOM = new DrawStyle(0xFFCFE3F7, 0xFF8AA8C8, 1, 0, 0);
	private static final DrawStyle FACILITY = new DrawStyle(0xFFD6EFD2, 0xFF7FB07A, 1, 0, 0);

	public float angle;
	public Bounds bounds;
	public VMapPoint[] vertices;
	public VMapShape[] shapes;

	public boolean load(String path) throws Exception {
		Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
		MapFile file;
		try {
			file = new Gson().fromJson(reader, MapFile.class);
		} finally {
			reader.close();
		}
		angle = file.angle;
		bounds = file.bounds;
		vertices = new VMapPoint[file.vertices.length];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = new VMapPoint(file.vertices[i][0], file.vertices[i][1]);
		}
		shapes = new VMapShape[file.shapes.length];
		for (int i = 0; i < shapes.length; i++) {
			ShapeEntry e = file.shapes[i];
			VMapShape s = new VMapShape();
			s.mName = e.name == null ? "" : e.name;
			s.poiNo = e.poiNo;
			s.level = e.level;
			s.vertexIndices = e.vertices;
			s.style = e.level >= GROUND_LEVEL ? MapView.MAPGROUND : e.level == 1 ? ROOM : FACILITY;
			s.minX = s.minY = Integer.MAX_VALUE;
			s.maxX = s.maxY = Integer.MIN_VALUE;
			for (int v : e.vertices) {
				s.minX = Math.min(s.minX, vertices[v].x);
				s.maxX = Math.max(s.maxX, vertices[v].x);
				s.minY = Math.min(s.minY, vertices[v].y);
				s.maxY = Math.max(s.maxY, vertices[v].y);
			}
			s.center = new VMapPoint((s.minX + s.maxX) / 2, (s.minY + s.maxY) / 2);
			shapes[i] = s;
		}
		return shapes.length > 0;
	}

	public void clear() {
		vertices = null;
		shapes = null;
	}
}

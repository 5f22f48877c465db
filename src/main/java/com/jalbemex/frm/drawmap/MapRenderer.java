/*
 * Draws one floor of a vector map: shape polygons first, then name labels and icons placed so they
 * do not overlap. loadLayer reads a VMapLayer and builds two orderings of the same shape objects:
 * one by level for polygon drawing and one by label priority for label placement. updateViewport
 * must run before drawing. It sets the visible bounds in map units, where map units are
 * coordinates times 1000, and sets the units-per-pixel scale. drawShapes and the label code
 * project vertices to the screen through toLayerX/toLayerY and the map-angle rotation in
 * fromLocation. computeLabelIds greedily accepts non-overlapping labels, and drawLabelsInRect
 * draws the cached set.
 */
package com.jalbemex.frm.drawmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.style.DrawStyle;
import com.jalbemex.common.utils.RMStringUtils;
import com.jalbemex.frm.map.MapView;
import com.jalbemex.frm.map.XunluMap;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.vmap.VMapLayer;
import com.jalbemex.frm.vmap.VMapPoint;
import com.jalbemex.frm.vmap.VMapShape;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;

public class MapRenderer {

	/**
	 * Layer shapes sorted by ascending level; drawShapes and getVertexX/Y index this array.
	 */
	public VMapShape[] shapes;
	/**
	 * The same shape objects sorted by ascending labelPriority; label ids index this array.
	 */
	private VMapShape[] sortedShapes;
	private VMapLayer layer;
	private float buildWidth;
	private float buildHeight;
	private float scaledCenterX, scaledCenterY;
	private float viewWidth, viewHeight;
	private float angle;
	private float density;
	private POI selectPoi;
	private DrawStyle currentStyle;
	/**
	 * Indexes into sortedShapes of the labels to draw, cached until drawWithLabels is asked to
	 * recompute.
	 */
	private HashSet<Integer> labelIds;
	private Paint mPaint = null;
	private Paint textPaint = null;
	private MapView mMapView;
	/**
	 * Visible bounds in map units (coordinates times 1000), set by updateViewport.
	 */
	private int left = 0, top = 0, right = 0, bottom = 0;
	/**
	 * Map units per screen pixel, i.e. the view scale times 1000.
	 */
	private float scale = 0;
	int radius = 0;
	private String path = null;
	private boolean opened = false;

	public MapRenderer(MapView mapview) {
		this.mMapView = mapview;
		mPaint = new Paint();
		mPaint.setTextSize(MapView.MAPTEXT.getTextsize());
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);
		textPaint.setStrokeWidth(0f);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);

	}

	/**
	 * @param drawLabelsId
	 *            the drawLabelsId to set
	 */
	public void setLabelIds(HashSet<Integer> drawLabelsId) {
		this.labelIds = drawLabelsId;
	}

	/**
	 * 更新视图
	 * 
	 * @param centerX
	 *            中心点的X坐标
	 * @param centerY
	 *            中心点的Y坐标
	 * @param scale
	 * @param width
	 * @param height
	 * @param SelectPoi
	 */
	public void updateViewport(float centerX, float centerY, float scale, int width, int height, POI SelectPoi) {
		this.setSelectPoi(SelectPoi);

		// Bounds are recomputed only when the centre or scale changes; a new width or height alone
		// is not picked up.
		if (scaledCenterX != (int) (centerX * 1000) || scaledCenterY != (int) (centerY * 1000) || this.scale != scale * 1000) {
			scaledCenterX = (int) (centerX * 1000);
			scaledCenterY = (int) (centerY * 1000);
			viewWidth = width;
			viewHeight = height;
			// Half the view size times scale*1000. Example: centerX 10, width 800 and scale 0.05
			// give scaledCenterX 10000, left -10000 and right 30000. With this.scale 50, toLayerX
			// maps right to (30000+10000)/50 = 800, the view width.
			left = (int) (scaledCenterX - viewWidth * scale * 500);
			top = (int) (scaledCenterY - viewHeight * scale * 500);
			right = (int) (scaledCenterX + viewWidth * scale * 500);
			bottom = (int) (scaledCenterY + viewHeight * scale * 500);

			if (this.scale == 0 || this.scale != scale * 1000) {
				this.scale = scale * 1000;
			}
		}

	}

	public void draw(Canvas canvas) {
		Rect mRect = new Rect(this.left, this.bottom, this.right, this.top);
		this.drawInRect(canvas, mRect);
	}

	public int getVertexX(int i, int j) {
		return this.layer.vertices[this.getShapes()[i].vertexIndices[j]].x;
	}

	public int getVertexY(int i, int j) {
		return this.layer.vertices[this.getShapes()[i].vertexIndices[j]].y;
	}

	/**
	 * 转换为图层坐标系的x
	 * 
	 * @param CoordX
	 * @return
	 */
	private float toLayerX(float CoordX) {
		return (CoordX - left) / (scale);
	}

	/**
	 * 转换为图层坐标系的y
	 * 
	 * @param CoordY
	 * @return
	 */
	private float toLayerY(float CoordY) {
		return (CoordY - top) / (scale);
	}

	/**
	 * Location转换为屏幕坐标，并按地图角度旋转
	 */
	private PointInfo fromLocation(Location mLocation) {
		// Converts map units to pixels relative to the view's top-left corner using left/top and
		// scale.
		float x = toLayerX(mLocation.getX());

		float y = toLayerY(mLocation.getY());
		// Rotates the pixel point by mapangle radians about the view centre; at angle 0 it is
		// returned unchanged.
		if (mMapView.mapangle != 0) {
			float x2 = (float) ((x - viewWidth / 2) * Math.cos(mMapView.mapangle) - (y - viewHeight / 2) * Math.sin(mMapView.mapangle)) + viewWidth / 2;
			float y2 = (float) ((x - viewWidth / 2) * Math.sin(mMapView.mapangle) + (y - viewHeight / 2) * Math.cos(mMapView.mapangle)) + viewHeight / 2;

			return new PointInfo(x2, y2);
		} else {
			return new PointInfo(x, y);
		}

	}

	/**
	 * Synchronized so only one load runs at a time. A load happens only when the path differs from
	 * the one last loaded.
	 */
	public synchronized void loadLayer(String path, String id, String floor) {
		if (path != null) {
			if (this.path == null || path.compareTo(this.path) != 0) {
				try {
					this.layer = new VMapLayer();

					if (this.layer.load(path)) {
						this.opened = true;
					}

					buildWidth = this.layer.bounds.extentX + this.layer.bounds.originX;
					// Negated, so a layer whose Y axis runs negative yields a positive building
					// height.
					buildHeight = -this.layer.bounds.extentY - this.layer.bounds.originY;
					// Each prepareShapes call allocates a new array into sortedShapes. This call's
					// level-sorted array stays in shapes, and the next call leaves the
					// priority-sorted one in sortedShapes. Both arrays hold the same shape
					// objects.
					shapes = prepareShapes(this.layer.shapes, 1);
					sortedShapes = prepareShapes(this.layer.shapes, 2);
					this.setAngle((float) Math.toRadians(this.layer.angle));
					this.path = path;

				} catch (Exception e) {
					// On any failure the file at path is deleted and this.path is left unchanged,
					// so a later call with the same path tries again.
					File file = new File(path);
					file.delete();
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Assigns labelPriority from the shape's name and icon, measures each shape, and bubble-sorts
	 * a new array by level (attr 1) or by labelPriority (attr 2). The bubble sort only swaps on a
	 * strict greater-than, so equal keys keep their input order. The priorities are written into
	 * the shared shape objects, so later rules override earlier ones and a second call starts from
	 * the first call's values.
	 */
	public VMapShape[] prepareShapes(VMapShape[] mShapes, int attr) {
		setSortedShapes(new VMapShape[mShapes.length]);
		for (int i = 0; i < mShapes.length; i++) {
			sortedShapes[i] = mShapes[i];
			if (!RMStringUtils.isEmpty(sortedShapes[i].iconPath)) {
				// Shapes with an icon start at priority 2; the name rules below may override this.
				sortedShapes[i].labelPriority = 2;
			}

			if (sortedShapes[i].mName.length() > 2 && sortedShapes[i].mName.substring(mShapes[i].mName.length() - 3).equalsIgnoreCase("出入口")) {
				sortedShapes[i].labelPriority = 1;

			}
			if (sortedShapes[i].mName.length() > 2 && sortedShapes[i].mName.substring(mShapes[i].mName.length() - 3).equalsIgnoreCase("登机口")) {
				sortedShapes[i].labelPriority = 1;

			}

			if ((sortedShapes[i].mName.equalsIgnoreCase("安全检查") || sortedShapes[i].mName.equalsIgnoreCase("国内出发安全检查")
					|| sortedShapes[i].mName.equalsIgnoreCase("国外出发安全检查"))) {
				sortedShapes[i].labelPriority = 1;

			}
			// 优先级大于显示屏
			if (sortedShapes[i].mName.length() > 3 && sortedShapes[i].mName.substring(mShapes[i].mName.length() - 4).equalsIgnoreCase("值机柜台")) {
				sortedShapes[i].labelPriority = 1;

			}
			if (sortedShapes[i].mName.length() > 2 && sortedShapes[i].mName.substring(mShapes[i].mName.length() - 3).equalsIgnoreCase("显示屏")) {
				sortedShapes[i].labelPriority = Integer.MAX_VALUE;

			}
			// Any shape still at 0 or -1 here is pushed to the end of the label order, even one
			// given -1 by an earlier call. Only the icon-map rule below can bring it back to -1.
			if (sortedShapes[i].mName.equalsIgnoreCase("休息区") || sortedShapes[i].mName.equalsIgnoreCase("电话机") || sortedShapes[i].labelPriority == 0
					|| sortedShapes[i].labelPriority == -1) {

				sortedShapes[i].labelPriority = Integer.MAX_VALUE;
			}
			if (mMapView.getPoiIconMap().containsKey(sortedShapes[i].mName)) {
				// Names with a POI icon get -1, the lowest value, so their labels are placed
				// before all others.
				sortedShapes[i].labelPriority = -1;
			}
			sortedShapes[i].measure(mPaint);
		}
		// Plain O(n^2) bubble sort: pass i moves the largest remaining key to position length-1-i.
		for (int i = 0; i < sortedShapes.length - 1; i++) {
			for (int j = 0; j < sortedShapes.length - 1 - i; j++) {
				if (attr == 1) {
					if (sortedShapes[j].level > sortedShapes[j + 1].level) {
						VMapShape temp = sortedShapes[j];
						sortedShapes[j] = sortedShapes[j + 1];
						sortedShapes[j + 1] = temp;
					}
				} else if (attr == 2) {
					if (sortedShapes[j].labelPriority > sortedShapes[j + 1].labelPriority) {
						VMapShape temp = sortedShapes[j];
						sortedShapes[j] = sortedShapes[j + 1];
						sortedShapes[j + 1] = temp;
					}
				}
			}
		}
		return sortedShapes;
	}

	public HashSet<Integer> computeLabelIds() {
		HashSet<Integer> DrawLabelsId = new HashSet<Integer>();
		// Stops early while the map is flinging, returning only the labels accepted so far.
		for (int i = 0; i < sortedShapes.length && !mMapView.Isfling(); i++) {

			if ((sortedShapes[i].center != null)
					|| (sortedShapes[i].mName != null && sortedShapes[i].mName.length() != 0)
			) {

				mPaint.setTextSize(MapView.MAPTEXT.getTextsize());

				// Text labels for shapes below level 20 that need an offset are pushed right of
				// the centre along -mapangle. After the view rotates by mapangle, the label then
				// reads horizontally beside its centre dot.
				if (RMStringUtils.isEmpty(sortedShapes[i].iconPath) && sortedShapes[i].needsLabelOffset(this.scale) && (sortedShapes[i].level < 20)) {
					mPaint.setTextSize(MapView.MAPTEXT.getTextsize());
					// Offset in map units: a 4-pixel gap plus half the text width, both times
					// scale. A 40-pixel-wide name at scale 50 gives 200 + 20*50 = 1200.
					int mx = (int) (4 * scale + mPaint.measureText(sortedShapes[i].mName) / (2) * scale);
					sortedShapes[i].labelPoint = new VMapPoint((int) (sortedShapes[i].center.x + Math.cos(-mMapView.mapangle) * mx), (int) (sortedShapes[i].center.y + Math
							.sin(-mMapView.mapangle)
							* mx));
					sortedShapes[i].labelOffset = true;

				} else {
					sortedShapes[i].labelPoint = new VMapPoint(sortedShapes[i].center);
					sortedShapes[i].labelOffset = false;
				}
				// Greedy placement: shapes come in ascending labelPriority order, and each is kept
				// only if it overlaps no label already accepted. Lower priority values therefore
				// win contested space.
				if (DrawLabelsId.size() != 0) {
					boolean needtoadd = true;
					Iterator<Integer> j = DrawLabelsId.iterator();
					while (j.hasNext()) {
						int Iteratorid = j.next();
						if (Iteratorid < sortedShapes.length && sortedShapes[Iteratorid].overlaps(sortedShapes[i], this.scale, this.scale, mMapView.mapangle)) {
							needtoadd = false;
							break;
						}
					}
					if (needtoadd) {
						DrawLabelsId.add(i);
					}
				} else {
					DrawLabelsId.add(i);
				}
			}
		}
		return DrawLabelsId;
	}

	public void drawWithLabels(Canvas canvas, Context context, boolean getlabelid, MapView mMapView) {
		if (sortedShapes != null) {
			// Recomputes when asked to or when no label set exists yet, so drawLabelsInRect never
			// sees a null labelIds.
			if (getlabelid || getLabelIds() == null) {
				setLabelIds(computeLabelIds());
			}
			drawLabels(canvas, context);
		}
	}

	/**
	 * 在当前视图范围内绘制名称和图标
	 * 
	 * @param canvas
	 * @param context
	 */
	private void drawLabels(Canvas canvas, Context context) {

		Rect dirty = new Rect(left, top, right, bottom);
		this.drawLabelsInRect(canvas, context, dirty);
	}

	// 在特定的矩形限定内进行绘制
	private void drawLabelsInRect(Canvas canvas, Context context, Rect dirty) {
		textPaint.setTextSize(MapView.MAPTEXT.getTextsize());
		textPaint.setColor(MapView.MAPTEXT.getTextcolor());

		/**
		 * 绘制名称和绘制图标
		 * 
		 */
		Iterator<Integer> i = labelIds.iterator();
		while (i.hasNext()) {
			int Iteratorid = i.next();
			if (Iteratorid < sortedShapes.length && !RMStringUtils.isEmpty(sortedShapes[Iteratorid].mName)) {
				VMapPoint coord = sortedShapes[Iteratorid].labelPoint;
				// Strict bounds in map units: a label exactly on the edge of the visible area is
				// skipped.
				if (coord != null && coord.x < dirty.right && coord.x > dirty.left && coord.y > dirty.top && coord.y < dirty.bottom) {
					if (mMapView.getPoiIconMap().containsKey(sortedShapes[Iteratorid].mName)) {
						sortedShapes[Iteratorid].iconPath = mMapView.getPoiIconMap().get(sortedShapes[Iteratorid].mName);
					}
					if (!RMStringUtils.isEmpty(sortedShapes[Iteratorid].iconPath)) {
						try {
						    // 绘制图标
							InputStream in = XunluMap.getContext().getAssets().open(sortedShapes[Iteratorid].iconPath);
							Bitmap bmp = BitmapFactory.decodeStream(in);
							in.close();
							PointInfo mPoint = fromLocation(new Location(coord.x, coord.y));
							canvas.drawBitmap(bmp, mPoint.getX() - (bmp.getWidth() / 2), mPoint.getY() - (bmp.getHeight() / 2), textPaint);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The selected POI's text label is not drawn; its shape is already
						// highlighted in drawShapes.
						if (getSelectPoi() != null && sortedShapes[Iteratorid].poiNo == getSelectPoi().getPoiNo()) {
							continue;
						} else {
							if (sortedShapes[Iteratorid].labelOffset) {
							    // 重新计算偏移的标注位置并在中心绘制圆点
								int mx = (int) (4 * scale + mPaint.measureText(sortedShapes[Iteratorid].mName) / (2) * scale);
								// Recomputes the offset point with the current angle for later
								// passes. This frame's text still uses coord, read before the
								// update.
								sortedShapes[Iteratorid].labelPoint = new VMapPoint((int) (sortedShapes[Iteratorid].center.x + Math
										.cos(-mMapView.mapangle)
										* mx), (int) (sortedShapes[Iteratorid].center.y + Math.sin(-mMapView.mapangle) * mx));

								PointInfo mPoint = toScreenPoint(sortedShapes[Iteratorid].center);
								canvas.drawCircle(mPoint.getX(), mPoint.getY(), 2 * getDensity(), textPaint);
							}
							// 绘制名称
							PointInfo mPoint = fromLocation(new Location(coord.x, coord.y));
							int x = (int) mPoint.getX();
							// Moves the baseline down by textsize/(2*density) so the centred text
							// sits roughly level with the point.
							int y = (int) (mPoint.getY() + MapView.MAPTEXT.getTextsize() / (2 * getDensity()));
							drawText(canvas, sortedShapes[Iteratorid].mName, x, y, textPaint, MapView.MAPTEXT.getTextcolor());
						}

					}

				}
			}
		}

	}

	private PointInfo toScreenPoint(VMapPoint mCenter) {
		Location mLocation = new Location(mCenter.x, mCenter.y);
		return fromLocation(mLocation);

	}

	public void drawText(Canvas canvas, String name, int x, int y, Paint mPaint, int color) {
		// The colour is taken from the shared map text style before drawing.
		mPaint.setColor(MapView.MAPTEXT.getTextcolor());
		canvas.drawText(name, x, y, mPaint);

	}

	public void drawInRect(Canvas canvas, Rect dirty) {

		this.drawShapes(canvas, dirty, false);
	}

	public void drawShapes(Canvas canvas, Rect dirty, boolean isBackground) {
		if (canvas != null && this.getShapes() != null) {
			float toJpgScale = 1000;
			PointInfo TheMaxPoint = new PointInfo(getBuildWidth(), getBuildHeight());
			TheMaxPoint = mMapView.skewCoord(TheMaxPoint);
			// Ratio of the skewed building extent to the view's long and short sides, times 1000.
			// Used only when isBackground is set.
			toJpgScale = Math.max(TheMaxPoint.getY() / Math.max(mMapView.getHeight(), mMapView.getWidth()), TheMaxPoint.getX()
					/ Math.min(mMapView.getHeight(), mMapView.getWidth()))
					* toJpgScale;
			mPaint.setAntiAlias(true);
			VMapShape shapes[] = this.getShapes();
			// Each pass draws two shapes. The foot comes from the end of the level-sorted array,
			// so it is the highest level first, and is filled only when its style is the ground
			// style. The head comes from the start and gets all other fills and every border.
			for (int i = 0; i < shapes.length; i++) {
				// thinking foot shape&head shape in same style classify,draw
				// foot first then draw head
				VMapShape mshapeFoot = shapes[shapes.length - i - 1];
				currentStyle = mshapeFoot.style;
				// The selected POI is filled with a fixed colour in place of its style colour,
				// here and for head shapes.
				if (currentStyle != null && MapView.MAPGROUND.equals(currentStyle)) {
					if (mshapeFoot.intersects(dirty.left, dirty.right, dirty.bottom, dirty.top)) {
						Path path = this.buildPath(mshapeFoot, isBackground, toJpgScale);
						if (path != null && currentStyle.getColorfill() != -1) {
							mPaint.setStyle(Paint.Style.FILL);
							mPaint.setColor(currentStyle.getColorfill());
							if (getSelectPoi() != null && mshapeFoot.poiNo == getSelectPoi().getPoiNo()) {
								mPaint.setColor(-20091);
							}
							canvas.drawPath(path, mPaint);
						}
					}
				}

				VMapShape mshapeHead = shapes[i];
				currentStyle = mshapeHead.style;

				/**
				 * 修改shape中的样式信息
				 */
				for (POI poi : this.mMapView.getCustomPoiList()) {
					if (poi.getDrawStyle() != null && poi.getPoiNo() == mshapeHead.poiNo && this.mMapView.getBuildId().equals(poi.getBuildId())
							&& this.mMapView.getFloor().equals(poi.getFloor())) {
						currentStyle = poi.getDrawStyle();
					}
				}

				if (currentStyle != null && mshapeHead.intersects(dirty.left, dirty.right, dirty.bottom, dirty.top)) {
					Path path = this.buildPath(mshapeHead, isBackground, toJpgScale);
					if (path != null) {

						// Ground-style shapes get no fill here since the foot pass fills them;
						// they still get a border.
						if (currentStyle.getColorfill() != -1 && !MapView.MAPGROUND.equals(currentStyle)) {
							mPaint.setStyle(Paint.Style.FILL);
							mPaint.setColor(currentStyle.getColorfill());

							if (getSelectPoi() != null && mshapeHead.poiNo == getSelectPoi().getPoiNo()) {
								mPaint.setColor(-20091);
							}
					
							canvas.drawPath(path, mPaint);
						}

						if (currentStyle.getColorborder() != -1) {
							mPaint.setStyle(Paint.Style.STROKE);
							mPaint.setColor(currentStyle.getColorborder());
							mPaint.setStrokeWidth(currentStyle.getWidthborder());
							canvas.drawPath(path, mPaint);
						}
					}
				}
			}
		}
	}

	private Path buildPath(VMapShape mshape, boolean isBackground, float toJpgScale) {
		Path path = null;

		// Returns null, so the shape is not drawn, for named level 5–7 shapes smaller than 20
		// pixels in both directions. Example: at scale 50 a shape 800 units wide spans 16 pixels.
		// Background drawing never skips.
		if (mshape.mName == null || isBackground || !(mshape.level == 5 || mshape.level == 6 || mshape.level == 7)
				|| !(((mshape.maxX - mshape.minX) / this.scale) < 20
				&& ((mshape.maxY - mshape.minY) / this.scale) < 20)) {

			path = new Path();

			PointInfo mPoint ;
			if (isBackground) {
				// Background mode divides by toJpgScale and applies the view skew in place of the
				// viewport projection.
				mPoint = new PointInfo(this.layer.vertices[mshape.vertexIndices[0]].x / toJpgScale, this.layer.vertices[mshape.vertexIndices[0]].y / toJpgScale);
				mPoint = mMapView.skewCoord(mPoint);

			} else {
				mPoint = toScreenPoint(this.layer.vertices[mshape.vertexIndices[0]]);
			}
			path.moveTo(mPoint.getX(), mPoint.getY());

			// The loop revisits the first vertex after moveTo, and close() then seals the polygon.
			for (int j : mshape.vertexIndices) {

				PointInfo mPoint1;
				if (isBackground) {
					mPoint1 = new PointInfo(this.layer.vertices[j].x / toJpgScale, this.layer.vertices[j].y / toJpgScale);
					mPoint1 = mMapView.skewCoord(mPoint1);

				} else {
					mPoint1 = toScreenPoint(this.layer.vertices[j]);
				}
				path.lineTo(mPoint1.getX(), mPoint1.getY());
			}
			path.close();

		}
		return path;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	/**
	 * @return the sortedShapes
	 */
	public VMapShape[] getSortedShapes() {
		return sortedShapes;
	}

	/**
	 * @param shapesSort
	 *            the sortedShapes to set
	 */
	public void setSortedShapes(VMapShape[] shapesSort) {
		this.sortedShapes = shapesSort;
	}

	/**
	 * @return the layer
	 */
	public VMapLayer getLayer() {
		return layer;
	}

	/**
	 * @param layer
	 *            the layer to set
	 */
	public void setLayer(VMapLayer layer) {
		this.layer = layer;
	}

	/**
	 * @return the buildWidth
	 */
	public float getBuildWidth() {
		return buildWidth;
	}

	/**
	 * @param buildwidth
	 *            the buildWidth to set
	 */
	public void setBuildWidth(float buildwidth) {
		this.buildWidth = buildwidth;
	}

	/**
	 * @return the density
	 */
	public float getDensity() {
		return density;
	}

	/**
	 * @param density
	 *            the density to set
	 */
	public void setDensity(float density) {
		this.density = density;
	}

	/**
	 * @return the buildHeight
	 */
	public float getBuildHeight() {
		return buildHeight;
	}

	/**
	 * @param buildheight
	 *            the buildHeight to set
	 */
	public void setBuildHeight(float buildheight) {
		this.buildHeight = buildheight;
	}

	/**
	 * @return the selectPoi
	 */
	public POI getSelectPoi() {
		return selectPoi;
	}

	/**
	 * @param selectPoi
	 *            the selectPoi to set
	 */
	public void setSelectPoi(POI selectPoi) {
		this.selectPoi = selectPoi;
	}

	/**
	 * @return the shapes
	 */
	public VMapShape[] getShapes() {
		return shapes;
	}

	/**
	 * @param shapes
	 *            the shapes to set
	 */
	public void setShapes(VMapShape[] shapes) {
		this.shapes = shapes;
	}

	/**
	 * @return the labelIds
	 */
	public HashSet<Integer> getLabelIds() {
		return labelIds;
	}

	public int getBaseLevel() {
		return 0;
	}

	public boolean isOpened() {
		return opened;
	}

	public String getPath() {
		return path;
	}

	public void close() {
		// Only the layer and the loaded path are cleared; shapes and sortedShapes keep their arrays.
		this.path = null;
		if (this.layer != null) {
			this.layer.clear();
		}

	}

}

/*
 * Shows one floor of a building. initMapConfig records the floor and shows any kept map file. It
 * then fetches the file on a worker thread and, on the main thread, reloads only if the bytes
 * differ. onDraw paints the background, then the renderer's shapes and labels for the current
 * centre, scale and selected POI, then each layer. Touches become drags, pinch zoom, flings and
 * taps, and taps go to the top layer first. The getLabels flag is raised by changes of scale,
 * angle or map and by a slow drag's end. It asks for labels on the next draw, which clears it.
 */
package com.jalbemex.frm.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.jalbemex.common.model.POI;
import com.jalbemex.common.model.RMLocation;
import com.jalbemex.common.style.DrawStyle;
import com.jalbemex.frm.drawmap.FlingAnimator;
import com.jalbemex.frm.drawmap.MapRenderer;
import com.jalbemex.frm.model.Location;
import com.jalbemex.frm.model.PointInfo;
import com.jalbemex.frm.utils.Handlerlist;
import com.jalbemex.frm.utils.RMHttp;
import com.jalbemex.frm.vmap.VMapLayer;
import com.jalbemex.frm.vmap.VMapShape;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The indoor map. Positions are metres; scale is metres per pixel; mapangle is radians, while
 * setMapAngle and getMapAngle take degrees. initMapConfig fetches a floor's map file (kept in
 * app storage) and reports to Handlerlist: 1 start, 904 downloaded / 905 failed (906 / 907 when
 * a kept file is updated), 2 loaded. Touches pan, pinch-zoom and fling, and reach the layers'
 * onTap, top layer first.
 */
public class MapView extends View {

	public static final DrawStyle MAPGROUND = new DrawStyle(0xFFF4EFE6, 0xFFB9AE9C, 2, 0, 0);
	public static final DrawStyle MAPTEXT = new DrawStyle(-1, -1, 0, 24, 0xFF333333);
	/**
	 * The distance in pixels a single finger must travel from its down point before dragging
	 * starts. It is also TapPOILayer's hit radius around POI markers.
	 */
	static final int TOUCH_SLOP = 20;
	/**
	 * Pixels per second on either axis above which lifting after a drag starts a fling.
	 */
	private static final int FLING_VELOCITY = 500;

	/**
	 * Radians. Writing the field directly, unlike setMapAngle, does not raise getLabels.
	 */
	public volatile float mapangle;
	/**
	 * Starts empty rather than null, so equals calls on it in onShownFloor are valid before
	 * initMapConfig.
	 */
	private String buildId = "";
	private String floor = "";
	/**
	 * Metres per pixel, so 0.1 shows 10 pixels per metre.
	 */
	private volatile float scale = 0.1f;
	private volatile float centerX, centerY;
	/**
	 * True while a fit asked for by initScale still waits for a map or a view size. load and
	 * onSizeChanged retry the fit.
	 */
	private boolean fitPending;
	private volatile boolean getLabels = true;
	private int backgroundColor = Color.WHITE;
	private RMLocation myCurrentLocation;
	private final MapRenderer renderer;
	private final FlingAnimator flingAnimator;
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write, so layers can be added or cleared while onDraw or dispatchTap iterates over
	 * them.
	 */
	private final List<MapLayer> layers = new CopyOnWriteArrayList<MapLayer>();
	private final HashMap<String, String> poiIconMap = new HashMap<String, String>();
	private final List<POI> customPoiList = new ArrayList<POI>();
	private VelocityTracker velocity;
	private float downX, downY, lastX, lastY, lastSpan;
	private boolean moved;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new MapRenderer(this);
		renderer.setDensity(getResources().getDisplayMetrics().density);
		flingAnimator = new FlingAnimator(this);
	}

	public void initMapConfig(final String buildId, final String floor) {
		this.buildId = buildId;
		this.floor = floor;
		Handlerlist.getInstance().notifyStatus(1, null);
		// For example, build B1 and floor F2 are kept as map/B1_F2.json under the app's files
		// directory.
		final File file = new File(getContext().getFilesDir(), "map/" + buildId + "_" + floor + ".json");
		final boolean kept = file.exists();
		// A kept file is shown at once, before the network answer arrives.
		if (kept) {
			load(file, buildId, floor);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				boolean changed = false;
				try {
					// A blocking POST on this worker thread. A non-200 answer is thrown as an
					// IOException and lands in the catch.
					byte[] data = RMHttp.fetch("mapfile", "{\"buildid\":\"" + buildId + "\",\"floor\":\"" + floor + "\"}");
					// The file is rewritten only when none was kept or the bytes differ. If
					// reading the kept file throws, changed stays false and status becomes 907.
					changed = !kept || !Arrays.equals(data, read(file));
					if (changed) {
						file.getParentFile().mkdirs();
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
					// The status reports whether the fetch succeeded, not whether the file
					// changed: a kept file gives 906 even when the bytes are identical.
					status = kept ? 906 : 904;
				} catch (IOException e) {
					status = kept ? 907 : 905;
				}
				final int done = status;
				final boolean reload = changed;
				// Notification and reload run on the main thread, where onDraw uses the renderer.
				main.post(new Runnable() {
					@Override
					public void run() {
						Handlerlist.getInstance().notifyStatus(done, null);
						if (reload) {
							// The renderer's current map is closed before load opens the new file.
							renderer.close();
							load(file, buildId, floor);
						}
					}
				});
			}
		}).start();
	}

	private static byte[] read(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] data = new byte[(int) f.length()];
		f.readFully(data);
		f.close();
		return data;
	}

	private void load(File file, String buildId, String floor) {
		// Ignores a load for a floor that is no longer current, such as after initMapConfig was
		// called again before the fetch finished.
		if (!buildId.equals(this.buildId) || !floor.equals(this.floor)) {
			return;
		}
		renderer.loadLayer(file.getPath(), buildId, floor);
		// A fit asked for before any map existed is done now that the bounds are known.
		if (fitPending) {
			initScale();
		}
		getLabels = true;
		refreshMap();
		// Status 2 follows each successful load. A kept file followed by a changed download
		// therefore sends it twice.
		Handlerlist.getInstance().notifyStatus(2, null);
	}

	/**
	 * Fits the whole floor into the view, now or as soon as the map and the view size are known.
	 */
	public void initScale() {
		VMapLayer layer = renderer.getLayer();
		// Waits while there is no layer, no bounds, or a zero-sized view.
		fitPending = layer == null || layer.bounds == null || getWidth() == 0 || getHeight() == 0;
		if (!fitPending) {
			VMapLayer.Bounds b = layer.bounds;
			// Bounds are divided by 1000 to get metres. For extents of 40000 and 20000 in an
			// 800x1200 view, the scale is 40 / 800 = 0.05, which fits the longer extent across the
			// shorter view side.
			scale = Math.max(b.extentX, b.extentY) / 1000f / Math.min(getWidth(), getHeight());
			// Centre of the bounds in metres: origin 0 with extent 40000 gives 20.
			centerX = (b.originX + b.extentX / 2f) / 1000f;
			centerY = (b.originY + b.extentY / 2f) / 1000f;
			getLabels = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (fitPending) {
			initScale();
		}
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
		// An explicit scale cancels any pending fit, so a later load or resize does not override
		// it.
		fitPending = false;
		getLabels = true;
	}

	public Location getCenter() {
		return new Location(centerX, centerY);
	}

	public void setCenter(Location location) {
		setCenter(location.getX(), location.getY());
	}

	/**
	 * Neither redraws nor raises getLabels.
	 */
	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public float getMapAngle() {
		return (float) Math.toDegrees(mapangle);
	}

	public void setMapAngle(float degrees) {
		// Degrees in, radians stored: 90 becomes about 1.571.
		mapangle = (float) Math.toRadians(degrees);
		getLabels = true;
	}

	public String getBuildId() {
		return buildId;
	}

	public String getFloor() {
		return floor;
	}

	public void setMapBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void putPoiIcon(String poiName, String assetFile) {
		poiIconMap.put(poiName, assetFile);
	}

	public HashMap<String, String> getPoiIconMap() {
		return poiIconMap;
	}

	public List<POI> getCustomPoiList() {
		return customPoiList;
	}

	public RMLocation getMyCurrentLocation() {
		return myCurrentLocation;
	}

	public void setMyCurrentLocation(RMLocation location) {
		myCurrentLocation = location;
		refreshMap();
	}

	public void addMapLayer(MapLayer layer) {
		layers.add(layer);
	}

	public List<MapLayer> getLayers() {
		return layers;
	}

	/**
	 * Every layer gets destroyLayer before the list is emptied.
	 */
	public void clearLayers() {
		for (MapLayer layer : layers) {
			layer.destroyLayer();
		}
		layers.clear();
	}

	/**
	 * Returns the first TapPOILayer in insertion order, or null. onDraw uses it to pass the
	 * selected POI to the renderer.
	 */
	public TapPOILayer getTapPOILayer() {
		for (MapLayer layer : layers) {
			if (layer instanceof TapPOILayer) {
				return (TapPOILayer) layer;
			}
		}
		return null;
	}

	/**
	 * postInvalidate may be called from any thread. The redraw happens later on the UI thread.
	 */
	public void refreshMap() {
		postInvalidate();
	}

	public void setGetLabels(boolean getLabels) {
		this.getLabels = getLabels;
	}

	public boolean Isfling() {
		return flingAnimator.isRunning();
	}

	/**
	 * A flat map has no skew.
	 */
	public PointInfo skewCoord(PointInfo point) {
		return point;
	}

	/**
	 * Metres to view pixels, turned by the map angle about the view centre.
	 */
	public PointInfo fromLocation(Location location) {
		// For example, with scale 0.1, centre (10,10), angle 0 and an 800x600 view, the point
		// (12,10) gives x = 20 px and lands at (420,300).
		float x = (location.getX() - centerX) / scale;
		float y = (location.getY() - centerY) / scale;
		double cos = Math.cos(mapangle), sin = Math.sin(mapangle);
		return new PointInfo((float) (x * cos - y * sin) + getWidth() / 2f, (float) (x * sin + y * cos) + getHeight() / 2f);
	}

	/**
	 * View pixels to metres: the inverse of fromLocation.
	 */
	public Location toLocation(float px, float py) {
		float x = px - getWidth() / 2f;
		float y = py - getHeight() / 2f;
		double cos = Math.cos(mapangle), sin = Math.sin(mapangle);
		// Rotates by minus mapangle and multiplies by scale. toLocation(fromLocation(p)) therefore
		// gives back p, up to float rounding.
		return new Location((float) (x * cos + y * sin) * scale + centerX, (float) (-x * sin + y * cos) * scale + centerY);
	}

	/**
	 * The POI of the top map shape with a POI number under a view point, or null.
	 */
	public POI poiAt(float px, float py) {
		VMapShape[] shapes = renderer.getShapes();
		if (shapes == null) {
			return null;
		}
		Location l = toLocation(px, py);
		// Scans from the last shape, so the shape drawn on top wins.
		for (int i = shapes.length - 1; i >= 0; i--) {
			VMapShape s = shapes[i];
			// Shapes are in thousandths of a metre, so 12.3456 m becomes 12345 after the int cast.
			if (s.poiNo > 0 && s.contains((int) (l.getX() * 1000), (int) (l.getY() * 1000))) {
				// The POI sits at the shape's centre, not at the tapped point.
				return new POI(s.poiNo, s.mName, buildId, floor, s.center.x / 1000f, s.center.y / 1000f);
			}
		}
		return null;
	}

	/**
	 * Moves the map with a drag from (x1, y1) to (x2, y2) in view pixels.
	 */
	public void dragToAnimate(float x1, float y1, float x2, float y2) {
		// The screen drag is rotated back into map axes and scaled. The centre moves against the
		// finger, so the content follows it: with angle 0 and scale 0.1, a 50 px drag to the right
		// moves centreX 5 m left.
		float dx = x2 - x1, dy = y2 - y1;
		double cos = Math.cos(mapangle), sin = Math.sin(mapangle);
		centerX -= (float) (dx * cos + dy * sin) * scale;
		centerY -= (float) (-dx * sin + dy * cos) * scale;
		refreshMap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		// Until a map is loaded, only the background is drawn, and the layers are skipped as well.
		if (renderer.getShapes() == null) {
			return;
		}
		TapPOILayer tap = getTapPOILayer();
		renderer.updateViewport(centerX, centerY, scale, getWidth(), getHeight(), tap == null ? null : tap.getPOI());
		renderer.draw(canvas);
		renderer.drawWithLabels(canvas, getContext(), getLabels, this);
		// Cleared after one draw, so labels are rebuilt only when something asks for them.
		getLabels = false;
		// Later layers paint over earlier ones, which is why dispatchTap walks the list in
		// reverse.
		for (MapLayer layer : layers) {
			layer.draw(canvas);
		}
	}

	private void dispatchTap(MotionEvent event) {
		// Starts at the top layer, and the first layer that returns true ends the dispatch.
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).onTap(event)) {
				return;
			}
		}
	}

	/**
	 * Distance between the first two pointers, so the event must hold at least two.
	 */
	private static float span(MotionEvent e) {
		return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// One tracker per gesture: it is obtained on the first event and recycled on up or cancel.
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(e);
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running fling.
				flingAnimator.stop();
				downX = lastX = e.getX();
				downY = lastY = e.getY();
				moved = false;
				// Layers see the down event too. TapPOILayer acts only on ACTION_UP.
				dispatchTap(e);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastSpan = span(e);
				// A second finger turns the gesture into a pinch, so lifting will not count as a
				// tap.
				moved = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (e.getPointerCount() > 1) {
					float span = span(e);
					if (lastSpan > 0 && span > 0) {
						// Spreading the fingers lowers metres per pixel, which zooms in: a span
						// going from 100 to 200 halves the scale.
						setScale(scale * lastSpan / span);
					}
					lastSpan = span;
				} else {
					// Once either axis passes the slop from the down point, moved stays true for
					// the rest of the gesture.
					moved |= Math.abs(e.getX() - downX) >= TOUCH_SLOP || Math.abs(e.getY() - downY) >= TOUCH_SLOP;
					if (moved) {
						// Drags from the previous event's point, so each move applies only its own
						// increment.
						dragToAnimate(lastX, lastY, e.getX(), e.getY());
					}
				}
				lastX = e.getX();
				lastY = e.getY();
				refreshMap();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Takes the finger that stays as the new drag origin, so the map does not jump. A
				// lastSpan of 0 skips scaling until a new span is recorded.
				int rest = e.getActionIndex() == 0 ? 1 : 0;
				lastX = e.getX(rest);
				lastY = e.getY(rest);
				lastSpan = 0;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocities in pixels per second.
				velocity.computeCurrentVelocity(1000);
				float vx = velocity.getXVelocity(), vy = velocity.getYVelocity();
				// A gesture that never passed the slop counts as a tap, a fast one flings, and a
				// slow drag only asks for new labels. A cancel also reaches the layers.
				if (!moved) {
					dispatchTap(e);
				} else if (Math.abs(vx) > FLING_VELOCITY || Math.abs(vy) > FLING_VELOCITY) {
					flingAnimator.fling(vx, vy, downX, downY, e.getX(), e.getY());
				} else {
					getLabels = true;
				}
				velocity.recycle();
				velocity = null;
				refreshMap();
				break;
			default:
				break;
		}
		// Always consumes the event, so the view keeps receiving the whole gesture.
		return true;
	}
}

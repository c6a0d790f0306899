/*
 * Animates a trace over a zoomable image. The constructor turns the trace points into one smoothed
 * path and turns each event into a path length, sorted ascending. An ObjectAnimator then drives
 * setProgress from 0 to 1. Each call redraws the reached part of the path into the image's sub
 * bitmap, posts a reported event to the listener for each event length now passed, and stores the
 * current point as a RuloPoint tag on the marker view. refreshRuloPoint and syncRuloPoint read
 * that tag to place the marker in screen coordinates. start shows the container and replays
 * events; stop cancels and removes the marker.
 */
package com.zennolor.GRS830.activity.cleanuprecord.fragment;

import app.cleanup.summary.EventPointView;
import app.cleanup.summary.OnEventPointAddedListener;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;

import app.util.PreferenceStore;

import com.zennolor.GRS830.activity.PanaRuloApplication;
import com.zennolor.GRS830.common.view.gestureview.ZoomableImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.exception.AreaInfo;
import app.evvimex.MapData;
import app.evvimex.TracePathKt;
import app.evvimex.TracePointData;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public final class TraceDrawer {
	private final ZoomableImageView imageView;
	private final FrameLayout ruloPointContainer;
	private final PathMeasure pathMeasure;
	private final Handler handler;
	/**
	 * One shared instance, so stop can remove pending posts with removeCallbacks.
	 */
	private final Runnable frameUpdater;
	private final Canvas canvas;
	private Paint tracePaint;
	private ObjectAnimator animator;
	private EventPointView ruloPointView;
	private OnEventPointAddedListener listener = null;
	private int adjusterSize;
	/**
	 * Per-event path lengths, sorted ascending at the end of the constructor.
	 */
	private List<EventDrawInformation> eventDraws;

	/**
	 * @param trace_
	 *     航跡
	 * @param areaInfoList_
	 *     イベント情報
	 * @param scale_
	 *     航跡描画時の調整値。航跡の太さに反映される
	 * @param mapData_
	 *     地図情報
	 */
	public TraceDrawer(
			ZoomableImageView zoomableImageView,
			FrameLayout ruloPointContainer,
			List<TracePointData> trace_,
			List<? extends AreaInfo> areaInfoList_,
			int scale_,
			MapData mapData_
	) {
		this.imageView = zoomableImageView;
		this.ruloPointContainer = ruloPointContainer;
		this.canvas = new Canvas(zoomableImageView.getBitmapSub());
		this.tracePaint = new Paint();
		this.pathMeasure = new PathMeasure();
		this.handler = new Handler(Looper.getMainLooper());
		this.frameUpdater = () -> refreshRuloPoint(this);
		this.eventDraws = new ArrayList<>();
		this.tracePaint.setStyle(Paint.Style.STROKE);
		this.tracePaint.setColor(Color.parseColor("#73bae5"));
		this.tracePaint.setAntiAlias(true);
		this.tracePaint.setStrokeJoin(Paint.Join.BEVEL);
		this.tracePaint.setStrokeCap(Paint.Cap.BUTT);
		// Stroke width grows with the scale: a scale of 5 gives 2.0.
		this.tracePaint.setStrokeWidth(0.4f * scale_);

		Context context = ruloPointContainer.getContext();
		this.ruloPointView = new EventPointView(context);

		List<TracePointData> preprocessedTrace = TracePathKt.removeConsecutiveDuplicates(trace_);
		long originalSpeed = PreferenceStore.loadTrajectorySpeed(PanaRuloApplication.getAppContext());
		// Duration in milliseconds is the deduplicated point count times 1000 divided by the
		// stored speed: 300 points at 150 gives 2000 ms. A stored zero gives 1 ms.
		long speed = originalSpeed != 0L ? (preprocessedTrace.size() * 1000 / originalSpeed) : 1L;

		Iterable smoothedTrace = TracePathKt.smoothTrace(preprocessedTrace, mapData_);
		Collection rawTrace = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(smoothedTrace, 10));
		for (TracePointData point : (Iterable<TracePointData>) smoothedTrace) {
			rawTrace.add(point.roundCoordinates());
		}

		// The rounded points pass through removeConsecutiveDuplicates again before reduceTrace,
		// and the result is the path the animation measures.
		List<TracePointData> trace = TracePathKt.reduceTrace(TracePathKt.removeConsecutiveDuplicates(CollectionsKt.toList(rawTrace)), mapData_);
		this.pathMeasure.setPath(TracePathKt.toSmoothPath(trace, mapData_, scale_), false);

		// The property name "progress" is resolved to setProgress.
		this.animator = ObjectAnimator
				.ofFloat(this, "progress", 0f, 1f);
		this.animator.setInterpolator(new LinearInterpolator());
		this.animator.setDuration(speed);

		if (areaInfoList_ != null) {
			PathMeasure eventPathMeasure = new PathMeasure();
			int lastIndex = CollectionsKt.getLastIndex(trace);
			// For each event, the first trace point whose frame number reaches the event's index
			// sets the event's length. With index 40 and frame numbers 10, 30, 50, the path is
			// built over points 0 to 2. With an empty trace no entry is added.
			for (AreaInfo info : areaInfoList_) {
				int index = 0;
				for (TracePointData point : trace) {
					if (info.getIndex() <= point.getFrameNumber()) {
						// IntRange is inclusive, so the matching point is part of the measured
						// path.
						List<TracePointData> eventPointsToDraw = CollectionsKt.slice(trace, new IntRange(0, index));
						Path eventPointPath = TracePathKt.toSmoothPath(eventPointsToDraw, mapData_, scale_);
						eventPathMeasure.setPath(eventPointPath, false);
						float length = eventPathMeasure.getLength();
						this.eventDraws.add(new EventDrawInformation(length, info, false));
						break;
					} else {
						if (index == lastIndex) {
							// No point reached the event's index, so the event sits at the full
							// path length and fires when the animation ends.
							float length = this.pathMeasure.getLength();
							this.eventDraws.add(new EventDrawInformation(length, info, false));
						}
					}
					index++;
				}
			}

			CollectionsKt.sortWith(this.eventDraws, (first, second) -> {
				return Float.compare(first.getLength(), second.getLength());
			});
		}
	}

	private Pair<Float, Float> toScreenPosition(float x, float y) {
		float scale = imageView.getmatrixScale();
		float translationX = imageView.getMatrixTranslationX();
		float translationY = imageView.getMatrixTranslationY();
		// Applies the image matrix: with scale 2 and translation 10, x = 5 maps to 20.
		return new Pair<>((x * scale) + translationX, (y * scale) + translationY);
	}

	private void postEvent(AreaInfo event) {
		// Posting defers the listener call until the current frame's work has finished on the main
		// thread.
		handler.post(() -> dispatchEvent(this, event));
	}

	private static void dispatchEvent(TraceDrawer traceDrawer, AreaInfo event) {
		OnEventPointAddedListener listener = traceDrawer.listener;
		// With no listener the event is dropped, but setProgress has already marked it drawn.
		if (listener != null) {
			listener.onEventPointAdded(event);
		}
	}

	private void moveRuloPointTo(float x, float y) {
		ruloPointView.setVisibility(View.VISIBLE);
		ruloPointView.setScale(imageView.getmatrixScale());

		Pair<Float, Float> pos = toScreenPosition(x, y);
		ruloPointView.setX(pos.getFirst());
		ruloPointView.setY(pos.getSecond());
	}

	private static void refreshRuloPoint(TraceDrawer traceDrawer) {
		FrameLayout ruloPointContainer = traceDrawer.ruloPointContainer;
		int visibility = ruloPointContainer.getVisibility();
		// The container is only visible between start and stop, so frames outside that window are
		// ignored.
		if (visibility != View.VISIBLE) {
			return;
		}

		ImageView ruloPointView = traceDrawer.ruloPointView;
		Object tag = ruloPointView.getTag();
		if (!(tag instanceof RuloPoint)) {
			tag = null;
		}
		RuloPoint point = (RuloPoint) tag;
		if (point == null) {return;}

		// The marker view is added on the first frame after stop has emptied the container.
		if (ruloPointContainer.getChildCount() == 0) {
			ruloPointContainer.addView(traceDrawer.ruloPointView);
		}

		Handler handler = traceDrawer.handler;
		handler.post(() -> placeRuloPoint(traceDrawer, point));
	}

	private static void placeRuloPoint(TraceDrawer traceDrawer, RuloPoint point) {
		traceDrawer.moveRuloPointTo(point.x, point.y);
	}

	/**
	 * Keep stops the setter from being removed or renamed, because ObjectAnimator finds it by name
	 * at run time.
	 */
	@Keep
	public void setProgress(float value) {
		Path path = new Path();
		// The distance reached along the path: a length of 500 at progress 0.3 gives 150.
		float traceProgress = pathMeasure.getLength() * value;
		for (EventDrawInformation log : eventDraws) {
			if (log.isDrawn()) {continue;}
			if (!(log.getLength() <= traceProgress)) {continue;}

			// Each event is reported once per run; start resets the flags.
			postEvent(log.getData());
			log.setDrawn(true);
		}

		pathMeasure.getSegment(0, traceProgress, path, true);
		// The bitmap is cleared and the whole reached part is redrawn each frame, not drawn
		// incrementally.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawPath(path, tracePaint);

		float[] coordinates = new float[2];
		pathMeasure.getPosTan(traceProgress, coordinates, null);
		float x = coordinates[0];
		float y = coordinates[1];
		// Exact comparison; LinearInterpolator ends the animation at exactly 1.
		boolean isFinished = value == 1f;

		ImageView ruloPointView = this.ruloPointView;
		Object tag = ruloPointView.getTag();
		if (!(tag instanceof RuloPoint)) {
			tag = null;
		}
		RuloPoint point = (RuloPoint) tag;
		if (point != null) {
			point.x = x;
			point.y = y;
			point.setFinished(isFinished);
		} else {
			// The point is updated in place if one is already stored; otherwise a new one is
			// created.
			point = new RuloPoint(x, y, isFinished);
		}
		ruloPointView.setTag(point);
		// The marker is moved through the handler, after the tag holds this frame's point.
		handler.post(frameUpdater);

		imageView.invalidate();
	}

	public final void hideRuloPoint() {
		ImageView ruloPointView = this.ruloPointView;
		ruloPointView.setVisibility(View.INVISIBLE);
	}

	public final boolean isAnimating() {
		return animator.isRunning();
	}

	public final void setListener(OnEventPointAddedListener listener_) {
		if (listener_ == null) {
			// Clearing the list, which is built only in the constructor, stops all event reports
			// for this drawer, even after a later start.
			eventDraws.clear();
		}
		listener = listener_;
	}

	public final void setAdjusterSize(int size_) {
		// The marker's adjuster is sized in screen pixels using the current zoom.
		ruloPointView.setScaleAdjusterSize((int) (size_ * imageView.getmatrixScale()));
		adjusterSize = size_;
	}

	public final void start() {
		animator.start();
		ruloPointContainer.setVisibility(View.VISIBLE);

		for (EventDrawInformation info : eventDraws) {
			// Resetting the flags lets every event fire again when the animation is replayed.
			info.setDrawn(false);
		}
	}

	public final void stop() {
		animator.cancel();
		handler.removeCallbacks(frameUpdater);
		// With the tag cleared, refreshRuloPoint and syncRuloPoint find no point until setProgress
		// stores a new one.
		ruloPointView.setTag(null);
		ruloPointContainer.removeAllViews();
		ruloPointContainer.setVisibility(View.INVISIBLE);
	}

	/**
	 * 航跡ポイントアイコンの表示位置を合わせる。
	 *
	 * アニメーション中はアニメーション側で表示位置を合わせるため何もしない。
	 */
	public final void syncRuloPoint() {
		final FrameLayout ruloPointContainer = this.ruloPointContainer;
		if (ruloPointContainer.getVisibility() != View.VISIBLE || isAnimating()) {
			return;
		}

		// Uses the point from the last frame and places it again under the image's current matrix.
		EventPointView eventPointView = ruloPointView;
		Object tag = eventPointView.getTag();
		RuloPoint point = tag instanceof RuloPoint ? (RuloPoint) tag : null;
		if (point != null) {
			moveRuloPointTo(point.x, point.y);
		}
	}
}

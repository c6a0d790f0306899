/*
 * A point in trace coordinates that also records whether the trace animation had reached its end
 * when the point was set.
 */
package com.zennolor.GRS830.activity.cleanuprecord.fragment;

import android.graphics.PointF;

final class RuloPoint extends PointF {
	private boolean finished;

	public RuloPoint(float x, float y) {
		super(x, y);
	}

	public RuloPoint(float x, float y, boolean finished) {
		this(x, y);
		this.finished = finished;
	}

	public final void setFinished(boolean finished) {
		this.finished = finished;
	}
}

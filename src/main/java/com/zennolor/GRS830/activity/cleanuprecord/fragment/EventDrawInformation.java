/*
 * Holds one event's position along the drawn trace, as a path length, together with the event data
 * and a mutable flag for whether that event has already been reported. Equality and hashing take
 * in all three fields, so flipping the drawn flag changes both.
 */
package com.zennolor.GRS830.activity.cleanuprecord.fragment;

import kotlin.jvm.internal.Intrinsics;

import app.exception.AreaInfo;

final class EventDrawInformation {
	private final float length;
	private final AreaInfo data;
	private boolean drawn;

    public EventDrawInformation(float length, AreaInfo data, boolean drawn) {
        this.length = length;
        this.data = data;
        this.drawn = drawn;
    }

    public final AreaInfo getData() {
		return data;
	}

	public final boolean isDrawn() {
		return drawn;
	}

	public final float getLength() {
		return this.length;
	}

	public final void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventDrawInformation)) return false;

        EventDrawInformation that = (EventDrawInformation) o;

        // The length is boxed before comparison, so it follows Float.equals: NaN equals NaN, while
        // 0.0f and -0.0f differ.
        if (!Intrinsics.areEqual(Float.valueOf(this.length), that.length)) return false;
        if (!Intrinsics.areEqual(this.data, that.data)) return false;
        return this.drawn == that.drawn;
    }

    @Override
    public int hashCode() {
        // floatToIntBits keeps the hash consistent with the boxed-Float comparison in equals.
        int result = Float.floatToIntBits(this.length);
        result = 31 * result + this.data.hashCode();
        result = 31 * result + (this.drawn ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EventDrawInformation(traceLength=" + this.length + ", data=" + this.data + ", hasDrawn=" + this.drawn + ")";
    }
}

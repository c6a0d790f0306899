/*
 * Parcelable creator that rebuilds ExtendableSavedState from a parcel and passes the class loader
 * through when one is given.
 */
package ui.state;

import android.os.Parcel;
import android.os.Parcelable;

final class StateCreator implements Parcelable.ClassLoaderCreator<ExtendableSavedState> {

    @Override
    public ExtendableSavedState createFromParcel(final Parcel parcel) {
        // Without a loader argument, null is passed as the class loader.
        return new ExtendableSavedState(parcel, null);
    }

    @Override
    public ExtendableSavedState createFromParcel(final Parcel parcel, final ClassLoader classLoader) {
        return new ExtendableSavedState(parcel, classLoader);
    }

    @Override
    public ExtendableSavedState[] newArray(final int n) {
        return new ExtendableSavedState[n];
    }
}

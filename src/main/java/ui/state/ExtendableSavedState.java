/*
 * Saved view state that carries, besides the parent state, a map from string keys to Bundles. It
 * is written as the parent state, a count, the key array and then the Bundle array, and the parcel
 * constructor reads them back in the same order, pairing keys and bundles by index.
 */
package ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

import androidx.collection.SimpleArrayMap;

public class ExtendableSavedState extends AbsSavedState {

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR;
    public final SimpleArrayMap<String, Bundle> states;

    static {
        CREATOR = new StateCreator();
    }

    ExtendableSavedState(final Parcel parcel, final ClassLoader classLoader) {
        super(parcel, classLoader);
        // The count sizes both arrays, so each array read fills exactly the number of entries
        // written.
        final int int1 = parcel.readInt();
        final String[] array = new String[int1];
        parcel.readStringArray(array);
        final Bundle[] array2 = new Bundle[int1];
        // Bundle.CREATOR rebuilds each Bundle, and key i pairs with bundle i.
        parcel.readTypedArray(array2, Bundle.CREATOR);
        this.states = new SimpleArrayMap<>(int1);
        for (int i = 0; i < int1; ++i) {
            this.states.put(array[i], array2[i]);
        }
    }

    public ExtendableSavedState(final Parcelable parcelable) {
        super(parcelable);
        // Starts empty, for callers to fill before the state is saved.
        this.states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        super.writeToParcel(parcel, n);
        final int size = this.states.size();
        parcel.writeInt(size);
        final String[] array = new String[size];
        final Bundle[] array2 = new Bundle[size];
        // Both arrays follow the map's index order, which keeps keys and bundles paired.
        for (int i = 0; i < size; ++i) {
            array[i] = this.states.keyAt(i);
            array2[i] = this.states.valueAt(i);
        }
        parcel.writeStringArray(array);
        // Flag 0 writes each Bundle with no special write flags.
        parcel.writeTypedArray(array2, 0);
    }
}

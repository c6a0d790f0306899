/*
 * Unchecked exception whose message appends the parcel's current data position and total data
 * size.
 */
package app.parcel;

import android.os.Parcel;

public class ParcelException extends RuntimeException {
    public ParcelException(String msg, Parcel p) {
        super(msg + " Parcel: pos=" + p.dataPosition()
                + " size=" + p.dataSize());
    }
}

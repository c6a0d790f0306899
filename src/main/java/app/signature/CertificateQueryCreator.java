/*
 * Rebuilds a CertificateQuery from a parcel written as a sequence of tagged fields, reading a
 * string, a binder and two booleans by field id.
 */
package app.signature;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelHelper;

public final class CertificateQueryCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new CertificateQuery[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int beginHeader = ParcelHelper.beginHeader(parcel);
        String str = null;
        IBinder iBinder = null;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // The value from beginHeader serves as the end position of this object; fields are read
        // until the parcel position reaches it.
        while (parcel.dataPosition() < beginHeader) {
            int readHeader = ParcelHelper.readHeader(parcel);
            switch (ParcelHelper.getFieldId(readHeader)) {
                case 1:
                    str = ParcelHelper.readString(parcel, readHeader);
                    break;
                case 2:
                    iBinder = ParcelHelper.readBinder(parcel, readHeader);
                    break;
                case 3:
                    firstFlag = ParcelHelper.readBoolean(parcel, readHeader);
                    break;
                case 4:
                    secondFlag = ParcelHelper.readBoolean(parcel, readHeader);
                    break;
                // Unknown field ids are skipped, and fields that never appear keep null or false.
                default:
                    ParcelHelper.skipField(parcel, readHeader);
                    break;
            }
        }
        ParcelHelper.finishHeader(parcel, beginHeader);
        // Arguments follow field ids 1 to 4 in order.
        return new CertificateQuery(str, iBinder, firstFlag, secondFlag);
    }
}

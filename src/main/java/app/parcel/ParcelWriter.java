package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {
    /**
     * Begins an inlined object with the current size. When the object is
     * finished (calls finishObjectHeader(int), write the total size.
     *
     * @param parcel
     * @return start position of header is returned for finishing the object
     */
    public static int beginObjectHeader(Parcel parcel) {
        // Uses field ID 20293 in the long header form; the total size is patched in by
        // finishObjectHeader.
        return writeHeaderStart(parcel, 20293);
    }

    /**
     * Completes an inlined object. This number should match the start header
     * from the call to beginObjectHeader(int).
     *
     * @param parcel
     * @param startPosition
     */
    public static void finishObjectHeader(Parcel parcel, int startPosition) {
        // startPosition must be the value beginObjectHeader returned, and any nested fields must
        // be finished first.
        finishHeader(parcel, startPosition);
    }

    /**
     * Writes a boolean to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     */
    public static void writeBoolean(Parcel parcel, int fieldId, boolean val) {
        writeHeader(parcel, fieldId, 4);
        // Booleans take a 4-byte int holding 1 or 0.
        parcel.writeInt(val ? 1 : 0);
    }

    /**
     * Writes a Boolean object to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeBooleanObject(Parcel parcel, int fieldId, Boolean val, boolean allowNull) {
        // A null value with allowNull writes a zero-size header, so the field is present but
        // empty. Without allowNull nothing is written and the field is absent. Every nullable
        // writer below follows this rule.
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(val ? 1 : 0);
    }

    /**
     * Writes a Bundle to the parcel
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeBundle(Parcel parcel, int fieldId, Bundle val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        // The bundle's length isn't known ahead, so a placeholder size is written and patched
        // afterwards.
        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeBundle(val);
        finishHeader(parcel, startPos);
    }

    /**
     * Writes a Double object to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeDoubleObject(Parcel parcel, int fieldId, Double val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        writeHeader(parcel, fieldId, 8);
        parcel.writeDouble(val);

    }

    /**
     * Writes a float to the parcel
     *
     * @param parcel
     * @param fieldId
     * @param val
     */
    public static void writeFloat(Parcel parcel, int fieldId, float val) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(val);

    }

    /**
     * Writes a Float object to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeFloatObject(Parcel parcel, int fieldId, Float val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        writeHeader(parcel, fieldId, 4);
        parcel.writeFloat(val);
    }

    /**
     * Writes an IBinder to the parcel
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeBinder(Parcel parcel, int fieldId,
                                   IBinder val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeStrongBinder(val);
        finishHeader(parcel, startPos);
    }

    /**
     * Writes an Integer to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     */
    public static void writeInt(Parcel parcel, int fieldId, int val) {
        writeHeader(parcel, fieldId, 4);
        parcel.writeInt(val);
    }

    /**
     * Writes a long to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     */
    public static void writeLong(Parcel parcel, int fieldId, long val) {
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(val);
    }

    /**
     * Writes a Long object to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeLongObject(Parcel parcel, int fieldId, Long val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        writeHeader(parcel, fieldId, 8);
        parcel.writeLong(val);
    }

    /**
     * writes a Parcelable object to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeParcelable(Parcel parcel, int fieldId,
                                       Parcelable val, int parcelableFlags, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }

        // writeToParcel runs between the header and its patch, so its whole output becomes the
        // field size.
        int startPos = writeHeaderStart(parcel, fieldId);
        val.writeToParcel(parcel, parcelableFlags);
        finishHeader(parcel, startPos);
    }

    /**
     * Writes a String to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeString(Parcel parcel, int fieldId, String val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeString(val);
        finishHeader(parcel, startPos);
    }

    /**
     * Writes a list of Strings to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static void writeStringList(Parcel parcel, int fieldId,
                                       List<String> val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }
        int startPos = writeHeaderStart(parcel, fieldId);
        parcel.writeStringList(val);
        finishHeader(parcel, startPos);
    }

    /**
     * ***************** Array Writers ********************
     */

    /**
     * Writes an array of Parcelable types to the parcel.
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static <T extends Parcelable> void writeParcelableArray(
            Parcel parcel, int fieldId, T[] val, int parcelableFlags, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        // Layout: an item count, then for each item either 0 for null or a size-prefixed item.
        int N = val.length;
        parcel.writeInt(N);
        for (int i = 0; i < N; ++i) {
            T item = val[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableWithSize(parcel, item, parcelableFlags);
            }
        }

        finishHeader(parcel, startPos);
    }

    /**
     * Writes a list of Parcelable types to the parcel
     *
     * @param parcel
     * @param fieldId
     * @param val
     * @param allowNull
     */
    public static <T extends Parcelable> void writeParcelableList(
            Parcel parcel, int fieldId, List<T> val, boolean allowNull) {
        if (val == null) {
            if (allowNull) {
                writeHeader(parcel, fieldId, 0);
            }
            return;
        }

        int startPos = writeHeaderStart(parcel, fieldId);
        int N = val.size();
        parcel.writeInt(N);

        for (int i = 0; i < N; ++i) {
            T item = val.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                // List items are always written with flags 0, while writeParcelableArray passes
                // parcelableFlags through.
                writeParcelableWithSize(parcel, item, 0);
            }
        }

        finishHeader(parcel, startPos);
    }

    /** **************** Private Functions ************************ */

    /**
     * Writes a parcelable header along with an extra 4-byte size. This size is
     * the size of the specific parcelable and is used to find the start
     * position of the parcelable. This allows the {@code Parcel} to be read
     * past this item. Returns the offset to rewind to in order to finish the
     * header.
     */
    private static int writeHeaderStart(Parcel parcel, int fieldId) {
        // Upper 16 bits all set marks the long form, where the next int carries the size. For
        // example, fieldId 5 gives 0xffff0005.
        parcel.writeInt(fieldId | 0xffff0000);
        parcel.writeInt(0); // dummy
        // This position is just after the placeholder, so finishHeader finds it at startPos - 4.
        return parcel.dataPosition();
    }

    /**
     * Adds an extra 4 bytes prior to the parcelable to keep track of the size
     * of the parcelable.
     */
    private static <T extends Parcelable> void writeParcelableWithSize(
            Parcel parcel, T val, int parcelableFlags) {
        final int startPos = parcel.dataPosition();
        // Placeholder, overwritten below with the item's real size.
        parcel.writeInt(1); // keep track of the size of the parcelable
        final int curpos = parcel.dataPosition();
        // writing of the parcelable
        val.writeToParcel(parcel, parcelableFlags);
        final int newPos = parcel.dataPosition();
        // Rewinds to patch the prefix with the item's byte count, excluding the 4-byte prefix
        // itself, then returns to the end.
        parcel.setDataPosition(startPos);
        parcel.writeInt(newPos - curpos); // writes the real size of the
        // parcelable
        parcel.setDataPosition(newPos);
    }

    /**
     * Finishes off a parcelable header. This number should match the start
     * header from the call to writeHeaderStart.
     */
    private static void finishHeader(Parcel parcel, int startPos) {
        int curPos = parcel.dataPosition();
        // The size counts only bytes after the header. For example, startPos 108 and curPos 120
        // write 12 at 104.
        parcel.setDataPosition(startPos - 4);
        parcel.writeInt(curPos - startPos);
        parcel.setDataPosition(curPos);
    }

    /**
     * Writes a 16-bit size and a 16-bit field ID.
     *
     * @param parcel the parcel to write to
     * @param fieldId the field ID to be written
     * @param fieldSize the field size to be written
     */
    private static void writeHeader(Parcel parcel, int fieldId, int fieldSize) {
        // A size of 0xffff or more can't fit the 16-bit size half and would clash with the
        // long-form marker, so it goes in a separate int.
        if (fieldSize >= 0xffff) {
            parcel.writeInt(fieldId | 0xffff0000);
            parcel.writeInt(fieldSize);
        } else {
            // Short form puts the size in the upper 16 bits and fieldId in the lower. fieldId must
            // fit in 16 bits or it spills into the size. For example, fieldId 3 with size 8 gives
            // 0x00080003.
            int header = fieldId;
            header |= fieldSize << 16;
            parcel.writeInt(header);
        }
    }

}

package app.exception;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FloatPoint extends PointF implements Serializable {
    /**
     * Package-private, so only this package can create instances.
     */
    FloatPoint(float x, float y) {
        super(x, y);
    }

    /**
     * PointF is not Serializable, so x and y are written here; the default form would restore
     * (0, 0).
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        x = in.readFloat();
        y = in.readFloat();
    }
}

package app.exception;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class PointCopy extends Point implements Serializable {
    /**
     * Copies x and y once, so later changes to the given point are not seen.
     */
    public PointCopy(Point point) {
        this.x = point.x;
        this.y = point.y;
    }

    /**
     * Point is not Serializable, so x and y are written here; the default form would restore
     * (0, 0).
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(x);
        out.writeInt(y);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        x = in.readInt();
        y = in.readInt();
    }
}

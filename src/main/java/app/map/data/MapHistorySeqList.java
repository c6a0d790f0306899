/*
 * Holds the map history sequence numbers read from JSON and answers index, count and newer-than
 * queries over them.
 */
package app.map.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class MapHistorySeqList implements Serializable {
    @SerializedName("map_history_seq")
    private List<Integer> mapHistorySeq = new ArrayList<>();

    /**
     * Unboxes the element; an index outside 0 to count minus 1 throws IndexOutOfBoundsException.
     */
    public int getMapHistorySeqAt(int index) {
        return mapHistorySeq.get(index);
    }

    /**
     * @return {@link #mapHistorySeq} の値の数を返す。一度も {@link #mapHistorySeq} が更新されていなければ0が返る。
     */
    public int getMapHistorySeqCount() {
        return mapHistorySeq.size();
    }

    public List<Integer> getSeqList() {
        return this.mapHistorySeq;
    }

    /**
     * Returns true as soon as any stored number exceeds seq. Example: with 3 and 5 stored, seq 4
     * gives true and seq 5 gives false; an empty list gives false.
     */
    public boolean hasSeqAfter(int seq) {
        if (null != mapHistorySeq) {
            for (int i : mapHistorySeq) {
                if (i > seq) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Holds public label entry and label value lists, both created empty so callers can add to them
 * right away.
 */
package app.map.data;

import java.util.ArrayList;
import java.util.List;

public class LabelCollection {

    public List<LabelEntry> labelEntries;
    public List<LabelValue> labelValues;

    public LabelCollection() {
        labelEntries = new ArrayList<LabelEntry>();
        labelValues = new ArrayList<LabelValue>();
    }
}

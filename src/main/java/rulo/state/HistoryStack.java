package rulo.state;

import java.util.Arrays;

public class HistoryStack {
    private static HistoryStack instance = new HistoryStack();
    /**
     * Five fixed slots of {key, value} pairs; an empty slot holds "" rather than null.
     */
    private transient String[][] entries = new String[][]{{"", ""}, {"", ""}, {"", ""}, {"", ""}, {"", ""}};
    private transient int count = 0;
    private transient int topIndex = -1;

    private HistoryStack() {
    }

    public static HistoryStack getInstance() {
        return instance;
    }

    public int getTopIndex() {
        return this.topIndex;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Puts the pair on the next slot and counts it; with all five slots taken nothing changes.
     */
    public void push(String key, String value) {
        if (this.topIndex < this.entries.length - 1) {
            ++this.topIndex;
            this.entries[this.topIndex][0] = key;
            this.entries[this.topIndex][1] = value;
            ++this.count;
        }
    }

    /**
     * Returns the value half of the top slot, blanks both halves and uncounts it; returns null
     * when the stack is empty.
     */
    public String pop() {
        if (this.topIndex > -1 && this.entries != null) {
            String last = this.entries[this.topIndex][1];
            this.entries[this.topIndex][0] = "";
            this.entries[this.topIndex][1] = "";
            --this.topIndex;
            --this.count;
            return last;
        } else {
            return null;
        }
    }

    public String peek() {
        return this.topIndex > -1 && this.entries != null ? this.entries[this.topIndex][1] : null;
    }

    /**
     * Blanks every slot and resets topIndex and count.
     */
    public void clear() {
        this.topIndex = -1;
        this.count = 0;
        for (String[] entry : this.entries) {
            Arrays.fill(entry, "");
        }
    }
}

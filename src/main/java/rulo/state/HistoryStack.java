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
     * Returns the value half of the top slot and blanks both halves; returns null when the stack
     * is empty.
     */
    public String pop() {
        if (this.topIndex > -1 && this.entries != null) {
            String last = this.entries[this.topIndex][1];
            this.entries[this.topIndex][0] = "";
            this.entries[this.topIndex][1] = "";
            --this.topIndex;
            return last;
        } else {
            return null;
        }
    }

    public String peek() {
        return this.topIndex > -1 && this.entries != null ? this.entries[this.topIndex][1] : null;
    }

    /**
     * Blanks every slot and resets topIndex; count is left unchanged.
     */
    public void clear() {
        this.topIndex = -1;
        for (String[] entry : this.entries) {
            Arrays.fill(entry, "");
        }
    }
}

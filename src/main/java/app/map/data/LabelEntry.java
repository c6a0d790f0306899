/*
 * A plain holder for one public label string.
 */
package app.map.data;

public class LabelEntry {
    public String label;
}

/*
 * Serializable record for one registry entry. A type of 1 marks it active in EntryRegistry. Its
 * label is stored raw and unescaped from HTML when read.
 */
package rulo.state;

import app.util.AppUtils;

import java.io.Serializable;

public class StoredEntry implements Serializable {
    public String id;
    public String url;
    public String title;
    private String label;
    public int type;

    public String getLabel() {
        return AppUtils.unescapeHtml(this.label);
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

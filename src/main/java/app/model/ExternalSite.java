package app.model;

import java.io.Serializable;

import app.json.JsonField;

public class ExternalSite implements Serializable {

    /**
     * Compared with ProductCode.getCodeNumber() in ContentsInfo.findExternalSite.
     */
    @JsonField("id")
    int id; // product code

    @JsonField("version")
    String version;

    @JsonField("url")
    public String url;
}

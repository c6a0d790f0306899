package app.model;

import java.io.Serializable;

import app.json.JsonField;

public class ScreenContent implements Serializable {

    /**
     * Matched against ScreenId.getCode() by ContentsInfo.findContent.
     */
    @JsonField("screen_id")
    public String screenId;

    @JsonField("url")
    public String url;
}

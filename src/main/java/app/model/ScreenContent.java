/*
 * Maps one page entry pairing a screen id string with its URL, which ContentsInfo.findContent
 * looks up.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ScreenContent implements Serializable {

    @SerializedName("screen_id")
    public String screenId;

    @SerializedName("url")
    public String url;
}

/*
 * One external site entry with a numeric id, a version string and a URL. ContentsInfo matches the
 * id against product codes.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ExternalSite implements Serializable {

    @SerializedName("id")
    int id; // product code

    @SerializedName("version")
    String version;

    @SerializedName("url")
    public String url;
}

/*
 * Maps a JSON object holding a string id and a name.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class IdNamePair {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}

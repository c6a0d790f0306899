/*
 * Maps a JSON object with a single logout flag, which stays false until it is set or filled from
 * JSON.
 */
package app.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class LogoutModel implements Serializable {


    @SerializedName("logout")
    public boolean logout = false;

    public LogoutModel() {

    }

    @Override
    public String toString() {
        return "LogoutModel{" +
                "logout=" + logout +
                '}';
    }
}

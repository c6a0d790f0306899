package app.model;

import java.io.Serializable;

import app.json.JsonField;

public class LogoutModel implements Serializable {


    /**
     * Starts false until it is set from JSON.
     */
    @JsonField("logout")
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

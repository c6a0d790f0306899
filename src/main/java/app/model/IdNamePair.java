package app.model;

import app.json.JsonField;

/**
 * A generic JSON pair of an id and a display name, both strings.
 */
public class IdNamePair {
    @JsonField("id")
    public String id;

    @JsonField("name")
    public String name;
}

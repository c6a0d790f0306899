package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

/**
 * A class representing an object type in JSON. An object is a set of name-value
 * pairs, where the names are strings and the values are {@link JsonElement}s.
 */
public final class JsonObject extends JsonElement {

  /**
   * LinkedTreeMap iterates in insertion order, but equals and hashCode come from the map's
   * contents, so member order never affects them.
   */
  private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

  public JsonObject() {
  }

  @Override
  public JsonObject deepCopy() {
    JsonObject result = new JsonObject();
    for (Map.Entry<String, JsonElement> entry : members.entrySet()) {
      result.add(entry.getKey(), entry.getValue().deepCopy());
    }
    return result;
  }

  /**
   * Two <code>JsonObjects</code> are considered equal if their sets of
   * named members are equal. The order of members is not considered.
   *
   * @return <code>true</code> if the object and the given object have the same
   * members, otherwise <code>false</code>
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (!(object instanceof JsonObject)) {
      return false;
    }
    JsonObject other = (JsonObject) object;
    // Map equality compares names and values only, so objects with the same members in a different
    // order are equal.
    return other.members.equals(this.members);
  }

  @Override
  public int hashCode() {
    return members.hashCode();
  }

  /**
   * Adds a member, name-value pair, to this object. A <code>null</code> value
   * is stored as {@link JsonNull#INSTANCE}.
   *
   * @param name  the name of the member to add
   * @param value the value of the member to add
   */
  public void add(String name, JsonElement value) {
    // A null value becomes JsonNull.INSTANCE, so the map never holds null; re-adding a name
    // replaces its earlier value.
    JsonElement resolvedValue = value == null ? JsonNull.INSTANCE : value;
    members.put(name, resolvedValue);
  }

  /**
   * Returns a set view of the members in this object. The set is backed by the
   * object.
   *
   * @return a set of the members of this object
   */
  public Set<Map.Entry<String, JsonElement>> entrySet() {
    // Removals through this set change this object.
    return members.entrySet();
  }
}

/*
 * Enumerates login methods, each with an int code that LoginRequest copies into its type field.
 */
package app.model;

public enum AuthType {
    TOKEN(0),
    ID_PASSWORD(1),
    SSO(2);

    Integer code;

    AuthType(int code) {
        this.code = code;
    }
}

package com.zenrador.common.api.model;

/**
 * A message the portal's web page posts to the app through the JavaScript bridge.
 */
public class PostMessageResponse {

    private String type;
    private String data;

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * The kinds of message the portal posts.
     */
    public enum ResponseType {
        LOGIN, HOME, LOGOUT, APPUPDATEDIALOG, LOCATIONS, TIMEOUT;

        /** Returns the type of the given name in any case, or null for any other name. */
        public static ResponseType fromString(String name) {
            if (name == null) {
                return null;
            }
            for (ResponseType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }
}

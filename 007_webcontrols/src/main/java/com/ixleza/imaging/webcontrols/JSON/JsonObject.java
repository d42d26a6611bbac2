package com.ixleza.imaging.webcontrols.JSON;

import java.util.HashMap;

/**
 * An object of the JSON that a web control sends, as the map of its members by name. A member
 * that is itself an object is a JsonObject; an array is a list.
 */
public class JsonObject
{
    private final HashMap map;

    public JsonObject(final HashMap map) {
        this.map = map;
    }

    public HashMap getHashMap() {
        return map;
    }
}

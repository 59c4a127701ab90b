/*
 * Immutable pair set once in the constructor; getJson hands back the text unparsed, so callers
 * deserialize it themselves.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * One cached content set: its cache id and the JSON as received from the server.
 */
public class ContentCache {
    private final String id;
    private final String json;

    public ContentCache(String id, String json) {
        this.id = id;
        this.json = json;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }
}

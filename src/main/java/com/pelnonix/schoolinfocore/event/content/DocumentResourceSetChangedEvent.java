/*
 * Wraps a Gson JsonObject response in a final field that the constructor sets and the getter
 * returns unchanged.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.google.gson.JsonObject;

public class DocumentResourceSetChangedEvent {
    private final JsonObject response;

    public JsonObject getResponse() {
        return response;
    }

    public DocumentResourceSetChangedEvent(JsonObject response) {
        this.response = response;
    }
}

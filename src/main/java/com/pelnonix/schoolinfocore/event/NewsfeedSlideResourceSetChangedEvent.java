/*
 * Wraps one Gson JsonObject; the getter returns that same reference, so an edit by one subscriber
 * is visible to every other holder.
 */
package com.pelnonix.schoolinfocore.event;

import com.google.gson.JsonObject;

/**
 * Carries the raw JSON response for the newsfeed slides resource set, stored as given.
 */
public class NewsfeedSlideResourceSetChangedEvent {
    private final JsonObject response;

    public JsonObject getResponse() {
        return response;
    }

    public NewsfeedSlideResourceSetChangedEvent(JsonObject response) {
        this.response = response;
    }
}

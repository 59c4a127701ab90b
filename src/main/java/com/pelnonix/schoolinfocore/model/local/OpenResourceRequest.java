/*
 * Immutable pairing of a Resource with a title, both fixed at construction and exposed only
 * through getters.
 */
package com.pelnonix.schoolinfocore.model.local;

public class OpenResourceRequest {
    private final Resource resource;
    private final String title;

    public Resource getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }

    public OpenResourceRequest(Resource resource, String title) {
        this.resource = resource;
        this.title = title;
    }
}

/*
 * Immutable result of reading a resource link: the constructor fixes organization, type and node
 * id, and only type and id have getters.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * A content item named by an appres://{orgId}/{type}/{itemId} link; the id is the item's node id.
 */
public class Resource {
    private final int orgId;
    private final ResourceType resourceType;
    private final int id;

    public Resource(int orgId, ResourceType resourceType, int id) {
        this.orgId = orgId;
        this.resourceType = resourceType;
        this.id = id;
    }

    public ResourceType getResourceType() {
        return resourceType;
    }

    public int getId() {
        return id;
    }
}

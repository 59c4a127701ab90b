/*
 * Extends Content with the generic node list for one set, so each tree also carries the revision
 * used for caching.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

/**
 * One content set as a tree: the top-level nodes, and the images and files they use (file keys or
 * URLs) to be cached ahead.
 */
public class DataTree<T> extends Content {
    private List<T> items;
    private List<String> resources;

    public List<T> getItems() {
        return items;
    }

    public List<String> getResources() {
        return resources;
    }
}

/*
 * Pairs a badge name with its image URL, both read-only.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * A badge shown on the student id card.
 */
public class StudentBadge {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

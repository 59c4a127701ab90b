/*
 * Carries a list of PictureDataNode entries in a final field; the constructor stores the reference
 * and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;

import java.util.List;

public class PicturesChangedEvent {
    private final List<PictureDataNode> pictures;

    public List<PictureDataNode> getPictures() {
        return pictures;
    }

    public PicturesChangedEvent(List<PictureDataNode> pictures) {
        this.pictures = pictures;
    }
}

/*
 * Wraps one PictureDataNode, fixed at construction and returned by getPicture; the event adds no
 * checks, so a null picture passes through.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;

/**
 * Asks MainActivity to show one picture, handled on the main thread.
 */
public class OpenSinglePictureEvent {
    private final PictureDataNode picture;

    public PictureDataNode getPicture() {
        return picture;
    }

    public OpenSinglePictureEvent(PictureDataNode picture) {
        this.picture = picture;
    }
}

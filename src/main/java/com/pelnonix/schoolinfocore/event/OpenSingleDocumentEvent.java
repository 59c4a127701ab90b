/*
 * Wraps one DocumentDataNode, fixed at construction and returned by getDocument; the event adds no
 * checks, so a null document passes through.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;

/**
 * Asks MainActivity to open one document, handled on the main thread.
 */
public class OpenSingleDocumentEvent {
    private final DocumentDataNode document;

    public DocumentDataNode getDocument() {
        return document;
    }

    public OpenSingleDocumentEvent(DocumentDataNode document) {
        this.document = document;
    }
}

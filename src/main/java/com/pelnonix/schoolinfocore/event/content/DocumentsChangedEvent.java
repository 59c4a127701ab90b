/*
 * Carries a list of DocumentDataNode entries in a final field; the constructor stores the
 * reference and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;

import java.util.List;

public class DocumentsChangedEvent {
    private final List<DocumentDataNode> documents;

    public List<DocumentDataNode> getDocuments() {
        return documents;
    }

    public DocumentsChangedEvent(List<DocumentDataNode> documents) {
        this.documents = documents;
    }
}

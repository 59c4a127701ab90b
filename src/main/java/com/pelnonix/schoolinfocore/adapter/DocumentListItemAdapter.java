/*
 * Lists document nodes: either the top-level documents from the content manager or the children of
 * one parent document, and keeps the list current on each documents-changed event. Set the parent
 * first, then call loadItems. On each event the parent is found again by node id in the new set,
 * so the adapter keeps the fresh copy and its children.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class DocumentListItemAdapter extends SiaCellAdapter<DocumentDataNode> {

    /**
     * Null means the top-level documents are shown.
     */
    private DocumentDataNode parentDocument;

    @Override
    public Class<DocumentDataNode> getParameterClass() { return DocumentDataNode.class; }

    public DocumentDataNode getParentDocument() {
        return parentDocument;
    }
    public void setParentDocument(DocumentDataNode document) {parentDocument = document;}

    public void loadItems() {
        if (parentDocument != null)
            refreshItems(parentDocument.getChildren());
        else
            refreshItems(contentManager.getDocuments(true));
    }

    @Subscribe
    public void onDocumentsUpdated(DocumentsChangedEvent event) {
        if(parentDocument != null) {
            DocumentDataNode parentDocument = (DocumentDataNode) DataNodeUtils.getDataNodeById(event.getDocuments(), this.parentDocument.getNodeId());
            // If the parent is missing from the new documents, both the stored parent and the list
            // stay as they were.
            if (parentDocument != null) {
                this.parentDocument = parentDocument;
                refreshItems(parentDocument.getChildren());
            }
        }
        else
            refreshItems(event.getDocuments());
    }
}

/*
 * Feeds app store link nodes into a cell list and keeps that list current. loadItems takes the
 * first items either from the chosen parent node or from the content manager, and
 * onAppStoreLinksUpdated replaces them when a links-changed event arrives. The parentAppNode field
 * decides which mode both paths use, so a nested list must have it set before loadItems runs.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists app store links, either the top-level links or the children of parentAppNode.
 */
@EBean
public class AppStoreLinkAdapter extends SiaCellAdapter<AppStoreLinkDataNode>
{
    /**
     * Null means the top-level list; otherwise this node's children are listed and later
     * refreshed.
     */
    private AppStoreLinkDataNode parentAppNode;

    public void setParentAppNode(AppStoreLinkDataNode parentAppNode) { this.parentAppNode = parentAppNode; }

    public void loadItems()
    {
        if (parentAppNode != null)
            refreshItems(parentAppNode.getChildren());
        else
            refreshItems(contentManager.getAppStoreLinks(true));
    }

    /**
     * A nested list finds its parent again by node id; if it is gone, the current items stay.
     */
    @Subscribe
    public void onAppStoreLinksUpdated(AppStoreLinksChangedEvent event)
    {
        if (parentAppNode != null)
        {
            AppStoreLinkDataNode updatedNode = (AppStoreLinkDataNode) DataNodeUtils.getDataNodeById(event.getAppStoreLinks(), parentAppNode.getNodeId());
            if (updatedNode != null)
            {
                parentAppNode = updatedNode;
                refreshItems(updatedNode.getChildren());
            }
        }
        else
        {
            // The top-level list takes the event's whole list as it is.
            refreshItems(event.getAppStoreLinks());
        }
    }

    @Override
    public Class<AppStoreLinkDataNode> getParameterClass()
    {
        return AppStoreLinkDataNode.class;
    }
}

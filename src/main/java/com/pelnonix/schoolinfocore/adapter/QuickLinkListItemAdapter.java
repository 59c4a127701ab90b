/*
 * Lists quick-link nodes for a cell adapter: the children of one parent node, or the top-level
 * quick links from the content manager when no parent is set. An event-bus subscriber keeps the
 * list current by finding the parent again by node id in each changed list and showing its
 * children, or showing the whole new list when there is no parent.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class QuickLinkListItemAdapter extends SiaCellAdapter<QuickLinkDataNode>
{
    private QuickLinkDataNode parentNode;

    public QuickLinkDataNode getParentNode() { return parentNode;  }
    public void setParentNode(QuickLinkDataNode parentPicture) { this.parentNode = parentPicture; }

    public void loadItems()
    {
        if (parentNode != null)
        {
            refreshItems(parentNode.getChildren());
        }
        else
        {
            refreshItems(contentManager.getQuickLinks(true));
        }
    }

    @Subscribe
    public void onContactsUpdated(QuickLinksChangedEvent event)
    {
        if (parentNode != null)
        {
            // If the parent is missing from the updated list, the lookup gives null and the shown
            // items stay unchanged.
            QuickLinkDataNode updatedLink = (QuickLinkDataNode) DataNodeUtils.getDataNodeById(event.getQuickLinks(), parentNode.getNodeId());
            if (updatedLink != null)
            {
                // Keeping the fresh node means later loadItems calls show the updated children.
                parentNode = updatedLink;
                refreshItems(updatedLink.getChildren());
            }
        }
        else
        {
            refreshItems(event.getQuickLinks());
        }

    }

    @Override
    public Class<QuickLinkDataNode> getParameterClass()
    {
        return QuickLinkDataNode.class;
    }
}

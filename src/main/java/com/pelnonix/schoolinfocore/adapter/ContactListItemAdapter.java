/*
 * Feeds contact nodes into a cell list. loadItems takes the children of the chosen parent or the
 * content manager's top-level contacts, and onContactsUpdated swaps in fresh nodes from each
 * contacts-changed event. parentNode controls both paths, so a nested list must set it before the
 * first load, and it is replaced by the updated node each time an event carries that node.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists contact nodes, either the top-level contacts or the children of parentNode.
 */
@EBean
public class ContactListItemAdapter extends SiaCellAdapter<ContactDataNode>
{
    /**
     * Null means the top-level contacts; otherwise this node's children are listed and later
     * refreshed.
     */
    private ContactDataNode parentNode;

    public void setParentNode(ContactDataNode parentNode) { this.parentNode = parentNode; }

    public void loadItems()
    {
        if (parentNode != null)
            refreshItems(parentNode.getChildren());
        else
            refreshItems(contentManager.getContacts(true));
    }

    /**
     * A nested list finds its parent again by node id; if it is gone, the current items stay.
     */
    @Subscribe
    public void onContactsUpdated(ContactsChangedEvent event)
    {
        if (parentNode != null)
        {
            ContactDataNode updatedNode = (ContactDataNode) DataNodeUtils.getDataNodeById(event.getContacts(), parentNode.getNodeId());
            if (updatedNode != null)
            {
                parentNode = updatedNode;
                refreshItems(updatedNode.getChildren());
            }
        }
        else
        {
            refreshItems(event.getContacts());
        }
    }

    @Override
    public Class<ContactDataNode> getParameterClass()
    {
        return ContactDataNode.class;
    }
}

/*
 * Lists picture nodes for a cell adapter: the children of one parent picture, or the top-level
 * pictures from the content manager when there is no parent. An event-bus subscriber keeps the
 * list current by finding the parent again by node id in each changed list and showing its
 * children, or showing the whole new list when there is no parent.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class PictureListItemAdapter extends SiaCellAdapter<PictureDataNode>
{
    private PictureDataNode parentPicture;

    public PictureDataNode getParentPicture() { return parentPicture;  }
    public void setParentPicture(PictureDataNode parentPicture) { this.parentPicture = parentPicture; }

    public void loadItems()
    {
        if (parentPicture != null)
        {
            refreshItems(parentPicture.getChildren());
        }
        else
        {
            refreshItems(contentManager.getPictures(true));
        }
    }

    @Subscribe
    public void onContactsUpdated(PicturesChangedEvent event)
    {
        if (parentPicture != null)
        {
            // If the parent is not in the updated list, the lookup gives null and the current
            // items stay as they are.
            PictureDataNode updatedPicture = (PictureDataNode) DataNodeUtils.getDataNodeById(event.getPictures(), parentPicture.getNodeId());
            if (updatedPicture != null)
            {
                // Storing the fresh node makes later loadItems calls use the updated children
                // instead of the old node's.
                parentPicture = updatedPicture;
                refreshItems(updatedPicture.getChildren());
            }
        }
        else
        {
            refreshItems(event.getPictures());
        }

    }

    @Override
    public Class<PictureDataNode> getParameterClass()
    {
        return PictureDataNode.class;
    }
}

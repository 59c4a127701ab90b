/*
 * A tree node for app store links, holding a name, image, short description, Android, Apple and
 * other URLs, and child nodes of the same type. It draws itself as a SiaCell row, matches search
 * text against its name and description, and sorts by name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class AppStoreLinkDataNode extends DataNode {
    private String name;
    private String image;
    private String shortDescription;
    private String androidUrl;
    private String appleUrl;
    private String otherUrl;
    /**
     * Children are also AppStoreLinkDataNode, so the links form a tree of one type; getChildren
     * exposes this list to DataNode.
     */
    private List<AppStoreLinkDataNode> children;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getAppleUrl() {
        return appleUrl;
    }

    public void setAppleUrl(String appleUrl) {
        this.appleUrl = appleUrl;
    }

    public String getOtherUrl() {
        return otherUrl;
    }

    public void setOtherUrl(String otherUrl) {
        this.otherUrl = otherUrl;
    }

    @Override
    public List<AppStoreLinkDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<AppStoreLinkDataNode> children) {
        this.children = children;
    }


    @Override
    public void bindToSIACellImpl(SiaCell siaCell) {
        // Without a description, the name is centered on its own. With one, the name becomes the
        // header and the description the body.
        if(StringUtils.isNullOrEmpty(shortDescription))
        {
            siaCell.setCenterText(name, 1);
        } else {
            siaCell.setBodyHeaderText(name, 1);
            siaCell.setBodyText(shortDescription);
        }
        siaCell.setLeftImage(image);
        // The arrow appears only when DataNode's isLeaf reports false, meaning the node has deeper
        // levels to open.
        if(!isLeaf())
        {
            siaCell.showNavigationArrow();
        }
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Search text is handed to FilterHelper together with the name and description, so
        // matching either field can keep the node.
        return FilterHelper.filter(filter, name, shortDescription);
    }

    @Override
    public String getSortProperty() {
        // Nodes are ordered by name.
        return name;
    }
}

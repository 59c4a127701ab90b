/*
 * Tree node for one form entry. It holds a name, a heading for its description, an image reference
 * and a form URL, plus child nodes of the same type, so forms can be browsed as a hierarchy. As a
 * DataNode it renders itself into a SiaCell, and it filters and sorts by its name alone.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class FormDataNode extends DataNode {
    
    private String name;
    private String descriptionHead;
    private String image;
    private String formUrl;
    /**
     * Returned by getChildren. It stays null until setChildren is called, and the list is stored
     * as given.
     */
    private List<FormDataNode> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescriptionHead() {
        return descriptionHead;
    }

    public void setDescriptionHead(String descriptionHead) {
        this.descriptionHead = descriptionHead;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    @Override
    public List<FormDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<FormDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // The filter text is matched against the name only, through FilterHelper. The heading and
        // URL are never searched.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }

}

/*
 * Slide for the newsfeed header. It holds a file URL and id, a link with an open-externally flag,
 * ticker text, an integer duration and child nodes typed as ContactDataNode. Its DataNode hooks
 * are minimal: binding to a cell sets nothing, any filter matches, and sorting uses the inherited
 * sort rank turned into a string.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class NewsfeedSlideDataNode extends DataNode {
    private String fileUrl;
    private String fileId;
    private String linkUrl;
    private String ticker;
    private List<ContactDataNode> children;
    private int duration;
    private boolean openLinkExternally;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isOpenLinkExternally() {
        return openLinkExternally;
    }

    public void setOpenLinkExternally(boolean openLinkExternally) {
        this.openLinkExternally = openLinkExternally;
    }

    @Override
    public List<ContactDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<ContactDataNode> children) {
        this.children = children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {

    }

    @Override
    public boolean matchesFilter(String filter) {
        return true;
    }

    @Override
    public String getSortProperty() {
        // The rank is returned as text. If sort properties are compared as strings, the order is
        // lexical, so "10" comes before "9".
        return String.valueOf(this.getSortRank());
    }

}

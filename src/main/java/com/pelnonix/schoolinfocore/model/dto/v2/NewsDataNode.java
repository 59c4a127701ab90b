/*
 * News post as a DataNode. It stores a title, the HTML body, a separately supplied plain body, the
 * author, display-ready date and category strings, media ids, attachments and category and role id
 * lists. bindToSIACellImpl maps the display fields onto a SiaCell. The ICanBeShared methods build
 * share content from the title, the HTML body turned into plain text, and the first attachment's
 * download URL. The node takes no part in filtering or sorting: any filter matches, it has no
 * children and its sort key is null.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.text.Html;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class NewsDataNode extends DataNode implements ShareDialogFactory.ICanBeShared {
    public static final int BODY_MAX_LENGTH = 500;

    private boolean pinned;
    private boolean isScheduled;
    private String title;
    private String bodyHtml;
    private String link;
    /**
     * This is the text the cell shows. It is stored as set and is not derived from bodyHtml here,
     * so whoever fills the node keeps the two consistent.
     */
    private String strippedBody;
    private String createdBy;
    private String categoriesStr;
    private String createdAtStr;
    private String imageId;
    private String videoId;
    private List<NewsItemAttachment> attachments;
    private List<Integer> categoryIds;
    private List<Integer> roleIds;

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public void setScheduled(boolean scheduled) {
        isScheduled = scheduled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStrippedBody() {
        return strippedBody;
    }

    public void setStrippedBody(String strippedBody) {
        this.strippedBody = strippedBody;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCategoriesStr() {
        return categoriesStr;
    }

    public void setCategoriesStr(String categoriesStr) {
        this.categoriesStr = categoriesStr;
    }

    public String getCreatedAtStr() {
        return createdAtStr;
    }

    public void setCreatedAtStr(String createdAtStr) {
        this.createdAtStr = createdAtStr;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public List<NewsItemAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<NewsItemAttachment> attachments) {
        this.attachments = attachments;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public List<Integer> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<Integer> roleIds) {
        this.roleIds = roleIds;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setBodyText(strippedBody);
        cell.setHeaderText(title);
        cell.setLeftFooterText(createdAtStr);
        cell.setRightFooterText(categoriesStr);
        cell.setLeftImage(imageId);
        if (pinned)
            cell.showTopRightImage(R.drawable.push_pin);
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Always true, so a filter never hides a news item.
        return true;
    }

    @Override
    public List getChildren() {
        // Returns null rather than an empty list; news items have no child nodes.
        return null;
    }

    @Override
    public String getSortProperty() {
        // A null sort key, so this property gives no ordering for news nodes.
        return null;
    }

    @Override
    public String getShareSubject() {
        return title;
    }

    @Override
    public String getShareBody() {
        // Html.fromHtml parses the body and toString keeps only its text, so "<b>Hi</b>" is shared
        // as "Hi".
        return Html.fromHtml(bodyHtml).toString();
    }

    @Override
    public String getShareLink() {
        // Only the first attachment's download URL is shared; with two attachments, index 0 wins.
        // A null or empty attachment list gives an empty string rather than null.
        return hasAttachments() ? attachments.get(0).getDownloadUrl() : "";
    }

    private boolean hasAttachments() {
        // Guards get(0) in getShareLink against both a null list and an empty one.
        return attachments != null && attachments.size() > 0;
    }

    @Override
    public int getShareDialogTitleId() {
        return R.string.Share_via_text;
    }

}

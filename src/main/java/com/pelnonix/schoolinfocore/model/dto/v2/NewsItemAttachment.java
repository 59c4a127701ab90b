/*
 * News attachment as a list row: only the file name is shown, with an arrow, and getDownloadUrl
 * gives the file's location.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * A file attached to a news item; images are also shown inline in the article.
 */
public class NewsItemAttachment implements ISiaCellModel {
    private String fileName;
    private String downloadUrl;
    private boolean isImage;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean getIsImage() {
        return isImage;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(fileName, 1);
        siaCell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Always true, so search text never hides an attachment.
        return true;
    }
}

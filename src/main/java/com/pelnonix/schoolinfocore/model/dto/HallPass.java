/*
 * Holds one hall pass record: the pass id, the issuer and recipient, times, and a reason and
 * notification message. bindToSIACell draws it as a SiaCell row using only issuedAtStr,
 * reasonString and notificationMessage; the DateTime fields, ids and image URLs are not drawn.
 * matchesFilter accepts any filter, so a list of passes is never narrowed by search text.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import org.joda.time.DateTime;

public class HallPass implements ISiaCellModel {
    private int hallPassId;
    private int expiration;
    private int allowance;
    /**
     * An Integer rather than an int, so it can be null; the int fields here default to 0 when
     * never set.
     */
    private Integer reasonId;
    private String notificationMessage;
    private String reasonString;
    private int issuedById;
    private String issuedByName;
    private String issuedByImageUrl;
    private int issuedToId;
    private String issuedToName;
    private String issuedToImageUrl;
    private DateTime issuedAt;
    private DateTime systemTime;
    /**
     * The header text is taken as given and is never derived from issuedAt in this class, so it
     * must be set on its own for the header to show anything.
     */
    private String issuedAtStr;
    private DateTime timestamp;

    public int getHallPassId() {
        return hallPassId;
    }

    public void setHallPassId(int hallPassId) {
        this.hallPassId = hallPassId;
    }

    public int getIssuedById() {
        return issuedById;
    }

    public void setIssuedById(int issuedById) {
        this.issuedById = issuedById;
    }

    public String getIssuedByName() {
        return issuedByName;
    }

    public void setIssuedByName(String issuedByName) {
        this.issuedByName = issuedByName;
    }

    public String getIssuedByImageUrl() {
        return issuedByImageUrl;
    }

    public void setIssuedByImageUrl(String issuedByImageUrl) {
        this.issuedByImageUrl = issuedByImageUrl;
    }

    public int getIssuedToId() {
        return issuedToId;
    }

    public void setIssuedToId(int issuedToId) {
        this.issuedToId = issuedToId;
    }

    public String getIssuedToName() {
        return issuedToName;
    }

    public void setIssuedToName(String issuedToName) {
        this.issuedToName = issuedToName;
    }

    public String getIssuedToImageUrl() {
        return issuedToImageUrl;
    }

    public void setIssuedToImageUrl(String issuedToImageUrl) {
        this.issuedToImageUrl = issuedToImageUrl;
    }

    public DateTime getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(DateTime issuedAt) {
        this.issuedAt = issuedAt;
    }

    public String getIssuedAtStr() {
        return issuedAtStr;
    }

    public void setIssuedAtStr(String issuedAtStr) {
        this.issuedAtStr = issuedAtStr;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public DateTime getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(DateTime systemTime) {
        this.systemTime = systemTime;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public int getAllowance() {
        return allowance;
    }

    public void setAllowance(int allowance) {
        this.allowance = allowance;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonString() {
        return reasonString;
    }

    public void setReasonString(String reasonString) {
        this.reasonString = reasonString;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Always true, whatever the filter text.
        return true;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        // Set on every bind, even when issuedAtStr is null.
        siaCell.setBodyHeaderText(issuedAtStr);
        // The reason takes the body slot when present and pushes the message to the bottom line.
        // For example, reason "Restroom" with message "Back soon" gives body "Restroom" and bottom
        // "Back soon". A message with no reason gives body "Back soon" and leaves the bottom line
        // untouched. With neither, only the header is set. Emptiness is decided by
        // StringUtils.isNullOrEmpty.
        if(!StringUtils.isNullOrEmpty(reasonString)) {
            siaCell.setBodyText(reasonString);
            if(!StringUtils.isNullOrEmpty(notificationMessage)){
                siaCell.setBottomText(notificationMessage);
            }
        } else if(!StringUtils.isNullOrEmpty(notificationMessage)) {
            siaCell.setBodyText(notificationMessage);
        }
    }
}

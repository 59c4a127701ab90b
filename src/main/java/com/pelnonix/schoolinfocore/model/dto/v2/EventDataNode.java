/*
 * Calendar event as a leaf DataNode that can also be handed to the share dialog. The list row
 * shows name, time span text and location. Sharing uses the name as subject and builds a
 * plain-text body from the same fields plus the description stripped of HTML, with an empty link.
 * Filtering covers name and location; sorting goes by name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.text.Html;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import org.joda.time.DateTime;

import java.util.List;

/**
 * One calendar event. End may be null; the location coordinates are null or 0 when the event has
 * no place on the map. intervalStr is the event's time span as text for display. It can be
 * shared as text.
 */
public class EventDataNode extends DataNode implements ShareDialogFactory.ICanBeShared {
    private String name;
    private DateTime start;
    private DateTime end;
    private String intervalStr;
    private String location;
    /**
     * Boxed, so a missing coordinate can stay null, unlike the primitive coordinates of contact
     * nodes.
     */
    private Double locationLat;
    private Double locationLon;
    private String descriptionHtml;

    public String getName() {
        return name;
    }

    public DateTime getStart() {
        return start;
    }

    public DateTime getEnd() {
        return end;
    }

    public String getIntervalStr() {
        return intervalStr;
    }

    public String getLocation() {
        return location;
    }

    public Double getLocationLat() {
        return locationLat;
    }

    public Double getLocationLon() {
        return locationLon;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    @Override
    public List getChildren() {
        // Events are leaves.
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // intervalStr is shown exactly as sent; start and end are not formatted here.
        cell.setHeaderText(name, 1);
        cell.setBodyText(intervalStr);
        cell.setBottomText(location);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name, location);
    }

    @Override
    public String getSortProperty() {
        return name;
    }

    @Override
    public String getShareSubject() {
        return name;
    }

    /**
     * Name, time, place and the description as plain text, one per line; empty parts are left out.
     */
    @Override
    public String getShareBody() {
        StringBuilder body = new StringBuilder();
        // Parts in fixed order; the description becomes null when absent so the empty check below
        // drops it, otherwise its HTML is rendered to text and trimmed.
        for (String part : new String[]{name, intervalStr, location,
                StringUtils.isNullOrEmpty(descriptionHtml) ? null : Html.fromHtml(descriptionHtml).toString().trim()}) {
            if (!StringUtils.isNullOrEmpty(part)) {
                // A newline goes in only when the body already has text, so there is no leading or
                // doubled break; e.g. name "Fair", no interval, location "Gym" give "Fair\nGym".
                body.append(body.length() > 0 ? "\n" : "").append(part);
            }
        }
        // An empty string when every part is empty.
        return body.toString();
    }

    @Override
    public String getShareLink() {
        // Events have no page of their own.
        return "";
    }

    @Override
    public int getShareDialogTitleId() {
        // Android string resource id used as the share dialog's title.
        return R.string.Share_via_text;
    }
}

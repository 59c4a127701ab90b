/*
 * Assignment saved with ORMLite. Its name, notes, type, optional linked class, date string and org
 * id are persisted, while shareInfo and shareLink live in memory only. bindToSIACell formats the
 * date, copies share text and a link from OrganizationManager's app settings into those two
 * fields, and fills the cell with the name, date, class name and a type icon. The share methods
 * then build a message from the same fields, so the share body and link reflect settings only
 * after the item has been bound.
 */
package com.pelnonix.schoolinfocore.model.local;

import android.support.v4.content.ContextCompat;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaCell;

import org.joda.time.DateTime;

@DatabaseTable
public class MyAssignment implements ISiaCellModel, ShareDialogFactory.ICanBeShared {
    /**
     * Assigned by ORMLite on insert, so new objects carry 0 until they are saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String notes;

    @DatabaseField
    private MyAssignmentType type;

    /**
     * With foreignAutoRefresh, ORMLite loads the referenced MyClass when this row is read, instead
     * of filling in only its id.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private MyClass myClass;

    /**
     * Expected as year, month and day joined by hyphens. Month and day may be one or two digits,
     * and both date methods rely on this.
     */
    @DatabaseField
    private String dateStr;

    @DatabaseField
    private int orgId;

    private String shareInfo;
    private String shareLink;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public MyAssignmentType getType() {
        return type;
    }

    public void setType(MyAssignmentType type) {
        this.type = type;
    }

    public MyClass getMyClass() {
        return myClass;
    }

    public void setMyClass(MyClass myClass) {
        this.myClass = myClass;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public DateTime getDate(){
        // Splits on hyphens and builds a Joda DateTime at midnight in the default zone. A null,
        // non-numeric or short string throws here.
        String[] dateData = getDateStr().split("-");
        int year = Integer.valueOf(dateData[0]);
        int month = Integer.valueOf(dateData[1]);
        int day = Integer.valueOf(dateData[2]);
        return new DateTime(year,month,day,0,0);
    }

    private String formattedDate(){
        // Zero-pads a one-digit month or day and reorders the parts to month/day/year. For
        // example, month "3" and day "7" become "03/07/" followed by the unchanged year part.
        String[] dateData = dateStr.split("-");
        String year = dateData[0];
        String month = dateData[1].length()==1 ? "0"+dateData[1] : dateData[1];
        String day = dateData[2].length()==1 ? "0"+dateData[2] : dateData[2];
        return String.format("%s/%s/%s", month, day, year);
    }

    public String getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        String date = formattedDate();
        OrganizationManager organizationManager = OrganizationManager_.getInstance_(siaCell.getContext());
        // Overwritten on every bind, so sharing uses the settings current at the last bind.
        shareInfo = organizationManager.getAppSettings().getAboutInfo().getAssignmentShareInfo();
        shareLink = organizationManager.getAppSettings().getAboutInfo().getMarketingUrl();
        siaCell.setHeaderText(this.name,1);
        siaCell.setBodyText(date);
        // The class name row is set only when a class is linked.
        if (myClass != null)
            siaCell.setBottomText(myClass.getClassName(), 2);
        // Chooses the left icon by type. A null type makes this enum switch throw
        // NullPointerException.
        switch (type){
            case HOMEWORK:
                siaCell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(siaCell.getContext(), R.drawable.myassignments_homework_128));
                break;
            case PROJECT:
                siaCell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(siaCell.getContext(), R.drawable.myassignments_project_128));
                break;
            case TEST:
                siaCell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(siaCell.getContext(), R.drawable.myassignments_test_128));
                break;
            case OTHER:
                siaCell.getLeftImageView().setImageDrawable(ContextCompat.getDrawable(siaCell.getContext(), R.drawable.myassignments_other_128));
                break;
        }
        siaCell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return true;
    }

    @Override
    public String getShareSubject() {
        return "Here is your Assignment";
    }

    @Override
    public String getShareBody() {
        // String.format prints unset notes or shareInfo as the word "null".
        return String.format("Here is your assignment information:\n\nAssignment Name: %s\nDue: %s\nNotes: %s\n\n%s", name, formattedDate(), notes, shareInfo);
    }

    @Override
    public String getShareLink() {
        // Null until bindToSIACell or setShareLink has run; there is no getter-side default.
        return shareLink;
    }

    @Override
    public int getShareDialogTitleId() {
        return R.string.Share_this_assignment;
    }

    public enum MyAssignmentType {
        HOMEWORK,
        PROJECT,
        TEST,
        OTHER
    }
}

/*
 * Pairs an organization id with that organization's student id card; the card can be replaced in
 * place.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;

/**
 * The student id card kept for one organization.
 */
public class StudentIdCardStore {
    /**
     * This field has no setter, so a store stays tied to the one organization it was built with.
     */
    private int orgId;
    private StudentIdCard studentIdCard;

    public StudentIdCardStore(int orgId, StudentIdCard studentIdCard) {
        this.orgId = orgId;
        this.studentIdCard = studentIdCard;
    }

    public int getOrgId() {
        return orgId;
    }

    public StudentIdCard getStudentIdCard() {
        return studentIdCard;
    }

    public void setStudentIdCard(StudentIdCard studentIdCard) {
        this.studentIdCard = studentIdCard;
    }
}

/*
 * Carries the card's display data read-only: the names, grade, photo URL, barcode text and a list
 * of badges.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

/**
 * The student id card associated with this device; id is the card's own id, studentId the
 * school's student number.
 */
public class StudentIdCard {
    /**
     * The card's own number, separate from studentId below; the two must not be swapped.
     */
    private int id;
    private String studentId;
    private String firstName;
    private String lastName;
    private String grade;
    private String imageUrl;
    private String studentIdBarcodeData;
    /**
     * Nothing here supplies a default, so the list can be null when the server sends none.
     */
    private List<StudentBadge> badges;

    public int getId() {
        return id;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGrade() {
        return grade;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStudentIdBarcodeData() {
        return studentIdBarcodeData;
    }

    public List<StudentBadge> getBadges() {
        return badges;
    }
}

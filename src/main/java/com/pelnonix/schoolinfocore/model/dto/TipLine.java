/*
 * Collects the tip form's text fields through setters. Fields the caller never sets stay null, and
 * nothing here checks them before sending.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * A tip as typed into the form; its fields are sent one by one with the optional picture.
 */
public class TipLine {
    /**
     * The tip text itself, kept apart from the three contact fields that follow.
     */
    private String body;
    private String name;
    private String email;
    private String phone;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

/*
 * Request data for fetching hall pass parameters, carrying a contact id and PIN that both default
 * to 0.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassParamsQuery {
    private int contactId;
    private int pin;

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }
}

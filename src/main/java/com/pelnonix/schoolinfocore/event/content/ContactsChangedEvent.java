/*
 * Carries a list of ContactDataNode entries in a final field; the constructor stores the reference
 * and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;

import java.util.List;

public class ContactsChangedEvent {
    private final List<ContactDataNode> contacts;

    public List<ContactDataNode> getContacts() {
        return contacts;
    }

    public ContactsChangedEvent(List<ContactDataNode> contacts) {
        this.contacts = contacts;
    }
}

/*
 * Carries a list of FormDataNode entries in a final field that the constructor sets and the getter
 * returns.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;

import java.util.List;

public class FormsChangedEvent {
    private final List<FormDataNode> forms;

    public List<FormDataNode> getForms() {
        return forms;
    }

    public FormsChangedEvent(List<FormDataNode> forms) {
        this.forms = forms;
    }
}

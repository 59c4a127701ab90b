/*
 * Lists form nodes: either the top-level forms from the content manager or the children of one
 * parent form, and refreshes them whenever a forms-changed event arrives. Set the parent before
 * calling loadItems. Each event replaces the stored parent with the node of the same id from the
 * new forms.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class FormListItemAdapter extends SiaCellAdapter<FormDataNode>{

    /**
     * When null, the top-level forms are listed.
     */
    private FormDataNode parentForm;

    @Override
    public Class<FormDataNode> getParameterClass() { return FormDataNode.class; }

    public FormDataNode getParentForm() {
        return parentForm;
    }
    public void setParentForm(FormDataNode form) {parentForm = form;}

    public void loadItems() {
        if (parentForm != null)
            refreshItems(parentForm.getChildren());
        else
            refreshItems(contentManager.getForms(true));
    }

    @Subscribe
    public void onContactsUpdated(FormsChangedEvent event) {
        if(parentForm != null) {
            FormDataNode parentForm = (FormDataNode) DataNodeUtils.getDataNodeById(event.getForms(), this.parentForm.getNodeId());
            // If no form with the parent's id is in the event, nothing changes.
            if (parentForm != null) {
                this.parentForm = parentForm;
                refreshItems(parentForm.getChildren());
            }
        }
        else
            refreshItems(event.getForms());
    }
}

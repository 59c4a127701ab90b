/*
 * Shows one level of a contact tree in the generic list layout. Tapping a branch pushes another
 * ContactsFragment for that node's children, and tapping a leaf opens that contact's details. The
 * parent node and title are set through setters after build() rather than as arguments. They must
 * therefore be set before onCreate, where the after-inject hook passes parentNode to the adapter
 * and starts loading.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class ContactsFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {

    @Bean
    protected ContactListItemAdapter contactListItemAdapter;

    /**
     * Left null when no title is set, in which case onResume leaves the toolbar title unchanged.
     */
    private String fragmentTitle = null;
    private ContactDataNode parentNode;

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public ContactDataNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(ContactDataNode parentNode) {
        this.parentNode = parentNode;
    }

    @AfterInject
    protected void afterInjectContactsFragment() {
        // Without a parent node the adapter keeps its own parent setting, and loadItems still
        // runs.
        if (parentNode != null) {
            contactListItemAdapter.setParentNode(parentNode);
        }
        contactListItemAdapter.loadItems();
    }

    @AfterViews
    protected void afterViewsContactsFragment() {
        genericListView.setAdapter(contactListItemAdapter);
        genericListView.setOnItemClickListener(this);
        enableFilter(contactListItemAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so returning to this fragment from the back stack restores
        // its title.
        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            setToolBarTitle(fragmentTitle);
        }
    }

    @Override
    /**
     * On Item click. If the item is a leaf, open contact details. Otherwise,
     * open the ContactsFragment with the item as the parent.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactDataNode contactDataNode = contactListItemAdapter.getItem(position);
        // Empty nodes are ignored, and a tap on one does nothing.
        if (!contactDataNode.isEmpty()) {
            if (!contactDataNode.isLeaf()) {
                ContactsFragment fragment = ContactsFragment_.builder().build();
                fragment.setParentNode(contactDataNode);
                fragment.setFragmentTitle(contactDataNode.getName());
                // Branch and leaf tags use the same scheme: node id 42 gives the tag "Contact_42".
                mainActivity.openFragment(fragment, true, "Contact_" + contactDataNode.getNodeId());
            } else {
                ContactDetailsFragment fragment = ContactDetailsFragment_.builder().build();
                fragment.setContact(contactDataNode);
                mainActivity.openFragment(fragment, true, "Contact_" + contactDataNode.getNodeId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-checked before the adapter is released, so destroy does not fail when the bean was
        // never set.
        if (contactListItemAdapter != null) {
            contactListItemAdapter.onDestroy();
        }
    }
}

/*
 * Browses a tree of documents. Each level is a new instance of this fragment that shows the
 * children of one parent node, and tapping a leaf downloads and opens its file. Items load in the
 * injection step, so the parent node and title must be set on a built instance before that step
 * runs. The adapter is connected to the list and the filter once views exist.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.DocumentListItemAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class DocumentsFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {
    @Bean
    protected DocumentListItemAdapter documentsAdapter;
    @Bean
    protected FileService fileService;

    private String fragmentTitle = null;
    private DocumentDataNode parentDocument;

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public void setParentDocument(DocumentDataNode parentDocument) {
        this.parentDocument = parentDocument;
    }

    @AfterInject
    protected void afterInjectDocumentsFragment(){
        if (parentDocument != null){
            documentsAdapter.setParentDocument(parentDocument);
        }

        // loadItems runs whether or not a parent node was set.
        documentsAdapter.loadItems();
    }

    @AfterViews
    protected void afterViewsDocumentsFragment() {
        genericListView.setAdapter(documentsAdapter);
        genericListView.setOnItemClickListener(this);
        // Enables the base class's filter over this adapter, after the list view has the adapter.
        enableFilter(documentsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is reapplied on every resume, so coming back from a child level restores this
        // level's name.
        if (!StringUtils.isNullOrEmpty(fragmentTitle)){
            setToolBarTitle(fragmentTitle);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentDataNode document = documentsAdapter.getItem(position);
        // Taps on empty nodes do nothing.
        if (document.isEmpty()){
            return;
        }

        if (!document.isLeaf()){
            DocumentsFragment fragment = DocumentsFragment_.builder().build();
            fragment.setFragmentTitle(document.getName());
            fragment.setParentDocument(document);
            // Pushed onto the back stack under a name built from the node id, for example
            // Documents_12 for node 12, so Back returns to this level.
            mainActivity.openFragment(fragment, true, "Documents_" + document.getNodeId());
        }
        else{
            // Leaf nodes are not opened as a level; their file is handed to the file service.
            fileService.downloadAndOpenSiaFile(document.getFile());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The destroy call is forwarded to the adapter only when the field has been assigned.
        if (documentsAdapter != null){
            documentsAdapter.onDestroy();
        }
    }
}

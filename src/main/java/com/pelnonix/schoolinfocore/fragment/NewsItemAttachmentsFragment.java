/*
 * Lists a news item's attachments and downloads and opens the one tapped. The list must be handed
 * in through setAttachments before the views are created, because afterViews gives it to the
 * adapter only once. A tap turns the attachment's download URL into a full file URL and passes it
 * to the file service.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAttachmentAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsItemAttachment;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_generic_list)
public class NewsItemAttachmentsFragment extends ContentFragmentBase implements AdapterView.OnItemClickListener {

    /**
     * Set by the opener through setAttachments rather than passed as a fragment argument.
     */
    private List<NewsItemAttachment> attachments;

    @Bean
    protected NewsItemAttachmentAdapter adapter;

    @ViewById
    protected SiaListView genericListView;

    @Bean
    protected FileService fileService;

    public List<NewsItemAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<NewsItemAttachment> attachments) {
        this.attachments = attachments;
    }

    @AfterViews
    protected void afterViewsNewsItemAttachmentsFragment(){
        setToolBarTitle(R.string.Attachment);

        // The adapter gets the list before it is attached, and is then notified so the rows draw.
        adapter.setItems(this.attachments);
        genericListView.setAdapter(this.adapter);
        genericListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsItemAttachment att =  adapter.getItem(position);
        // The adapter position maps straight to the attachment; its download URL is expanded to a
        // full resource URL before the download.
        fileService.downloadAndOpenSiaFile(UrlUtils.getFileResourceUrl(att.getDownloadUrl()));
    }
}

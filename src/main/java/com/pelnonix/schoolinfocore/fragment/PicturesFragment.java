/*
 * Browses a tree of picture nodes, with each instance listing the children of one parent node.
 * Folders open as new nested instances, and leaves open in a full-screen slider that starts at the
 * tapped picture. Loading begins at injection, filtering is enabled once the list is bound, and
 * the adapter is torn down in onDestroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.ImageSliderActivity_;
import com.pelnonix.schoolinfocore.adapter.PictureListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class PicturesFragment
        extends OfflineFragmentBase
        implements AdapterView.OnItemClickListener {

    @Bean
    protected PictureListItemAdapter picturesAdapter;

    /**
     * Null means no parent is passed to the adapter. It can be set after build() because injection
     * reads it only during onCreate.
     */
    private PictureDataNode parentPicture;

    public PictureDataNode getParentPicture() {
        return parentPicture;
    }

    public void setParentPicture(PictureDataNode parentPicture) {
        this.parentPicture = parentPicture;
    }

    @AfterInject
    protected void afterInjectPicturesFragment() {
        if (parentPicture != null) {
            picturesAdapter.setParentPicture(parentPicture);
        }
        picturesAdapter.loadItems();
    }

    @AfterViews
    protected void afterViewsPicturesFragment() {
        genericListView.setAdapter(picturesAdapter);
        genericListView.setOnItemClickListener(this);
        enableFilter(picturesAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PictureDataNode picture = picturesAdapter.getItem(position);
        // Taps on empty nodes do nothing.
        if(picture.isEmpty()) {
            return;
        }
        if(!picture.isLeaf()) {
            // Each folder opens as a new instance, with a back-stack tag built from its node id.
            PicturesFragment fragment = PicturesFragment_.builder().build();
            fragment.setParentPicture(picture);
            mainActivity.openFragment(fragment, true, "Pictures_" + picture.getNodeId());
        } else {
            // Only leaves go into the slider list, so the adapter position is converted to an
            // index in that list. For example, with items folder, picture, folder, picture and
            // position 3 tapped, there are two URLs and startIndex is 3 minus the 2 folders before
            // it, which is 1, the tapped picture.
            ArrayList<String> picturesUrls = new ArrayList<>();
            int startIndex = position;
            for(int i = 0; i < picturesAdapter.getCount(); i++) {
                PictureDataNode pic = picturesAdapter.getItem(i);
                if(pic.isLeaf()) {
                    picturesUrls.add(pic.getImage());
                } else if (i < position) {
                    // only folders before the clicked item shift its index among the pictures
                    startIndex--;
                }
            }

            // Starts the slider with request code 1.
            ImageSliderActivity_.intent(this)
                    .stringArrayListExtra("pictureUrls", picturesUrls)
                    .extra("startIndex", startIndex)
                    .startForResult(1);
        }
    }

    /**
     * Opens one picture on its own, so the slider list has a single URL and starts at index 0.
     */
    public static void openPicture(Context context, PictureDataNode picture) {
        ArrayList<String> picturesUrls = new ArrayList<>();
        picturesUrls.add(picture.getImage());

        ImageSliderActivity_.intent(context)
                .stringArrayListExtra("pictureUrls", picturesUrls)
                .extra("startIndex", 0)
                .startForResult(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before its adapter was injected.
        if (picturesAdapter != null) {
            picturesAdapter.onDestroy();
        }
    }
}

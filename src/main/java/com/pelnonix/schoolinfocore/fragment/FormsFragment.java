/*
 * Shows a tree of forms as a filterable list. Tapping a non-leaf node opens another instance of
 * this fragment scoped to that node, and tapping a leaf opens its URL in a web fragment. If a
 * single item is supplied, that form opens at once and no list is loaded. The parentForm,
 * singleItem and title setters must be called before the fragment is created, because
 * afterInjectFormsFragment reads them during onCreate.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.FormListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_generic_list)
public class FormsFragment extends OfflineFragmentBase implements AdapterView.OnItemClickListener {
    /**
     * Set when the fragment is opened from a parent node; onResume applies it as the toolbar
     * title.
     */
    private String fragmentTitle = null;
    private FormDataNode singleItem;
    private FormDataNode parentForm;

    @Bean
    protected FormListItemAdapter formsAdapter;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected NetworkCheckerService networkCheckerService;

    public void setFragmentTitle(String title) {
        this.fragmentTitle = title;
    }

    public FormDataNode getParentForm() {
        return parentForm;
    }

    public void setParentForm(FormDataNode parentForm) {
        this.parentForm = parentForm;
    }

    public void setSingleItem(FormDataNode singleItem) {
        this.singleItem = singleItem;
    }

    /**
     * Runs from onCreate, before views exist. singleItem takes precedence, and the list is scoped
     * to parentForm only when one was set.
     */
    @AfterInject
    protected void afterInjectFormsFragment() {
        //If singular fragment, open url directly
        if (singleItem != null) {
            //openForm without adding to backstack
            openForm(singleItem, false);
        } else {
            if (parentForm != null) {
                formsAdapter.setParentForm(parentForm);
            }

            formsAdapter.loadItems();
        }
    }

    @AfterViews
    protected void afterViewsFormsFragment() {
        genericListView.setAdapter(formsAdapter);

        genericListView.setOnItemClickListener(this);

        enableFilter(formsAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FormDataNode form = formsAdapter.getItem(position);

        // Taps on empty nodes are ignored.
        if (!form.isEmpty()) {
            if (!form.isLeaf()) {
                //Create new form fragment and set parent
                FormsFragment fragment = FormsFragment_.builder().build();
                // The fragment is only built here, so these setters still run before its onCreate,
                // where afterInjectFormsFragment reads parentForm.
                fragment.setParentForm(form);
                fragment.setFragmentTitle(form.getName());

                // The back-stack name is "Form_" plus the node id, the same scheme openForm uses
                // for leaves.
                mainActivity.openFragment(fragment, true, "Form_" + form.getNodeId());
            } else {
                openForm(form, true);
            }
        }
    }

    private void openForm(FormDataNode form, boolean addToBackStack) {
        if (networkCheckerService.checkNetworkAndShowToast()) {
            WebFragment webFragment = WebFragment_.builder().build();
            String url = UrlUtils.getAbsoluteUrl(form.getFormUrl());

            String gTran = preferencesManager.getSelectedLanguageGTranCode();
            boolean hasQS = url != null && url.indexOf('?') > 0;

            if (gTran != null) {
                String gTranDesired = "gTran=" + preferencesManager.getSelectedLanguageGTranCode();
                String flag = hasQS ? "&" : "?";
                url = String.format("%s%s%s", url, flag, gTranDesired);
            }

            webFragment.setUrl(url);
            webFragment.setZoomable(false);
            String title = form.getName();
            webFragment.setTitle(title);

            // The fragment replaces the container's content. A back-stack entry and slide
            // animations are added only when addToBackStack is true, so the singleItem path opens
            // the web page without a back-stack entry.
            FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
            if (addToBackStack) {
                transaction.addToBackStack("Form_" + form.getNodeId());
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
            transaction.replace(R.id.container, webFragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //If fragment has a title (when opened from another form fragment), use that one
        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            // Only fragments given a title, such as those opened from a parent node, override the
            // toolbar title.
            setToolBarTitle(fragmentTitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (formsAdapter != null) {

            formsAdapter.onDestroy();
        }
    }
}

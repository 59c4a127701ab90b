/*
 * Card for one contact in the subscription settings: a contact header cell on top and, below it,
 * one ContactSubscriptionItemView per visible category, sorted by name. bind themes the shadow
 * container and creates the header SiaCell once, reusing it on later binds. It fills the header
 * from the model, makes a tap open ContactDetailsFragment in place of R.id.container, and rebuilds
 * the category rows. Views and appThemeService are filled in by ContactSubscriptionListItemView_,
 * so instances must come from its build or from inflation before bind is called.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment_;
import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.service.AppThemeService;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A view which contains contact subscription items
 *
 */
@EViewGroup(R.layout.contact_subscription)
public class ContactSubscriptionListItemView extends LinearLayout {

    @ViewById(R.id.contactSubscriptionContainer)
    protected LinearLayout container;

    @Bean
    protected AppThemeService appThemeService;

    @ViewById(R.id.subscriptionContainer)
    protected LinearLayout subscriptionContainer;

    @ViewById(R.id.subscriptionContainerShadow)
    protected SiaShadowLayout subscriptionContainerShadow;

    private SiaCell contactHeader;
    private Context context;
    /**
     * Stored in a field so the header's click listener uses the most recently bound contact.
     */
    private int contactId;

    public ContactSubscriptionListItemView(Context context) {
        super(context);
        init(context);
    }

    public ContactSubscriptionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactSubscriptionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void bind(ContactNewsfeedCategorySubscription model) {
        appThemeService.setTheme(subscriptionContainerShadow);

        contactId = model.getContactId();

        // contact
        if (contactHeader == null) {
            // Created on the first bind only and inserted at index 0 so it sits above the layout's
            // other children; the null check prevents duplicate headers on rebind.
            contactHeader = SiaCell_.build(context);
            container.addView(contactHeader, 0);
        }

        model.bindToSIACell(contactHeader);
        contactHeader.onBindFinished();

        contactHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactDetailsFragment contactDetailsFragment = ContactDetailsFragment_.builder().build();
                contactDetailsFragment.setContactId(contactId);
                // The cast requires the view's context to be a MainActivity.
                MainActivity activity = (MainActivity) getContext();
                // Added to the back stack under "ContactSubscription_" plus the id, so pressing
                // back returns to this list.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, contactDetailsFragment)
                        .addToBackStack("ContactSubscription_" + contactId)
                        .commit();
            }
        });

        // categories
        setupSubscriptions(model);
    }

    private void setupSubscriptions(ContactNewsfeedCategorySubscription model) {
        // Cleared first so that rebinding replaces the rows instead of appending to them.
        subscriptionContainer.removeAllViews();

        // for each category of contact, let's add a switch button
        List<NewsfeedCategorySubscription> categories = model.getCategories();

        // sort items by their name
        Collections.sort(categories, new Comparator<NewsfeedCategorySubscription>() {
            @Override
            public int compare(NewsfeedCategorySubscription c1, NewsfeedCategorySubscription c2) {
                return c1.getName().compareToIgnoreCase(c2.getName());
            }
        });

        // add category subscription view
        for (NewsfeedCategorySubscription category : categories) {
            // Hidden categories are sorted but get no row.
            if (!category.isHidden()) {
                ContactSubscriptionItemView categoryView = ContactSubscriptionItemView_.build(context);
                categoryView.bind(category, model.getContactId());
                subscriptionContainer.addView(categoryView);
            }
        }

        // If every category is hidden, for example 3 of 3, no child is added and the container is
        // hidden.
        subscriptionContainer.setVisibility(subscriptionContainer.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }
}

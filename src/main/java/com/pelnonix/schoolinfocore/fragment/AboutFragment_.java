/*
 * Wraps AboutFragment with the wiring its annotations ask for. During onCreate it reads the
 * optional title argument, turns on the options menu and fills the four service fields. Once the
 * view exists it looks up the about-screen widgets, attaches the four contact-button click
 * handlers and runs the base and subclass after-view hooks. Views are looked up through
 * contentView_, which is set only between onCreateView and onDestroyView, and FragmentBuilder_ is
 * the way callers create the fragment with arguments.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_
    extends com.pelnonix.schoolinfocore.fragment.AboutFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key that FragmentBuilder_.title writes and injectFragmentArguments_ reads.
     */
    public final static String TITLE_ARG = "title";
    /**
     * Collects the listeners registered during this fragment's onCreate and notifies them from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registerOnViewChangedListener call
        // in init_ lands on it, then restores the previous one; init_ runs before super.onCreate
        // so the injected fields are already set when the base class's onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each button for null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the about layout only when the superclass supplied no view; attachToRoot is
        // false because the fragment manager adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_about, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that lookups after the view is torn down return null instead of widgets from
        // the old view.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Makes the host call onCreateOptionsMenu and onOptionsItemSelected below.
        setHasOptionsMenu(true);
        restService = RestService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every widget field first, then hooks the clicks, then calls
        // afterViewsContentFragmentBase before afterViewsAboutFragment, so the base class's setup
        // runs before the subclass's and both see bound fields.
        aboutFragmentContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.aboutFragmentContainer));
        aboutButtonEmail = ((ImageButton) hasViews.findViewById(R.id.aboutButtonEmail));
        aboutButtonTwitter = ((ImageButton) hasViews.findViewById(R.id.aboutButtonTwitter));
        aboutBottomBar = ((LinearLayout) hasViews.findViewById(R.id.aboutBottomBar));
        aboutWebView = ((WebView) hasViews.findViewById(R.id.aboutWebView));
        aboutButtonPhone = ((ImageButton) hasViews.findViewById(R.id.aboutButtonPhone));
        aboutButtonFacebook = ((ImageButton) hasViews.findViewById(R.id.aboutButtonFacebook));
        if (aboutButtonPhone!= null) {
            aboutButtonPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutButtonPhoneClick();
                }

            });
        }
        if (aboutButtonEmail!= null) {
            aboutButtonEmail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutButtonEmailClick();
                }

            });
        }
        if (aboutButtonFacebook!= null) {
            aboutButtonFacebook.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutButtonFacebookClick();
                }

            });
        }
        if (aboutButtonTwitter!= null) {
            aboutButtonTwitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    aboutButtonTwitterClick();
                }

            });
        }
        afterViewsContentFragmentBase();
        afterViewsAboutFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // The title field is overwritten only when the key is present, so a fragment built
            // without title() keeps the field's initial value.
            if (args.containsKey("title")) {
                title = ((String) args.getString("title"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Stored before the superclass handler runs, so anything reached from there sees the
        // field; findItem gives null when the menu has no item with this id.
        actionShareEmail = menu.findItem(R.id.actionShareEmail);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The superclass gets the first chance; only when it declines is the share-email id
        // checked, and any other id returns false so the event can pass on to other handlers.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            {
                int id_ = item.getItemId();
                if (id_ == R.id.actionShareEmail) {
                    actionShareEmailSelected();
                } else {
                    result_ = false;
                }
            }
        }
        return result_;
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AboutFragment_.FragmentBuilder_, com.pelnonix.schoolinfocore.fragment.AboutFragment>
    {


        @Override
        public com.pelnonix.schoolinfocore.fragment.AboutFragment build() {
            // Creates the wiring subclass, so callers typed against AboutFragment still get the
            // injection above.
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AboutFragment_.FragmentBuilder_ title(String title) {
            // Returns this builder so calls chain, for example builder().title(t).build().
            args.putString("title", title);
            return this;
        }

    }

}

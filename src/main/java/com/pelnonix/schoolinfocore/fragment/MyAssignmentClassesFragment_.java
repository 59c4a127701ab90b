/*
 * Extends MyAssignmentClassesFragment with AndroidAnnotations wiring plus an OrmLite helper.
 * onCreate reads the title, turns on the options menu, and acquires SiaOrmLiteHelper through
 * OpenHelperManager to get the MyClass DAO. It also fetches the adapter and two services, and
 * onDestroy releases the helper. After onViewCreated, onViewChanged binds the class list and the
 * no-classes panel and runs the after-views hooks. The add-class menu item is routed to
 * actionClassAddSelected.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyClassesAdapter_;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MyAssignmentClassesFragment that wires its beans, arguments and views; create it with builder().
 */
public final class MyAssignmentClassesFragment_
    extends MyAssignmentClassesFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Non-null from init_ until onDestroy. While set, it marks that the helper was acquired and
     * still has to be released.
     */
    private SiaOrmLiteHelper siaOrmLiteHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Before super.onCreate, so the DAO, the beans and the menu flag are set when the
        // superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the onCreateView to onDestroyView window.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated unattached, and only when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_my_assignment_classes, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before teardown so later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OpenHelperManager counts acquisitions, so the one getHelper in init_ is matched by one
        // releaseHelper here. Nulling the field stops a second release for the same acquisition.
        if (siaOrmLiteHelper_ != null) {
            OpenHelperManager.releaseHelper();
            siaOrmLiteHelper_ = null;
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Without this flag the fragment gets no options-menu callbacks, and onOptionsItemSelected
        // would never see actionClassAdd.
        setHasOptionsMenu(true);
        siaOrmLiteHelper_ = OpenHelperManager.getHelper(getActivity(), SiaOrmLiteHelper.class);
        try {
            // On SQLException the error is only logged and this step leaves myClassesDao
            // unassigned, so any code that uses the DAO must cope with that.
            myClassesDao = siaOrmLiteHelper_.getDao(MyClass.class);
        } catch (SQLException e) {
            Log.e("MyAssignmentClassesFragment_", "Could not create DAO myClassesDao", e);
        }
        myClassesAdapter = MyClassesAdapter_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyAssignmentClassesFragment_.FragmentBuilder_ builder() {
        return new MyAssignmentClassesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null. Both fields are assigned before the
        // hooks run.
        myClassesList = ((SiaListView) hasViews.findViewById(R.id.myClassesList));
        myClassesNoClasses = ((SiaShadowLayout) hasViews.findViewById(R.id.myClassesNoClasses));
        afterViewsContentFragmentBase();
        afterViewsMyAssignmentClassesFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance, and only items it does not handle are matched
        // here.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        // Only actionClassAdd is handled. Any other id returns false, so the selection keeps
        // propagating to other handlers.
        if (itemId_ == R.id.actionClassAdd) {
            actionClassAddSelected();
            return true;
        }
        return false;
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyAssignmentClassesFragment_.FragmentBuilder_, MyAssignmentClassesFragment>
    {


        @Override
        public MyAssignmentClassesFragment build() {
            // A new fragment per build, carrying the builder's bundle as its arguments.
            MyAssignmentClassesFragment_ fragment_ = new MyAssignmentClassesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * For example, builder().title("Math").build() stores "Math" under TITLE_ARG, and init_
         * later copies it into title.
         */
        public MyAssignmentClassesFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}

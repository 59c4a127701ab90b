/*
 * Subclass that connects the fragment's annotations to Android. In onCreate it obtains the ORMLite
 * helper, the DAOs and the service beans; once the view exists it binds the views and their
 * listeners; and it routes menu selections to the annotated handlers. The order of creation
 * matters: onCreate registers this object with its own notifier, onViewCreated fires that
 * notifier, and onViewChanged binds the views before calling the base and fragment after-views
 * methods. The helper obtained in onCreate is released in onDestroy, and a nested builder creates
 * instances with an optional title argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.infrastructure.DateTimePickerDialogFactory_;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory_;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOrEditMyAssignmentFragment_
        extends AddOrEditMyAssignmentFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument key written by the builder's title method and read back in
     * injectFragmentArguments_.
     */
    public static final String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private SiaOrmLiteHelper siaOrmLiteHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous notifier once creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since every lookup goes
        // through the stored content view.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent class if it supplies one; otherwise it inflates the fragment
        // layout without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_or_edit_assignment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById stops returning views from a destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper only if init_ obtained one, and clears the field so a second call
        // cannot release it twice.
        if (siaOrmLiteHelper_ != null) {
            OpenHelperManager.releaseHelper();
            siaOrmLiteHelper_ = null;
        }
    }

    /**
     * Runs before the parent onCreate: it reads the arguments, turns on the options menu and fills
     * the DAO and bean fields. A failed DAO lookup is logged and leaves that DAO field unset.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        setHasOptionsMenu(true);
        siaOrmLiteHelper_ = OpenHelperManager.getHelper(getActivity(), SiaOrmLiteHelper.class);
        try {
            myClassesDao = siaOrmLiteHelper_.getDao(MyClass.class);
        } catch (SQLException e) {
            Log.e("AddOrEditMyAssignmentFragment_", "Could not create DAO myClassesDao", e);
        }
        try {
            myAssignmentsDao = siaOrmLiteHelper_.getDao(MyAssignment.class);
        } catch (SQLException e) {
            Log.e("AddOrEditMyAssignmentFragment_", "Could not create DAO myAssignmentsDao", e);
        }
        shareDialogFactory = ShareDialogFactory_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        itemSelectorDialogFactory = FilteredItemSelectorDialogFactory_.getInstance_(getActivity());
        dateTimePickerDialogFactory = DateTimePickerDialogFactory_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment with the new view, through the notifier
        // registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id, and listeners are attached only to
        // views that were found.
        assignmentSelectClass = ((Button) hasViews.findViewById(R.id.assignmentSelectClass));
        assignmentNotes = ((EditText) hasViews.findViewById(R.id.assignmentNotes));
        assignmentContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.assignmentContainer));
        assignmentDate = ((DatePicker) hasViews.findViewById(R.id.assignmentDate));
        assignmentType = ((Spinner) hasViews.findViewById(R.id.assignmentType));
        assignmentName = ((EditText) hasViews.findViewById(R.id.assignmentName));
        assignmentSetReminder = ((Switch) hasViews.findViewById(R.id.assignmentSetReminder));

        if (assignmentSelectClass != null) {
            assignmentSelectClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddOrEditMyAssignmentFragment_.this.selectClassClick();
                }
            });
        }
        if (assignmentSetReminder != null) {
            assignmentSetReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    AddOrEditMyAssignmentFragment_.this.onSetReminderChanged(compoundButton, isChecked);
                }
            });
        }
        // The after-views methods run only after all views are bound and the listeners are set, so
        // setChecked in the fragment's after-views step already reaches onSetReminderChanged.
        afterViewsContentFragmentBase();
        afterViewsAddOrEditMyAssignmentFragment();
    }

    private void injectFragmentArguments_() {
        // Missing arguments or a missing title key leave the inherited title field unchanged.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Looks up the share item before the parent inflates the menu; the parent sets the field
        // again after inflating.
        actionAssignmentShare = menu.findItem(R.id.actionAssignmentShare);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The parent gets the first chance. Only unhandled items are matched against the Done and
        // Share ids, and anything else returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.actionAssignmentDone) {
                actionAssignmentDoneSelected();
            } else if (itemId_ == R.id.actionAssignmentShare) {
                actionAssignmentShareSelected();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Builds this subclass, not the base fragment, so the wiring above is active; arguments set on
     * the builder become the fragment's arguments.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, AddOrEditMyAssignmentFragment> {

        @Override
        public AddOrEditMyAssignmentFragment build() {
            AddOrEditMyAssignmentFragment_ fragment_ = new AddOrEditMyAssignmentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}

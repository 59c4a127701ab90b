/*
 * Each instance takes a reference on the shared ORMLite helper in onCreate and gives it back in
 * onDestroy, so the DAO is usable only between those calls. Creation order matters: the title
 * argument and injected fields are set before the superclass onCreate, and widgets are bound and
 * the teacher button hooked only after onViewCreated. The two after-view hooks run last, base
 * first. Because both teacher methods are posted, the work they start waits until the current
 * main-thread message finishes, which puts it after the rest of afterViews.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.model.local.MyClass;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of AddOrEditMyAssignmentClassFragment that injects the DAO, services and views and
 * routes getTeachers and getTeachersDone to the main thread.
 */
public final class AddOrEditMyAssignmentClassFragment_
    extends AddOrEditMyAssignmentClassFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key written by FragmentBuilder_.title and read by injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Non-null only between init_ and onDestroy; the null check there limits the release to one
     * per acquisition.
     */
    private SiaOrmLiteHelper siaOrmLiteHelper_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ registers the listener, and the
        // previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null outside the onCreateView to onDestroyView window; onViewChanged guards the teacher
        // button against this.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the class-editor layout when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_or_edit_assignment_class, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // OpenHelperManager counts helper users, so the getHelper from init_ is matched by one
        // releaseHelper here; super.onDestroy runs first, which also unregisters from EventBus.
        if (siaOrmLiteHelper_ != null) {
            OpenHelperManager.releaseHelper();
            siaOrmLiteHelper_ = null;
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        siaOrmLiteHelper_ = OpenHelperManager.getHelper(getActivity(), SiaOrmLiteHelper.class);
        try {
            // If the DAO cannot be created, the error is logged and myClassesDao stays unset.
            myClassesDao = siaOrmLiteHelper_.getDao(MyClass.class);
        } catch (SQLException e) {
            Log.e("AddOrEditMyAssignmentClassFragment_", "Could not create DAO myClassesDao", e);
        }
        contentManager = ContentManager_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        itemSelectorDialogFactory = FilteredItemSelectorDialogFactory_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddOrEditMyAssignmentClassFragment_.FragmentBuilder_ builder() {
        return new AddOrEditMyAssignmentClassFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        classTime = ((TimePicker) hasViews.findViewById(R.id.classTime));
        classThursdaySwitch = ((Switch) hasViews.findViewById(R.id.classThursdaySwitch));
        classFridaySwitch = ((Switch) hasViews.findViewById(R.id.classFridaySwitch));
        classPeriod = ((EditText) hasViews.findViewById(R.id.classPeriod));
        classWednesdaySwitch = ((Switch) hasViews.findViewById(R.id.classWednesdaySwitch));
        className = ((EditText) hasViews.findViewById(R.id.className));
        classMondaySwitch = ((Switch) hasViews.findViewById(R.id.classMondaySwitch));
        classTuesdaySwitch = ((Switch) hasViews.findViewById(R.id.classTuesdaySwitch));
        classSelectTeacher = ((Button) hasViews.findViewById(R.id.classSelectTeacher));
        myClassesContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.myClassesContainer));
        // Only the teacher button gets a click listener here; the done action arrives through
        // onOptionsItemSelected.
        if (classSelectTeacher!= null) {
            classSelectTeacher.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    selectTeacherClick();
                }

            });
        }
        afterViewsContentFragmentBase();
        afterViewsAddOrEditMyAssignmentClassFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey("title")) {
                title = ((String) args.getString("title"));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        boolean superResult_ = super.onOptionsItemSelected(item);
        // The superclass handles the item first; otherwise actionClassDone saves the class, and
        // any other id returns false.
        if (!superResult_) {
            {
                int id_ = item.getItemId();
                if (id_ == R.id.actionClassDone) {
                    actionClassDoneSelected();
                } else {
                    result_ = false;
                }
            }
        }
        return result_;
    }

    @Override
    public void getTeachersDone() {
        // Posted rather than run directly because the superclass method changes views.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's implementation; a plain
                // getTeachersDone() here would post again without end.
                AddOrEditMyAssignmentClassFragment_.super.getTeachersDone();
            }

        });
    }

    @Override
    public void getTeachers() {
        // Runs on the main looper, where the button and the teacher list are used.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The work is deferred even when called on the main thread, so when afterViews
                // calls getTeachers, the toolbar title and bindCurrentClassToView run before the
                // teacher list is loaded.
                AddOrEditMyAssignmentClassFragment_.super.getTeachers();
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddOrEditMyAssignmentClassFragment_.FragmentBuilder_, AddOrEditMyAssignmentClassFragment>
    {


        @Override
        public AddOrEditMyAssignmentClassFragment build() {
            // Returns the wiring subclass as the base type; editMode and currentClass still have
            // to be set by the caller, because the builder carries only the title.
            AddOrEditMyAssignmentClassFragment_ fragment_ = new AddOrEditMyAssignmentClassFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public AddOrEditMyAssignmentClassFragment_.FragmentBuilder_ title(String title) {
            // Stores the title in the arguments bundle for injectFragmentArguments_ and returns
            // the builder for chaining.
            args.putString("title", title);
            return this;
        }

    }

}

/*
 * Generated subclass that connects MyAssignmentsFragment to the annotation framework at runtime.
 * onCreate injects the ORM DAO and the beans, and onViewCreated triggers view binding and the two
 * after-views hooks. Menu selections are dispatched to the annotated option methods, and
 * presentSelectedDayAssignments is rerouted through a main-looper handler. The ORM helper obtained
 * in onCreate is released in onDestroy, and the nested builder creates instances with an optional
 * title argument.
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
import android.widget.LinearLayout;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.MyAssignmentsAdapter_;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.model.local.MyAssignment;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAssignmentsFragment_
    extends MyAssignmentsFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "title";
    private View contentView_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private SiaOrmLiteHelper siaOrmLiteHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registration in init_ attaches here.
        // It then restores the previous notifier so other fragments are unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating the annotated layout when the superclass supplies no view;
            // attachToRoot is false because the fragment manager attaches the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_my_assignments, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the superclass teardown so findViewById stops returning views from the
        // destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper only if init_ obtained it, and nulls the field so a repeated call
        // does not release it twice.
        if (siaOrmLiteHelper_ != null) {
            OpenHelperManager.releaseHelper();
            siaOrmLiteHelper_ = null;
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The helper acquired here is released in onDestroy.
        siaOrmLiteHelper_ = OpenHelperManager.getHelper(getActivity(), SiaOrmLiteHelper.class);
        try {
            myAssignmentsDao = siaOrmLiteHelper_.getDao(MyAssignment.class);
        } catch (SQLException e) {
            // On failure the DAO field stays unassigned and the error is only logged.
            Log.e("MyAssignmentsFragment_", "Could not create DAO myAssignmentsDao", e);
        }
        appThemeService = AppThemeService_.getInstance_(getActivity());
        myAssignmentsAdapter = MyAssignmentsAdapter_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        selectedDateAssignmentsAdapter = MyAssignmentsAdapter_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        assignmentsCalendarContainer = ((LinearLayout) hasViews.findViewById(R.id.assignmentsCalendarContainer));
        assignmentsNoAssignments = ((SiaShadowLayout) hasViews.findViewById(R.id.assignmentsNoAssignments));
        assignmentsList = ((SiaListView) hasViews.findViewById(R.id.assignmentsList));
        selectedDateAssignments = ((SiaListView) hasViews.findViewById(R.id.selectedDateAssignments));
        // Views are bound first, then the base class hook runs before this fragment's hook, so the
        // base setup is in place when afterViewsMyAssignmentsFragment uses the views.
        afterViewsContentFragmentBase();
        afterViewsMyAssignmentsFragment();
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
        boolean result_ = true;
        // The superclass gets the first chance; only when it declines is the item id matched
        // against this fragment's three menu actions.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (superResult_) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.actionView) {
            actionViewSelected();
        } else if (itemId_ == R.id.actionClasses) {
            actionClassesSelected();
        } else if (itemId_ == R.id.actionAssignmentAdd) {
            actionAssignmentAddSelected();
        } else {
            // Unknown ids report false so the event can reach other handlers.
            result_ = false;
        }
        return result_;
    }

    @Override
    public void presentSelectedDayAssignments(final int year, final int month, final int day) {
        // The call is always posted, even from the UI thread, so the per-day list updates after
        // the caller returns rather than immediately.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                MyAssignmentsFragment_.super.presentSelectedDayAssignments(year, month, day);
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyAssignmentsFragment_.FragmentBuilder_, MyAssignmentsFragment>
    {


        @Override
        public MyAssignmentsFragment build() {
            MyAssignmentsFragment_ fragment_ = new MyAssignmentsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyAssignmentsFragment_.FragmentBuilder_ title(String title) {
            // Stored under TITLE_ARG and read back into title by injectFragmentArguments_ during
            // onCreate.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}

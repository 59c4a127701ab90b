/*
 * Wires the Okaloosa my-grades fragment into the Android lifecycle. During onCreate it injects the
 * title argument, a DAO for OkaloosaStudent and the singleton services. Once the view exists it
 * binds widgets, attaches click handlers and runs the base classes' after-view hooks. Status and
 * student checks run on a background executor, while list updates and result callbacks are posted
 * to the main thread, so the base class may call either kind from any thread. The ORM helper taken
 * in onCreate is released in onDestroy, which pairs the two calls.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.OkaloosaStudentsAdapter_;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OkaloosaMyGradesFragment_
    extends com.pelnonix.schoolinfocore.fragment.OkaloosaMyGradesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the title argument; FragmentBuilder_.title and injectFragmentArguments_ use
     * the same literal rather than this constant.
     */
    public final static String TITLE_ARG = "title";

    /**
     * Collects the listeners registered during init_ and tells them, in onViewCreated, that the
     * view hierarchy is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so each runnable posted through it runs on the UI thread, even
     * when posted from a background task.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Root view, held only between onCreateView and onDestroyView and null outside that window.
     */
    private View contentView_;
    /**
     * Non-null only while this fragment holds a helper from OpenHelperManager; onDestroy checks
     * this before releasing.
     */
    private SiaOrmLiteHelper siaOrmLiteHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in first so that init_'s registerOnViewChangedListener attaches
        // this fragment to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the base class already sees its DAO, services
        // and title when its own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before the view is inflated and after it is destroyed, so lookups made outside
     * that window yield null rather than throwing.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_okaloosa_my_grades, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base call, so findViewById stops handing out views from a destroyed
        // hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing only while a helper is held keeps OpenHelperManager's count matched to the
        // single getHelper call in init_.
        if (siaOrmLiteHelper_ != null) {
            OpenHelperManager.releaseHelper();
            siaOrmLiteHelper_ = null;
        }
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Acquired here and released in onDestroy.
        siaOrmLiteHelper_ = OpenHelperManager.getHelper(getActivity(), SiaOrmLiteHelper.class);
        try {
            // If getDao throws, the error is logged and studentsDao is left unassigned; onCreate
            // still continues.
            studentsDao = siaOrmLiteHelper_.getDao(OkaloosaStudent.class);
        } catch (SQLException e) {
            Log.e("OkaloosaMyGradesFragment_", "Could not create DAO studentsDao", e);
        }
        appThemeService = AppThemeService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        studentsAdapter = OkaloosaStudentsAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OkaloosaMyGradesFragment_.FragmentBuilder_ builder() {
        return new OkaloosaMyGradesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks that id, and the field is assigned either
        // way.
        okaloosaStudentsList = ((SiaListView) hasViews.findViewById(R.id.okaloosaStudentsList));
        okaloosaStudentsListContainer = ((LinearLayout) hasViews.findViewById(R.id.okaloosaStudentsListContainer));
        okaloosaNewStudentContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.okaloosaNewStudentContainer));
        okaloosaPin = ((EditText) hasViews.findViewById(R.id.okaloosaPin));
        okaloosaStudentId = ((EditText) hasViews.findViewById(R.id.okaloosaStudentId));
        okaloosaNoStudents = ((SiaShadowLayout) hasViews.findViewById(R.id.okaloosaNoStudents));
        okaloosaAddButton = ((Button) hasViews.findViewById(R.id.okaloosaAddButton));
        okaloosaAddOrEditTitle = ((TextView) hasViews.findViewById(R.id.okaloosaAddOrEditTitle));
        {
            // A listener is attached only if the button exists, so a layout without it skips the
            // click handler silently.
            View view = hasViews.findViewById(R.id.okaloosaAddOrEditBackButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        OkaloosaMyGradesFragment_.this.okaloosaAddOrEditBackButtonClick();
                    }

                }
                );
            }
        }
        if (okaloosaAddButton!= null) {
            okaloosaAddButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OkaloosaMyGradesFragment_.this.okaloosaAddButtonClick();
                }

            }
            );
        }
        // The ContentFragmentBase hook runs first, so the subclass hook runs after that setup and
        // after all fields above are bound.
        afterViewsContentFragmentBase();
        afterViewsOkaloosaMyGradesFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("title")) {
                title = args_.getString("title");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class gets first chance to consume the item. Only unhandled items reach the
        // switch, and unknown ids return false so that other handlers can take them.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.actionStudentAdd:
                {
                    actionStudentAddSelected();
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * A fragment builder for OkaloosaMyGradesFragment, which is used to inject your fragment with its arguments.
     * 
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<OkaloosaMyGradesFragment_.FragmentBuilder_, OkaloosaMyGradesFragment>
    {


        @Override
        public OkaloosaMyGradesFragment build() {
            // The builder's argument bundle becomes the fragment's arguments;
            // injectFragmentArguments_ reads it back during onCreate.
            OkaloosaMyGradesFragment_ fragment_ = new OkaloosaMyGradesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public OkaloosaMyGradesFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

    }

    @Override
    public void showList() {
        // Posting defers the base call until the main looper runs it, even when already on the
        // main thread, so its effects land after the current call returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OkaloosaMyGradesFragment_.super.showList();
            }

        }
        );
    }

    @Override
    public void reloadAdapter() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OkaloosaMyGradesFragment_.super.reloadAdapter();
            }

        }
        );
    }

    @Override
    public void showListOrJumpToWebView() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OkaloosaMyGradesFragment_.super.showListOrJumpToWebView();
            }

        }
        );
    }

    @Override
    public void checkStatusDone(final boolean success) {
        // success is captured as final so the posted runnable can pass it through unchanged later.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OkaloosaMyGradesFragment_.super.checkStatusDone(success);
            }

        }
        );
    }

    @Override
    public void checkStudentDone(final boolean success, final OkaloosaStudent student, final boolean sysError) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                OkaloosaMyGradesFragment_.super.checkStudentDone(success, student, sysError);
            }

        }
        );
    }

    @Override
    public void checkStatus() {
        // The base check runs off the main thread. Any Throwable is handed to the default
        // uncaught-exception handler instead of being swallowed inside the executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OkaloosaMyGradesFragment_.super.checkStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void checkStudent(final OkaloosaStudent student) {
        // student is captured as final and passed unchanged to the base check on a background
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OkaloosaMyGradesFragment_.super.checkStudent(student);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}

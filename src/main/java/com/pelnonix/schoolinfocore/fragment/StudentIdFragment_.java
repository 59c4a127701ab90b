/*
 * Subclass that wires up StudentIdFragment. In onCreate, it injects the service and adapter beans,
 * reads the title argument and runs the after-inject hook. Once the view exists, it binds view
 * fields and click handlers and then runs the after-views hooks. The methods marked for background
 * work are run on BackgroundExecutor, and the ones marked for the UI thread are posted to a
 * main-looper handler. A nested builder creates instances with an optional title argument.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.StudentBadgeAdapter_;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.StudentIdAssociation;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentIdFragment_
    extends StudentIdFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key read by injectFragmentArguments_; the builder's title method writes the same
     * literal key.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so anything posted runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, this instance's notifier is the one in place, so the
        // registerOnViewChangedListener call lands on it; the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate and calls the after-inject hook, so the card fetch is
        // queued before any view exists.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is when contentView_ is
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
            // Inflated without attaching to the container; the fragment framework attaches the
            // returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_student_id, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super runs, so findViewById returns null from here on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Beans are obtained with getActivity(), which is available in onCreate because onAttach
        // has already run.
        appThemeService = AppThemeService_.getInstance_(getActivity());
        studentBadgeAdapter = StudentBadgeAdapter_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        afterInjectStudentIdFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, which binds the views and runs the after-views
        // hooks.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StudentIdFragment_.FragmentBuilder_ builder() {
        return new StudentIdFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the content view; an id missing from the layout leaves
        // its field null.
        studentIdCardDisassociate = ((Button) hasViews.findViewById(R.id.studentIdCardDisassociate));
        studentIdCardGrade = ((TextView) hasViews.findViewById(R.id.studentIdCardGrade));
        studentIdCardName = ((TextView) hasViews.findViewById(R.id.studentIdCardName));
        studentIdCardGradeLabel = ((TextView) hasViews.findViewById(R.id.studentIdCardGradeLabel));
        studentIdGetIdButton = ((Button) hasViews.findViewById(R.id.studentIdGetIdButton));
        studentIdCardBarcode = ((ImageView) hasViews.findViewById(R.id.studentIdCardBarcode));
        studentIdCardStudentId = ((TextView) hasViews.findViewById(R.id.studentIdCardStudentId));
        studentIdContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.studentIdContainer));
        studentIdCardImage = ((ImageView) hasViews.findViewById(R.id.studentIdCardImage));
        studentIdStudentId = ((EditText) hasViews.findViewById(R.id.studentIdStudentId));
        studentIdFormContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.studentIdFormContainer));
        studentIdLastName = ((EditText) hasViews.findViewById(R.id.studentIdLastName));
        studentIdCardBadgesListView = ((SiaListView) hasViews.findViewById(R.id.studentIdCardBadgesListView));
        {
            View view = hasViews.findViewById(R.id.studentIdGetIdButton);
            // A click listener is attached only when the view exists in the layout.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        studentIdGetIdButtonClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.studentIdCardDisassociate);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        setStudentIdCardDisassociateClick();
                    }

                }
                );
            }
        }
        // The base class's after-views hook runs before this fragment's, which applies the theme.
        afterViewsContentFragmentBase();
        afterViewsStudentIdFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(TITLE_ARG)) {
                // Fills the base class's title only when the argument is present; otherwise it
                // stays as it was.
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    public void associationDone(final ApiOperationResult result) {
        // Returns at once; the base handler runs later on the UI thread with the captured result.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StudentIdFragment_.super.associationDone(result);
            }

        }
        );
    }

    @Override
    public void getStudentIdCardDone(final StudentIdCard card) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StudentIdFragment_.super.getStudentIdCardDone(card);
            }

        }
        );
    }

    @Override
    public void disassociationDone(final ApiOperationResult result) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StudentIdFragment_.super.disassociationDone(result);
            }

        }
        );
    }

    @Override
    public void disassociateDevice() {
        // The base method runs on the executor, so its network check and REST call stay off the UI
        // thread. Any Throwable is passed to the default uncaught exception handler instead of
        // being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    StudentIdFragment_.super.disassociateDevice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void associateDevice(final StudentIdAssociation association) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    // The association is captured as final so the task can pass it to the base
                    // method.
                    StudentIdFragment_.super.associateDevice(association);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void getStudentIdCard() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){


            @Override
            public void execute() {
                try {
                    // This is what the after-inject hook starts, and also what associationDone
                    // starts again after a successful association.
                    StudentIdFragment_.super.getStudentIdCard();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StudentIdFragment_.FragmentBuilder_, StudentIdFragment>
    {


        @Override
        public StudentIdFragment build() {
            // Creates the subclass so that injection and threading apply, and gives it whatever
            // arguments were collected, such as the title.
            StudentIdFragment_ fragment_ = new StudentIdFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public StudentIdFragment_.FragmentBuilder_ title(String title) {
            args.putString("title", title);
            return this;
        }

    }

}

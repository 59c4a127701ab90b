/*
 * Completes HallPassFragment and splits its work across threads. onCreate reads the title argument
 * and assigns six service, adapter and factory instances before super.onCreate. Once the view
 * exists, onViewChanged binds twenty-seven views, attaches five click handlers and runs the base
 * hook, then the hall-pass after-views hook. Seven overrides, among them getTeachers,
 * issueHallPass and checkIn, run their superclass bodies on a BackgroundExecutor thread and return
 * at once. Twelve others, including every *Done method, post their superclass bodies to the main
 * looper, so a background body can hand results to them and view changes still happen on the UI
 * thread.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter_;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory_;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.model.dto.HallPassCheckInQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassCreateQuery;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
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

/**
 * Subclass of HallPassFragment that wires its beans, arguments and views; create it with builder().
 */
public final class HallPassFragment_
    extends HallPassFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key written by the builder's title setter and read in injectFragmentArguments_.
     */
    public final static String TITLE_ARG = "title";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler behind all twelve UI-thread overrides; posts from one thread run in
     * posting order.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ runs, so the listener registered there
        // lands on it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups in that window get null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback hall pass layout when the superclass returns no view; the fragment manager
            // attaches it, hence attachToRoot is false.
            contentView_ = inflater.inflate(R.layout.fragment_hall_pass, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById returns null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments come first, so title is set before any bean assignment or super.onCreate runs.
        injectFragmentArguments_();
        dialogFactory = FilteredItemSelectorDialogFactory_.getInstance_(getActivity());
        hallPassAdapter = HallPassAdapter_.getInstance_(getActivity());
        restService = RestService_.getInstance_(getActivity());
        organizationManager = OrganizationManager_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through this fragment's own notifier after the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HallPassFragment_.FragmentBuilder_ builder() {
        return new HallPassFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every lookup goes through the notifying HasViews, which here is this fragment, so it
        // searches contentView_.
        hallPassActiveContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.hallPassActiveContainer));
        hallPassIssueContainer = ((LinearLayout) hasViews.findViewById(R.id.hallPassIssueContainer));
        hallPassIssueInnerContainer = ((SiaShadowLayout) hasViews.findViewById(R.id.hallPassIssueInnerContainer));
        hallPassIssuedAt = ((TextView) hasViews.findViewById(R.id.hallPassIssuedAt));
        hallPassStudentName = ((TextView) hasViews.findViewById(R.id.hallPassStudentName));
        hallPassReasonForHallPass = ((TextView) hasViews.findViewById(R.id.hallPassReasonForHallPass));
        hallPassImage = ((ImageView) hasViews.findViewById(R.id.hallPassImage));
        hallPassCountdown = ((TextView) hasViews.findViewById(R.id.hallPassCountdown));
        hallPassIssuedByImage = ((ImageView) hasViews.findViewById(R.id.hallPassIssuedByImage));
        hallPassIssuedByName = ((TextView) hasViews.findViewById(R.id.hallPassIssuedByName));
        hallPassIssue = ((Button) hasViews.findViewById(R.id.hallPassIssue));
        hallPassCheckIn = ((Button) hasViews.findViewById(R.id.hallPassCheckIn));
        hallPassPendingHallPassesButton = ((Button) hasViews.findViewById(R.id.hallPassPendingHallPassesButton));
        hallPassSelectTeacher = ((Button) hasViews.findViewById(R.id.hallPassSelectTeacher));
        hallPassDurationCtr = ((RelativeLayout) hasViews.findViewById(R.id.hallPassDurationCtr));
        hallPassSelectTeacherCtr = ((LinearLayout) hasViews.findViewById(R.id.hallPassSelectTeacherCtr));
        hallPassReasonCtr = ((LinearLayout) hasViews.findViewById(R.id.hallPassReasonCtr));
        hallPassNoPin = ((TextView) hasViews.findViewById(R.id.hallPassNoPin));
        hallPassReason = ((Button) hasViews.findViewById(R.id.hallPassReason));
        hallPassOtherReason = ((EditText) hasViews.findViewById(R.id.hallPassOtherReason));
        hallPassDuration = ((EditText) hasViews.findViewById(R.id.hallPassDuration));
        pendingHallPassesTitle = ((TextView) hasViews.findViewById(R.id.pendingHallPassesTitle));
        pendingHallPassesContainer = ((LinearLayout) hasViews.findViewById(R.id.pendingHallPassesContainer));
        pendingHallPassesListView = ((SiaListView) hasViews.findViewById(R.id.pendingHallPassesListView));
        // Cast to plain View, so any view type with this id is accepted.
        separatorLine = ((View) hasViews.findViewById(R.id.hallPassSeparatorLine));
        remainingHallPassesText = ((TextView) hasViews.findViewById(R.id.hallPassRemainingText));
        remainingHallPassesContainer = ((LinearLayout) hasViews.findViewById(R.id.hallPassRemainingContainer));
        {
            View view = hasViews.findViewById(R.id.hallPassSelectTeacher);
            // Each listener is attached only if its view exists; a missing id just leaves that
            // action unreachable.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HallPassFragment_.this.hallPassSelectTeacherClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.hallPassReason);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HallPassFragment_.this.hallPassReasonClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.hallPassIssue);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HallPassFragment_.this.hallPassIssueClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.hallPassCheckIn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HallPassFragment_.this.hallPassCheckInClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.hallPassPendingHallPassesButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        HallPassFragment_.this.pendingHallPassesClick();
                    }

                }
                );
            }
        }
        // The base hook runs first, then the hall-pass hook, which can rely on the base setup and
        // on every view bound above.
        afterViewsContentFragmentBase();
        afterViewsHallPassFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // If the key is missing, title keeps its prior value.
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
        }
    }

    @Override
    protected void onSetupRemainingHallPassesDone(final int remainingHallPasses) {
        // The int is captured by value; for example, 3 remaining passes posted here is still 3
        // when the superclass body runs later on the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.onSetupRemainingHallPassesDone(remainingHallPasses);
            }

        }
        );
    }

    @Override
    protected void tryGetActiveHallPassDone() {
        // Returns at once; the superclass body runs when the main looper reaches it, after the
        // posting code has moved on.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.tryGetActiveHallPassDone();
            }

        }
        );
    }

    @Override
    protected void setupForActiveHallPass() {
        // Posted rather than run, so even a main-thread caller sees the active-pass setup happen
        // after its own code finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.setupForActiveHallPass();
            }

        }
        );
    }

    @Override
    protected void setupForIssue() {
        // Deferred to the UI thread like the other setup methods; two posts from the same thread
        // keep their order.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.setupForIssue();
            }

        }
        );
    }

    @Override
    protected void resetIssueScreen() {
        // The reset runs on the main thread, so it never interleaves with other tasks posted
        // through handler_.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.resetIssueScreen();
            }

        }
        );
    }

    @Override
    protected void getTeachersDone() {
        // Main-thread counterpart by name of getTeachers; it runs after the posting thread's code,
        // not inside it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.getTeachersDone();
            }

        }
        );
    }

    @Override
    protected void getReasonsDone() {
        // Same pattern for reasons: the superclass body runs on the UI thread once the queued
        // message is handled.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.getReasonsDone();
            }

        }
        );
    }

    @Override
    protected void showSelectStudentDialog() {
        // Dialogs need the UI thread, so the student picker is shown through the posted message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.showSelectStudentDialog();
            }

        }
        );
    }

    @Override
    protected void startDownloadingStudentsFromUIThread() {
        // Queues the superclass body on the main thread; any download it starts happens only after
        // the post runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.startDownloadingStudentsFromUIThread();
            }

        }
        );
    }

    @Override
    protected void showTeacherPinDialog(final Runnable onSuccess) {
        // The onSuccess callback is captured by reference and handed to the superclass body
        // unchanged when the post runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.showTeacherPinDialog(onSuccess);
            }

        }
        );
    }

    @Override
    protected void issueHallPassDone(final GenericApiOperationResult<HallPass> result) {
        // The result object is passed by reference; if the poster changes it before the message
        // runs, the superclass sees the change.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.issueHallPassDone(result);
            }

        }
        );
    }

    @Override
    protected void checkInDone(final ApiOperationResult result) {
        // The check-in result is delivered on the main thread, the same way as issueHallPassDone.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                HallPassFragment_.super.checkInDone(result);
            }

        }
        );
    }

    @Override
    protected void setupRemainingHallPasses() {
        // Returns immediately; the superclass body runs on a BackgroundExecutor thread, so it must
        // not touch views, and any UI update belongs in a posting method such as
        // onSetupRemainingHallPassesDone.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.setupRemainingHallPasses();
                } catch (Throwable e) {
                    // Forwarded to the default uncaught exception handler with the worker thread,
                    // so a failure is reported instead of ending silently inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void tryGetActiveHallPass() {
        // Background lookup; the caller does not wait for the body to finish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.tryGetActiveHallPass();
                } catch (Throwable e) {
                    // Same forwarding as above, so exceptions do not vanish inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getTeachers() {
        // Runs off the UI thread; getTeachersDone is the matching main-thread override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.getTeachers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getReasons() {
        // Runs off the UI thread; getReasonsDone is the matching main-thread override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.getReasons();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void downloadStudents() {
        // Background counterpart to startDownloadingStudentsFromUIThread; nothing here waits for
        // it, so callers must not assume the students are loaded on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.downloadStudents();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void issueHallPass(final HallPassCreateQuery query) {
        // The query reference is captured, so the caller should not reuse or alter it after
        // calling; changes made before the task runs would be seen by the superclass body.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.issueHallPass(query);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void checkIn(final HallPassCheckInQuery query) {
        // Same capture rule as issueHallPass: the query is read whenever the background task runs,
        // not at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HallPassFragment_.super.checkIn(query);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HallPassFragment_.FragmentBuilder_, HallPassFragment>
    {


        @Override
        public HallPassFragment build() {
            HallPassFragment_ fragment_ = new HallPassFragment_();
            // Builder arguments become the fragment's arguments, where injectFragmentArguments_
            // finds the title during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public HallPassFragment_.FragmentBuilder_ title(String title) {
            // For example, title("Hall pass") then build() yields a fragment whose title field
            // reads "Hall pass" after onCreate.
            args.putString(TITLE_ARG, title);
            return this;
        }

    }

}

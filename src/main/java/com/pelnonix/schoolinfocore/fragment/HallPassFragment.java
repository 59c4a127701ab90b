/*
 * Shows a student's hall pass: either the active pass with a live countdown, or a form for issuing
 * a new one. On each resume a background call fetches either the pass status (when a student ID
 * card is stored for the organization) or the device's active pass. The UI thread then picks the
 * active view or the issue form. Issuing checks the form, optionally asks for a teacher PIN, picks
 * a student from the stored association or a downloaded list, and posts the request. Check-in ends
 * the pass and returns to the form. The selection fields and currentPin are shared by the dialog
 * callbacks and by methods running on background threads.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.HallPassAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FilteredItemSelectorDialogFactory;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.model.dto.HallPassCheckInQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassCreateQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassParamsQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassReason;
import com.pelnonix.schoolinfocore.model.dto.HallPassStatus;
import com.pelnonix.schoolinfocore.model.dto.HallPassStudent;
import com.pelnonix.schoolinfocore.model.dto.HallPassTeacher;
import com.pelnonix.schoolinfocore.model.dto.RemainingHallPasses;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(R.layout.fragment_hall_pass)
public class HallPassFragment extends ContentFragmentBase {
    /**
     * The active pass, or null. A null value makes tryGetActiveHallPassDone show the issue form.
     * It is set by tryGetActiveHallPass and issueHallPassDone, and setupForActiveHallPass and
     * check-in read it.
     */
    private HallPass currentHallPass;
    /**
     * Assigned only in the student-card branch of tryGetActiveHallPass, so without a card it keeps
     * whatever earlier value it had. It supplies the pending passes list for both views.
     */
    private HallPassStatus currentHallPassStatus;
    /**
     * Only one countdown runs at a time: any existing timer is cancelled before a new one is made,
     * and it is cancelled and cleared when the issue form is shown.
     */
    private CountDownTimer countDownTimer;
    @ViewById
    protected SiaShadowLayout hallPassActiveContainer;
    @ViewById
    protected LinearLayout hallPassIssueContainer;
    @ViewById
    protected SiaShadowLayout hallPassIssueInnerContainer;
    @ViewById
    protected TextView hallPassIssuedAt;
    @ViewById
    protected TextView hallPassStudentName;
    @ViewById
    protected TextView hallPassReasonForHallPass;
    @ViewById(R.id.hallPassImage)
    protected ImageView hallPassImage;
    @ViewById
    protected TextView hallPassCountdown;
    @ViewById(R.id.hallPassIssuedByImage)
    protected ImageView hallPassIssuedByImage;
    @ViewById
    protected TextView hallPassIssuedByName;
    @ViewById
    protected Button hallPassIssue;
    @ViewById
    protected Button hallPassCheckIn;
    @ViewById(R.id.hallPassPendingHallPassesButton)
    protected Button hallPassPendingHallPassesButton;
    @ViewById
    protected Button hallPassSelectTeacher;
    @ViewById
    protected RelativeLayout hallPassDurationCtr;
    @ViewById
    protected LinearLayout hallPassSelectTeacherCtr;
    @ViewById
    protected LinearLayout hallPassReasonCtr;
    /**
     * Made visible when the organization requires a PIN to issue and the selected teacher has
     * none.
     */
    @ViewById
    protected TextView hallPassNoPin;
    @ViewById
    protected Button hallPassReason;
    @ViewById
    protected EditText hallPassOtherReason;
    /**
     * Minutes until expiry. The filter set in afterViewsHallPassFragment limits it to two
     * characters, so at most 99.
     */
    @ViewById
    protected EditText hallPassDuration;
    @Bean
    protected FilteredItemSelectorDialogFactory dialogFactory;
    @Bean
    protected HallPassAdapter hallPassAdapter;

    @Bean
    protected RestService restService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Loaded on a background thread and kept when a reload fails. They feed the issue teacher
     * picker and the check-in teacher picker, and stay null until the first load succeeds.
     */
    protected List<HallPassTeacher> teachers;
    protected List<HallPassReason> reasons;
    protected List<HallPassStudent> students;
    private HallPassTeacher selectedTeacher;
    private HallPassReason selectedReason;
    /**
     * Starts as the associated student from preferences, or is set from the downloaded list. When
     * it is non-null, issuing skips the student picker.
     */
    private Integer selectedStudentId;
    /**
     * Re-read from preferences in tryGetActiveHallPass and setupForIssue. Whether it is null
     * decides between the status lookup and the device lookup.
     */
    private StudentIdCard studentIdCard;
    /**
     * Set by the timer's onFinish. When it is true and check-in needs no PIN, check-in skips the
     * confirmation dialog.
     */
    private boolean hallPassExpired = false;
    /**
     * Kept in a field so the item click listener can dismiss it. The issue picker and the check-in
     * picker both store into this field.
     */
    private AlertDialog teacherSelectorDialog;
    private AlertDialog reasonSelectorDialog;
    private AlertDialog studentSelectorDialog;

    @ViewById(R.id.pendingHallPassesTitle)
    protected TextView pendingHallPassesTitle;
    @ViewById(R.id.pendingHallPassesContainer)
    protected LinearLayout pendingHallPassesContainer;
    @ViewById(R.id.pendingHallPassesListView)
    protected SiaListView pendingHallPassesListView;
    @ViewById(R.id.hallPassSeparatorLine)
    protected View separatorLine;
    @ViewById(R.id.hallPassRemainingText)
    protected TextView remainingHallPassesText;
    @ViewById(R.id.hallPassRemainingContainer)
    protected LinearLayout remainingHallPassesContainer;


    /**
     * Captured in onAttach and used only for the toast shown after a bad PIN entry.
     */
    private Context context;
    /**
     * The last PIN parsed by the PIN dialog, set to 0 after a parse failure. It goes into the
     * student download, issue and check-in queries.
     */
    private int currentPin;

    /**
     * The teacher button stays disabled until getTeachersDone finds a loaded list. The selected
     * student is seeded from preferences so issuing can skip the picker.
     */
    @AfterViews
    protected void afterViewsHallPassFragment() {
        hallPassSelectTeacher.setEnabled(false);
        hallPassDuration.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
        selectedStudentId = preferencesManager.getAssociatedStudentId();

        appThemeService.setTheme(hallPassIssueInnerContainer);
        appThemeService.setTheme(hallPassActiveContainer);
        appThemeService.setTextColor(pendingHallPassesTitle);

    }

    /**
     * Refetches on every resume so the view follows the server's current pass state.
     */
    @Override
    public void onResume() {
        super.onResume();
        tryGetActiveHallPass();
    }

    /**
     * Runs on a background thread and does nothing when no card is stored. A thrown exception or a
     * null result hides the container; otherwise the count goes to the UI thread.
     */
    @Background
    protected void setupRemainingHallPasses() {
        if (studentIdCard != null) {
            RemainingHallPasses result = null;
            try {
                result = restService.instance().getRemainingHallPasses(organizationManager.getCurrentOrgId(), studentIdCard.getStudentId());
            } catch (Exception exe) {
                hideRemainingHallPassesContainer();
                exe.printStackTrace();
            }
            if (result != null) {
                onSetupRemainingHallPassesDone(result.getRemainingHallPasses());
            } else {
                hideRemainingHallPassesContainer();
            }
        }
    }

    /**
     * Posts to the view's queue so the visibility change runs on the UI thread even when called
     * from the background method.
     */
    private void hideRemainingHallPassesContainer() {
        remainingHallPassesContainer.post(new Runnable() {
            @Override
            public void run() {
                remainingHallPassesContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Picks the wording by count. For example, 3 gives the formatted plural string with 3, 1 gives
     * the singular string, and 0 or a negative number gives the no-passes text. The separator
     * takes the theme's border colour string.
     */
    @UiThread
    protected void onSetupRemainingHallPassesDone(int remainingHallPasses) {
        separatorLine.setBackgroundColor(Color.parseColor(organizationManager.getAppTheme().getBorderColor()));
        if (remainingHallPasses > 1) {
            remainingHallPassesText.setText(String.format(getString(R.string.more_remaining_hallpasses), remainingHallPasses));
        } else if (remainingHallPasses == 1) {
            remainingHallPassesText.setText(R.string.one_remaining_hallpass);
        } else {
            remainingHallPassesText.setText(R.string.no_hall_passes);
        }
        remainingHallPassesContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Cards are stored per organization, so null means none is stored for the current one.
     */
    private StudentIdCard getStudentIdCard() {
        return preferencesManager.getStudentIdCard(organizationManager.getCurrentOrgId());
    }

    /**
     * Shows the progress indicator before the lookup. Exceptions are only logged and leave
     * currentHallPass unchanged. The finally block always reaches the done callback, which hides
     * the indicator again.
     */
    @Background
    protected void tryGetActiveHallPass() {
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        try {
            studentIdCard = getStudentIdCard();
            if (studentIdCard != null) {
                int orgId = organizationManager.getCurrentOrgId();
                // The status carries both the active pass and the list of pending passes.
                currentHallPassStatus = restService.instance().getHallPassStatus(orgId, studentIdCard.getId());
                if (currentHallPassStatus != null) {
                    currentHallPass = currentHallPassStatus.getActiveHallPass();
                    if (currentHallPass != null) {
                        // Saves the issued-at string so the active view can show it as the issue
                        // time.
                        preferencesManager.setLastHallPassTimestamp(currentHallPass.getIssuedAtStr());
                    }
                }
            } else {
                // With no card, the pass is looked up by this device's id instead.
                currentHallPass = restService.instance().getActiveHallPass(organizationManager.getCurrentOrgId(), organizationManager.getDeviceId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RestException e) {
            e.printStackTrace();
        } finally {
            tryGetActiveHallPassDone();
        }
    }

    @UiThread
    protected void tryGetActiveHallPassDone() {
        if (currentHallPass == null) {
            setupForIssue();
        } else {
            setupForActiveHallPass();
        }

        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }

    /**
     * Remaining time is measured against the server-reported system time, not the device clock.
     * For example, issued 10:00:00 with expiration 15 and system time 10:05:00 gives 900,000 −
     * 300,000 = 600,000 ms. A pass already past its end gives zero or less, and the timer then
     * reports finish as soon as it starts.
     */
    @UiThread
    protected void setupForActiveHallPass() {
        Utils.hideKeyboard(mainActivity);
        long totalMillisLeft = currentHallPass.getIssuedAt().getMillis()
                + currentHallPass.getExpiration() * 60 * 1000
                - currentHallPass.getSystemTime().getMillis();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Cleared before the new timer, so a pass left expired earlier does not carry over.
        hallPassExpired = false;

        // Ticks once a second and writes the remaining time as hh:mm:ss.
        countDownTimer = new CountDownTimer(totalMillisLeft, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                String str = remainingTimeFromMillis(millisUntilFinished);
                hallPassCountdown.setText(str);
            }

            @Override
            public void onFinish() {
                hallPassCountdown.setText(R.string.Expired);
                hallPassExpired = true;
            }
        };

        // Teachers are reloaded here because the check-in PIN picker lists them.
        getTeachers();
        countDownTimer.start();

        // When no timestamp is saved, the label keeps its previous text.
        if (preferencesManager.getLastHallPassTimestamp() != null) {
            hallPassIssuedAt.setText(preferencesManager.getLastHallPassTimestamp());
        }

        hallPassStudentName.setText(currentHallPass.getIssuedToName());
        hallPassReasonForHallPass.setText(currentHallPass.getReasonString());
        // Lets a long reason scroll inside its TextView.
        hallPassReasonForHallPass.setMovementMethod(new ScrollingMovementMethod());
        // Both photos fall back to the user drawable.
        SiaGlide.load(mainActivity, hallPassImage, UrlUtils.getFileResourceUrl(currentHallPass.getIssuedToImageUrl()),
                false, null, R.drawable.user);
        SiaGlide.load(mainActivity, hallPassIssuedByImage, UrlUtils.getFileResourceUrl(currentHallPass.getIssuedByImageUrl()),
                false, null, R.drawable.user);
        hallPassIssuedByName.setText(currentHallPass.getIssuedByName());
        // The pending button appears only when a status exists with at least one pending pass.
        // INVISIBLE keeps its layout space.
        if (currentHallPassStatus != null && currentHallPassStatus.getPendingHallPasses().size() > 0) {
            hallPassPendingHallPassesButton.setVisibility(View.VISIBLE);
        } else {
            hallPassPendingHallPassesButton.setVisibility(View.INVISIBLE);
        }

        hallPassIssueContainer.setVisibility(View.GONE);
        hallPassActiveContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Splits milliseconds into clock fields. For example, 3,725,000 ms gives sec 3725 % 60 = 5,
     * min 62 % 60 = 2 and hr 1, which is "01:02:05". Hours wrap at 24.
     */
    private String remainingTimeFromMillis(long millis) {
        int sec = (int) (millis / 1000) % 60;
        int min = (int) ((millis / (1000 * 60)) % 60);
        int hr = (int) ((millis / (1000 * 60 * 60)) % 24);
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    /**
     * Stops any countdown, refreshes the card and the remaining-pass count, and shows every form
     * field. It then starts background loads of teachers and reasons, each of which enables its
     * button on success.
     */
    @UiThread
    protected void setupForIssue() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        studentIdCard = getStudentIdCard();
        if (studentIdCard != null) {
            // A background call; it shows or hides the container later.
            setupRemainingHallPasses();
        } else {
            remainingHallPassesContainer.setVisibility(View.GONE);
        }
        // Cleared here; it is set again when a pass is fetched or issued.
        preferencesManager.setLastHallPassTimestamp(null);
        hallPassIssue.setEnabled(true);
        hallPassSelectTeacherCtr.setVisibility(View.VISIBLE);
        hallPassReasonCtr.setVisibility(View.VISIBLE);
        hallPassOtherReason.setVisibility(View.VISIBLE);
        hallPassDurationCtr.setVisibility(View.VISIBLE);
        hallPassIssue.setVisibility(View.VISIBLE);
        hallPassActiveContainer.setVisibility(View.GONE);
        hallPassIssueContainer.setVisibility(View.VISIBLE);

        if (currentHallPassStatus != null && currentHallPassStatus.getPendingHallPasses().size() > 0) {
            pendingHallPassesContainer.setVisibility(View.VISIBLE);
            // Pending passes are listed inline on the form, with the click animation turned off.
            pendingHallPassesListView.setAdapter(hallPassAdapter);
            pendingHallPassesListView.setClickAnimation(false);
            hallPassAdapter.setItems(currentHallPassStatus.getPendingHallPasses());
        } else {
            pendingHallPassesContainer.setVisibility(View.GONE);
        }

        getTeachers();
        getReasons();
    }

    /**
     * Clears the teacher, reason, other reason and duration so the next issue starts empty. The
     * student returns to the associated one from preferences. If that is null, the next issue
     * downloads the student list.
     */
    @UiThread
    protected void resetIssueScreen() {
        hallPassSelectTeacher.setText(mainActivity.getString(R.string.Select_Teacher));
        selectedTeacher = null;
        hallPassReason.setText(mainActivity.getString(R.string.Select_Reason));
        selectedReason = null;
        hallPassExpired = false;
        hallPassOtherReason.setText("");
        hallPassDuration.setText("");
        selectedStudentId = preferencesManager.getAssociatedStudentId();
    }

    /**
     * Reads the tapped item from the adapter, so the position refers to the filtered list on
     * screen. The dialog is dismissed whether or not an item came back.
     */
    @Click(R.id.hallPassSelectTeacher)
    protected void hallPassSelectTeacherClick() {
        AlertDialog.Builder builder = dialogFactory.getBuilder(teachers, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HallPassTeacher teacher = (HallPassTeacher) parent.getAdapter().getItem(position);
                if (teacher != null) {
                    selectedTeacher = teacher;
                    teacherSelected();
                }
                teacherSelectorDialog.dismiss();
            }
        });
        teacherSelectorDialog = builder.show();
    }

    /**
     * Shows the no-PIN warning only when issuing needs a PIN and the teacher has none.
     * hallPassIssueClick also blocks that case.
     */
    private void teacherSelected() {
        if (selectedTeacher != null) {
            hallPassSelectTeacher.setText(selectedTeacher.getFullName());
            if (organizationManager.getAppSettings().getHallPassSettings().isIssueRequiresPin()) {
                if (selectedTeacher.isHasPin()) {
                    hallPassNoPin.setVisibility(View.GONE);
                } else {
                    hallPassNoPin.setVisibility(View.VISIBLE);
                }
            } else {
                hallPassNoPin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A RestException shows its message and other exceptions are only logged. getTeachersDone runs
     * either way, and a failed load leaves the previous list in place.
     */
    @Background
    protected void getTeachers() {
        try {
            teachers = restService.instance().getHallPassTeachers(organizationManager.getCurrentOrgId());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RestException e) {
            Utils.showMessage(mainActivity, e.getMessage());
        }
        getTeachersDone();
    }

    /**
     * Same pattern as getTeachers, applied to the reasons list.
     */
    @Background
    protected void getReasons() {
        try {
            reasons = restService.instance().getHallPassReasons(organizationManager.getCurrentOrgId());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RestException e) {
            Utils.showMessage(mainActivity, e.getMessage());
        }
        getReasonsDone();
    }

    /**
     * Enables the button only once a list exists; afterViewsHallPassFragment disabled it.
     */
    @UiThread
    protected void getTeachersDone() {
        if (teachers != null) {
            hallPassSelectTeacher.setEnabled(true);
        }
    }

    @UiThread
    protected void getReasonsDone() {
        if (reasons != null) {
            hallPassReason.setEnabled(true);
        }
    }

    @UiThread
    protected void showSelectStudentDialog() {
        if (students != null) {
            AlertDialog.Builder builder = dialogFactory.getBuilder(students, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HallPassStudent student = (HallPassStudent) parent.getAdapter().getItem(position);
                    if (student != null) {
                        selectedStudentId = student.getStudentId();
                        studentSelected();
                    }
                    studentSelectorDialog.dismiss();
                }
            });
            studentSelectorDialog = builder.show();
        }
    }

    /**
     * Builds the create request from the form. hallPassIssueClick has already checked that a
     * teacher is selected and the duration is non-empty. The reason id is sent only when a reason
     * was picked, but the other-reason text is always sent, even when empty. The PIN is whatever
     * the last PIN dialog left, or 0 if none ran.
     */
    private void studentSelected() {
        HallPassCreateQuery query = new HallPassCreateQuery();
        query.setPin(currentPin);
        query.setContactId(selectedTeacher.getContactId());
        query.setDeviceId(organizationManager.getDeviceId());
        query.setExpires(Integer.valueOf(hallPassDuration.getText().toString()));
        query.setOtherReason(hallPassOtherReason.getText().toString());
        if (selectedReason != null) {
            query.setReasonId(selectedReason.getReasonId());
        }
        query.setStudentId(selectedStudentId);
        issueHallPass(query);
    }

    @UiThread
    protected void startDownloadingStudentsFromUIThread() {
        downloadStudents();
    }

    /**
     * The teacher's contact id and the PIN go with the request. On success the list is stored and
     * the picker opens; otherwise the server message is shown.
     */
    @Background
    protected void downloadStudents() {
        try {
            HallPassParamsQuery query = new HallPassParamsQuery();
            query.setPin(currentPin);
            query.setContactId(selectedTeacher.getContactId());
            GenericApiOperationResult<List<HallPassStudent>> studentsResult =
                    restService.instance().getHallPassStudents(organizationManager.getCurrentOrgId(), query);
            if (studentsResult.isSuccess()) {
                students = studentsResult.getResult();
                showSelectStudentDialog();
            } else {
                Utils.showMessage(mainActivity, studentsResult.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RestException e) {
            Utils.showMessage(mainActivity, e.getMessage());
        }
    }

    /**
     * Does nothing until reasons have loaded; the picker otherwise works like the teacher picker.
     */
    @Click(R.id.hallPassReason)
    protected void hallPassReasonClick() {
        if (reasons != null) {
            AlertDialog.Builder builder = dialogFactory.getBuilder(reasons, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HallPassReason reason = (HallPassReason) parent.getAdapter().getItem(position);
                    if (reason != null) {
                        selectedReason = reason;
                        reasonSelected();
                    }
                    reasonSelectorDialog.dismiss();
                }
            });
            reasonSelectorDialog = builder.show();
        }
    }

    private void reasonSelected() {
        hallPassReason.setText(selectedReason.getReason());
    }

    /**
     * Checks run in order and stop at the first failure: teacher, teacher PIN when required,
     * reason or free text, then duration. For example, no picked reason but other text "Nurse"
     * passes the reason check. Once all pass, the PIN dialog runs first when required, then either
     * the known student is issued directly or the student list is fetched.
     */
    @Click(R.id.hallPassIssue)
    protected void hallPassIssueClick() {
        if (selectedTeacher == null) {
            Utils.showMessage(mainActivity, "Select Teacher");
        } else if (organizationManager.getAppSettings().getHallPassSettings().isIssueRequiresPin() && !selectedTeacher.isHasPin()) {
            Utils.showMessage(mainActivity, getString(R.string.Hall_Pass_No_Pin));
        } else if (selectedReason == null && StringUtils.isNullOrEmpty(hallPassOtherReason.getText())) {
            Utils.showMessage(mainActivity, "Select Reason");
        } else if (StringUtils.isNullOrEmpty(hallPassDuration.getText())) {
            Utils.showMessage(mainActivity, "Add Duration");
        } else if (organizationManager.getAppSettings().getHallPassSettings().isIssueRequiresPin()) {
            showTeacherPinDialog(new Runnable() {
                @Override
                public void run() {
                    if (selectedStudentId != null) {
                        studentSelected();
                    } else {
                        startDownloadingStudentsFromUIThread();
                    }
                }
            });
        } else if (selectedStudentId != null) {
            studentSelected();
        } else {
            startDownloadingStudentsFromUIThread();
        }
    }

    /**
     * A numeric password field up to 20 characters. Empty input or a value above 2147483647 fails
     * parseInt; that clears the field, sets the PIN to 0, shows a toast and skips the callback.
     * Only a parsed PIN runs onSuccess.
     */
    @UiThread
    protected void showTeacherPinDialog(final Runnable onSuccess) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setTitle(R.string.Teacher_Pin);
        final EditText input = new EditText(mainActivity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(input);
        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    currentPin = Integer.parseInt(input.getText().toString());
                } catch (NumberFormatException e) {
                    input.setText("");
                    currentPin = 0;
                    Toast.makeText(context, R.string.wrong_pin_format, Toast.LENGTH_SHORT).show();
                    return;
                }
                onSuccess.run();
            }
        });
        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The soft input mode is set on the window before show so the keyboard opens with the
        // dialog.
        AlertDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    /**
     * Any exception leaves result null, and issueHallPassDone then does nothing. A RestException
     * also shows a generic retry message.
     */
    @Background
    protected void issueHallPass(HallPassCreateQuery query) {
        GenericApiOperationResult<HallPass> result = null;
        try {
            result = restService.instance().issueHallPass(organizationManager.getCurrentOrgId(), query);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RestException e) {
            Utils.showMessage(mainActivity, mainActivity.getString(R.string.something_went_wrong_try_again));
        }
        issueHallPassDone(result);
    }

    /**
     * On success, records the device's current time as the issue timestamp and switches to the
     * active view. A failed result shows the server message.
     */
    @UiThread
    protected void issueHallPassDone(GenericApiOperationResult<HallPass> result) {
        if (result != null) {
            if (result.isSuccess()) {
                preferencesManager.setLastHallPassTimestamp(Utils.commonDateFormat(DateTime.now()));
                currentHallPass = result.getResult();
                setupForActiveHallPass();
            } else {
                Utils.showMessage(mainActivity, result.getMessage());
            }
        }
    }

    /**
     * Check-in takes one of three paths. When a PIN is required, a teacher is picked (the issuer's
     * name is passed to the factory along with the list) and the PIN dialog fills in the teacher
     * fields before sending. Otherwise an expired pass is checked in at once and an active one
     * asks for confirmation. The final query is captured by the callbacks and changed inside them.
     */
    @Click(R.id.hallPassCheckIn)
    protected void hallPassCheckInClick() {
        if (currentHallPass != null) {
            final HallPassCheckInQuery query = new HallPassCheckInQuery();
            query.setDeviceId(organizationManager.getDeviceId());
            query.setHallPassId(currentHallPass.getHallPassId());

            if (organizationManager.getAppSettings().getHallPassSettings().isCheckinRequiresPin()) {
                AlertDialog.Builder builder = dialogFactory.getBuilder(currentHallPass.getIssuedByName(),
                        teachers,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final HallPassTeacher teacher = (HallPassTeacher)parent.getAdapter().getItem(position);
                                if (teacher != null) {
                                    showTeacherPinDialog(new Runnable() {
                                        @Override
                                        public void run() {
                                            query.setTeacherContactId(teacher.getContactId());
                                            query.setTeacherPin(currentPin);
                                            checkIn(query);
                                        }
                                    });
                                    // The picker closes as soon as a teacher is tapped, before the
                                    // PIN is entered.
                                    teacherSelectorDialog.dismiss();
                                }
                            }
                        });
                teacherSelectorDialog = builder.show();
            } else if (hallPassExpired) {
                checkIn(query);
            } else {
                Utils.showConfirmation(mainActivity,
                        R.string.Checking_in_will_end_this_Hall_Pass,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkIn(query);
                            }
                        });
            }
        }
    }

    /**
     * Opens the pending list only when the status holds at least one pending pass, and hands over
     * that same list.
     */
    @Click(R.id.hallPassPendingHallPassesButton)
    protected void pendingHallPassesClick() {
        if (currentHallPassStatus != null && currentHallPassStatus.getPendingHallPasses().size() != 0) {
            PendingHallPassesFragment fragment =
                    PendingHallPassesFragment_.builder().title(getString(R.string.pending_hall_passes)).build();
            fragment.setHallPasses(currentHallPassStatus.getPendingHallPasses());
            mainActivity.openFragment(fragment, true, PendingHallPassesFragment.class.getSimpleName());
        }
    }

    /**
     * Any exception leaves result null, which checkInDone ignores. A RestException also shows a
     * generic retry message.
     */
    @Background
    protected void checkIn(HallPassCheckInQuery query) {
        ApiOperationResult result = null;
        try {
            result = restService.instance().checkInHallPass(organizationManager.getCurrentOrgId(), query);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (RestException e) {
            Utils.showMessage(mainActivity, mainActivity.getString(R.string.something_went_wrong_try_again));
        }
        checkInDone(result);
    }

    /**
     * On success, returns to the issue form and clears its fields, and the student goes back to
     * the associated one. A failed result shows the server message.
     */
    @UiThread
    protected void checkInDone(ApiOperationResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                Utils.showMessage(mainActivity, getString(R.string.You_have_checked_in_successfully));
                selectedStudentId = preferencesManager.getAssociatedStudentId();
                setupForIssue();
                resetIssueScreen();
            } else {
                Utils.showMessage(mainActivity, result.getMessage());
            }
        }
    }

    /**
     * Keeps the attached context for the PIN dialog's toast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}

/*
 * Keeps a local table of students, each with an ID and a PIN, and opens their grade pages in an
 * OkaloosaWebFragment. When the views are bound, a background request checks that the grades
 * portal answers "CONNECTION SUCCESSFUL". Only then are the students loaded sorted by name, and if
 * exactly one is saved its page opens at once on the first pass. Adding a student sends the
 * trimmed ID and PIN to the portal, reads the name from the pipe-separated reply and saves the
 * record. A long press deletes a student after confirmation. Each @Background method shows the
 * progress indicator and hands off to a @UiThread "Done" method that hides it.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.OkaloosaStudentsAdapter;
import com.pelnonix.schoolinfocore.db.SiaOrmLiteHelper;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.local.OkaloosaStudent;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OrmLiteDao;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@EFragment(R.layout.fragment_okaloosa_my_grades)
public class OkaloosaMyGradesFragment extends ContentFragmentBase implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    @OrmLiteDao(helper = SiaOrmLiteHelper.class, model = OkaloosaStudent.class)
    Dao<OkaloosaStudent, Long> studentsDao;
    @ViewById
    protected SiaShadowLayout okaloosaNoStudents;
    @ViewById
    protected LinearLayout okaloosaStudentsListContainer;
    @ViewById
    protected SiaListView okaloosaStudentsList;
    @Bean
    protected OkaloosaStudentsAdapter studentsAdapter;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected AppThemeService appThemeService;
    @ViewById
    protected TextView okaloosaAddOrEditTitle;
    @ViewById
    protected SiaShadowLayout okaloosaNewStudentContainer;
    @ViewById
    protected EditText okaloosaStudentId;
    @ViewById
    protected EditText okaloosaPin;
    @ViewById
    protected Button okaloosaAddButton;
    /**
     * Stays false until showListOrJumpToWebView first runs, so the single-student shortcut fires
     * only once per fragment instance.
     */
    private boolean afterFirstStart;

    @AfterViews
    protected void afterViewsOkaloosaMyGradesFragment() {
        setToolBarTitle(getString(R.string.My_Grades));
        okaloosaStudentsList.setAdapter(studentsAdapter);
        okaloosaStudentsList.setOnItemClickListener(this);
        okaloosaStudentsList.setOnItemLongClickListener(this);

        appThemeService.setTheme(okaloosaNoStudents);
        appThemeService.setTheme(okaloosaNewStudentContainer);

        // The adapter is filled only after this check succeeds; if the portal is down, the message
        // is shown and no students are loaded.
        checkStatus();

        Utils.hideKeyboard(mainActivity);
    }

    @Background
    protected void checkStatus() {
        // Every path through this method ends in checkStatusDone, which hides this indicator.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        //check if the grades website is alive
        String url = "https://dashboard.gradesportal.example/parentportal/PP903.pgm?task=chkstat";
        try {
            HttpGet request = new HttpGet(url);
            HttpParams httpParameters = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 3000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            HttpResponse response = httpclient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            // Only a 200 whose body starts with "CONNECTION SUCCESSFUL" counts as up. Another
            // body, another status or an IO failure falls through to checkStatusDone(false).
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String responseString = out.toString();
                out.close();

                if (responseString.startsWith("CONNECTION SUCCESSFUL")) {
                    checkStatusDone(true);
                    return;
                }
            } else {
                //Closes the connection.
                response.getEntity().getContent().close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on every failure path, since success returns early.
        checkStatusDone(false);
    }

    @UiThread
    protected void checkStatusDone(boolean valid) {
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

        if (!valid)
            Utils.showMessage(mainActivity, getString(R.string.My_Grades_Down));
        else {
            reloadAdapter();
            showListOrJumpToWebView();
        }

    }

    @UiThread
    protected void showListOrJumpToWebView() {
        showList();

        // With one saved student on the first successful check, the page opens straight away. With
        // two students, or on a later call, the list stays on screen.
        if (studentsAdapter.getCount() == 1 && !afterFirstStart) {
            OkaloosaStudent student = studentsAdapter.getItem(0);
            openWeb(student);
        }

        afterFirstStart = true;
    }

    @UiThread
    protected void reloadAdapter() {
        List<OkaloosaStudent> students = null;
        try {
            // Sorted ascending by the studentName column; if the query fails, an empty list
            // replaces the old items.
            students = studentsDao.queryBuilder().orderBy("studentName", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            students = new ArrayList<>();
        }

        studentsAdapter.setItems(students);
        // Forces visible rows to redraw with the new items.
        okaloosaStudentsList.invalidateViews();
    }

    @UiThread
    protected void showList() {
        Utils.hideKeyboard(mainActivity);

        okaloosaNewStudentContainer.setVisibility(View.GONE);
        // With no students, the no-students panel replaces the list container.
        if (studentsAdapter.getCount() == 0) {

            okaloosaStudentsListContainer.setVisibility(View.GONE);
            okaloosaNoStudents.setVisibility(View.VISIBLE);

        } else {
            okaloosaNoStudents.setVisibility(View.GONE);
            okaloosaStudentsListContainer.setVisibility(View.VISIBLE);
            okaloosaStudentsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * AndroidAnnotations binds this to the menu item whose id is the method name without the
     * "Selected" suffix. It hides the list views and opens a blank add form.
     */
    @OptionsItem
    protected void actionStudentAddSelected() {
        okaloosaStudentsListContainer.setVisibility(View.GONE);
        okaloosaStudentsList.setVisibility(View.GONE);
        okaloosaNoStudents.setVisibility(View.GONE);

        okaloosaStudentId.setText("");
        okaloosaPin.setText("");
        String title = getString(R.string.New_Student);

        okaloosaAddOrEditTitle.setText(title);
        okaloosaNewStudentContainer.setVisibility(View.VISIBLE);
    }

    @Click
    protected void okaloosaAddButtonClick() {
        // Stays disabled until checkStudentDone re-enables it, so a second tap cannot start a
        // parallel check while one runs.
        okaloosaAddButton.setEnabled(false);
        String studentId = okaloosaStudentId.getText().toString();
        String pin = okaloosaPin.getText().toString();

        OkaloosaStudent student = new OkaloosaStudent();
        student.setStudentId(studentId);
        student.setPin(pin);

        checkStudent(student);
    }

    @Background
    protected void checkStudent(OkaloosaStudent student) {
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);

        String checkUrlFormat = "https://dashboard.gradesportal.example/parentportal/PP903.pgm?task=rtrvstdt&stdt=%s&pin=%s";
        // A null value counts as empty. An ID or PIN that is blank after trimming fails at once
        // with the invalid-ID message, without a request.
        String studentId = (student.getStudentId() != null) ? student.getStudentId().trim() : "";
        String pin = (student.getPin() != null) ? student.getPin().trim() : "";

        if (StringUtils.isNullOrEmpty(studentId) || StringUtils.isNullOrEmpty(pin)) {
            checkStudentDone(false, null, false);
            return;
        } else {
            try {
                // Encoding keeps characters such as '&' or spaces from breaking the query string:
                // "a b" becomes "a+b". If encoding throws, the trimmed raw values are used.
                studentId = URLEncoder.encode(studentId, "utf-8");
                pin = URLEncoder.encode(pin, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String checkUrl = String.format(checkUrlFormat, studentId, pin);

        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpResponse response = httpclient.execute(new HttpGet(checkUrl));
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String responseString = out.toString();
                out.close();

                // The reply must echo the trimmed ID, not the encoded one.
                if (responseString.startsWith(String.format("STUDENT|%s", student.getStudentId().trim()))) {
                    try {
                        // The reply is split on '|'; for "STUDENT|123|DOE, JOHN", the third token
                        // is the name. A comma-separated name is reordered: "DOE, JOHN" becomes
                        // "JOHN DOE", which is lowercased to "john doe" before Utils.toTitleCase.
                        StringTokenizer tokenizer = new StringTokenizer(responseString, "|");
                        tokenizer.nextToken(); //STUDENT
                        tokenizer.nextToken(); //ID
                        String studentName = tokenizer.nextToken(); //Doe, John

                        if (studentName.contains(",")) {
                            StringTokenizer comaTokenizer = new StringTokenizer(studentName, ",");
                            String lastName = comaTokenizer.nextToken().trim();
                            String firstName = comaTokenizer.nextToken().trim();

                            studentName = firstName + " " + lastName;
                        }

                        studentName = Utils.toTitleCase(studentName.toLowerCase());
                        student.setStudentName(studentName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkStudentDone(true, student, false);
                    return;
                } else if (responseString.startsWith("ERROR")) {
                    checkStudentDone(false, student, true);
                    return;
                }
            } else {
                //Closes the connection.
                response.getEntity().getContent().close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A non-200 status, an IO failure or an unrecognised 200 body gives the invalid ID-and-PIN
        // message.
        checkStudentDone(false, null, false);
    }

    @UiThread
    protected void checkStudentDone(boolean success, OkaloosaStudent student, boolean sysError) {
        if (success) {
            try {
                // createIfNotExists inserts the record when no row with its id exists, otherwise
                // it leaves the stored row as is; update then writes this record's fields to that
                // row.
                studentsDao.createIfNotExists(student);
                studentsDao.update(student);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The form is cleared and the list shown only on success, so after a failure the user
            // can correct the entered values.
            reloadAdapter();
            showList();
            okaloosaStudentId.setText("");
            okaloosaPin.setText("");
        } else {
            String s;
            if(sysError)
                s=getString(R.string.Connection_Interrupted);
            else
                s=getString(R.string.Invalid_ID_and_pin);
            Utils.showMessage(mainActivity, s);
        }

        // Re-enabled on both success and failure, matching the disable in okaloosaAddButtonClick.
        okaloosaAddButton.setEnabled(true);
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The student is taken from the list's own adapter at the pressed position; it is deleted
        // only if the confirmation's positive action runs, and the list is then reloaded.
        final OkaloosaStudent student = (OkaloosaStudent) parent.getAdapter().getItem(position);

        Utils.showConfirmation(mainActivity, getString(R.string.Delete) + " " + student.getStudentName(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    studentsDao.delete(student);
                    reloadAdapter();
                    showList();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.okaloosa_my_grades, menu);
        // Theming runs after inflation so it sees the inflated menu items.
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        OkaloosaStudent student = (OkaloosaStudent) adapterView.getAdapter().getItem(i);
        openWeb(student);
    }

    protected void openWeb(OkaloosaStudent student) {
        Utils.hideKeyboard(mainActivity);

        String baseUrl = "https://dashboard.gradesportal.example/parentportal/PP903.pgm?task=dspstdts&os=android";
        // Adds a random number from 0 to 99999998, for example "&randKey=4217", so each opened URL
        // differs from the last.
        String randParam = String.format("&randKey=%d", new Random().nextInt(99999999));

        // ID and PIN are trimmed and URL-encoded the same way as in checkStudent; null values
        // become empty strings.
        String studentId = (student.getStudentId() != null) ? student.getStudentId().trim() : "";
        String pin = (student.getPin() != null) ? student.getPin().trim() : "";
        try {
            studentId = URLEncoder.encode(studentId, "utf-8");
            pin = URLEncoder.encode(pin, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String stdtParam = String.format("&stdt=%s&pin=%s", studentId, pin);

        // The final URL is the base, then randKey, then stdt and pin.
        String url = baseUrl + randParam + stdtParam;

        // The web fragment uses the student's name as its title and is opened under the tag
        // "okaloosa_web".
        OkaloosaWebFragment webFragment = OkaloosaWebFragment_.builder().build();
        webFragment.setUrl(url);
        webFragment.setTitle(student.getStudentName());
        openFragment(webFragment, true, "okaloosa_web");
    }

    @Click
    protected void okaloosaAddOrEditBackButtonClick() {
        // Returns to the list or the no-students panel without saving; the form fields keep their
        // text.
        showList();
    }
}

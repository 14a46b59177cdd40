/*
 * Runs a kiosk attendance screen for one selected job. It reads employee QR codes of the form
 * "id;name" and can first ask the server whether the employee may clock (gatekeeper check). It
 * then either writes an IN row, or walks through a clock-out (benefit hours screen, injury
 * question, optional break survey) that ends in an OUT row in the local SQLite database. All
 * server replies from VolleyJSONCaller come back through responseResult, which branches on the
 * reply type, and the clock-out steps share state through fields that playSound and the click
 * handlers fill and insert consumes. Each insert starts a three-second timer that returns the
 * screen to scanning, and a side drawer offers logout, job reset, manual sync, logs and support.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.commons.ConnectivityChangeListener;
import com.weltevo.timeclock.commons.DrawerItemAdapter;
import com.weltevo.timeclock.commons.JobAdapter;
import com.weltevo.timeclock.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.weltevo.timeclock.model.AppVersionResponse;
import com.weltevo.timeclock.model.DrawerItem;
import com.weltevo.timeclock.model.GateKeeperResponse;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.JobInfo;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.model.VersionDataInfo;
import com.weltevo.timeclock.receivers.ConnectivityChangeReceiver;
import com.weltevo.timeclock.services.PingServiceUsingWorkerHelper;
import com.weltevo.timeclock.services.SyncServiceUsingWorkerHelper;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the QR reader callback, click handlers, drawer item clicks, connectivity changes and
 * ResponseResult. It is therefore both the UI controller and the receiver of every network reply
 * it starts.
 */
public class EmployeeAttendanceActivity extends AppCompatActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener, Constants, ResponseResult, AdapterView.OnItemClickListener, ConnectivityChangeListener {
    /**
     * Holds the list the job picker dialog currently shows. Each search keystroke replaces it with
     * a filtered list, and item clicks index into it so positions match what is on screen.
     */
    List<JobData> jobDataList;
    /**
     * Formats stored IN/OUT times on a 12-hour clock with seconds. getCurrentTime upper-cases the
     * result, and playSound later splits it on spaces, so the time and its AM/PM marker come back
     * as two separate tokens.
     */
    private final SimpleDateFormat sdfWatchTime = new SimpleDateFormat("hh:mm:ss a");
    private final SimpleDateFormat sdfWatchTimeForDisplay = new SimpleDateFormat("hh:mm a");
    private final SimpleDateFormat sdfWatchDate = new SimpleDateFormat("EEEE, MMM d,yyyy");
    /**
     * Must equal inOutDateFormat, a space and sdfWatchTime joined together, because
     * calculateTimeDifference parses a stored date and time concatenated that way. If either
     * stored format changes without this one, every duration falls back to "00:00".
     */
    private final SimpleDateFormat timeDifferenceFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
    /**
     * Date part of every stored row. playSound decides whether an open entry is from today by
     * comparing two of these strings for equality.
     */
    private final SimpleDateFormat inOutDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private AppPreferences appPreferences;
    private MySQLiteHelper sqLiteHelper;
    private String employeeId, employeeName;
    private TextView employeeIdTextView, employeeNameTextView, inTimeTextView, outTimeTextView, infoTextView, employeeJobDurationTextView,
            jobNumberTextView, currentDateTextView, currentTimeTextView, messageTextView, jobSelect, tvBreakCounter, tvInformationBreakMsg;
    /**
     * countDownTimer returns the screen to scanning three seconds after a row is written or a
     * gatekeeper refusal. pingCountDownTimer waits the configured ping interval and then asks for
     * one immediate ping.
     */
    private CountDownTimer countDownTimer, pingCountDownTimer, countDownBreakSurveyTimer;
    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor beepInFileDescriptor, beepOutFileDescriptor, injureTodayFileDescriptor;
    /**
     * breakSurveyDone stops endBreakSurvey from writing a second OUT row until the reset timer
     * clears it. injuredInitialSurveyDone and initiallyInjured track the two-step injury question
     * handled in onClick. benefitSurveyDone is set when benefit hours come back and cleared by
     * insert.
     */
    private boolean breakSurveyDone = false, benefitSurveyDone = false, injuredInitialSurveyDone = false, initiallyInjured = true;
    /**
     * Written into every row by insert; the COVID answer buttons set it to "true" or "false".
     */
    private String covidExposure = "NO";
    /**
     * Injury answer for the pending OUT row, 1 for injured and 0 otherwise; insert sets it back to
     * 0 after every row.
     */
    private int injuredStatus = 0;
    private BroadcastReceiver timeBroadcastReceiver;
    private QRCodeReaderView qrDecoderView;
    private View placeHolderView;
    private LinearLayout injuredBenefitHoursLayout, employeeDetailsLayout, llSelectProjectLayout;
    /**
     * Clock-out state shared by playSound, the click handlers and endBreakSurvey: the open entry's
     * date and time, today's out date and time, the computed "HH:mm" duration, the benefit hours
     * answer, and the job id the row is written for.
     */
    private String actualInDate, actualInTime, outDate, outTime, duration, benefitHours, projectSelectorJobId;
    private DrawerLayout drawer;
    private LinearLayout barcodeInstructionsLayout;
    private RelativeLayout rlInjuredConfirmation, rlCovidExposureConfirmation, rlConfirmationBreakTimer,
            rlConfirmationBreak1, rlConfirmationBreak2, rlConfirmationBreak3, rlConfirmationBreak4, rlConfirmationBreakMsg;
    private CheckBox cbMorning, cbAfternoon, cbLunch;
    private ImageView ivNetworkConnection, appUpdateImageView;
    /**
     * Set only when the version check finds a newer release; the update icon opens it and does
     * nothing while it is empty.
     */
    private String redirectUrl;
    /**
     * Break survey answers as comma-separated "question:answer" pairs. For example, No on question
     * 1, morning and lunch ticked on question 2, then Yes on question 3 gives "1:0,2:1-0-1,3:1".
     */
    private String breakSurvey = "";
    private List<DrawerItem> drawerList = null;
    /**
     * Index of the shown job in jobList, or -1 when setJobSpinnerSelection could not find it.
     */
    private int selectedJobIndex;
    private Handler mHandler = new Handler();
    /**
     * Shows the camera view when the camera permission is already held. Otherwise it asks for the
     * permission and leaves the start to onRequestPermissionsResult.
     */
    private final Runnable mLoadCamera = new Runnable() {
        @Override
        public void run() {
            if (ContextCompat.checkSelfPermission(EmployeeAttendanceActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestForCameraPermission();
            }
        }
    };
    private Boolean spinnerTouched = false;
    private List<JobData> jobList;
    private JobData jobData;
    /**
     * Delay in milliseconds before mLoadCamera runs.
     */
    private static final int CAMERA_DELAY = 1000;
    /**
     * Value last sent by updateProjectSelector, read when the server's reply arrives.
     */
    private boolean requestedProjectSelectorOn = false;
    /**
     * prevScanTime and prevScanQR remember the last accepted scan for the 30-second duplicate
     * check in onQRCodeRead.
     */
    private long prevScanTime = 0;
    private String prevScanQR = "";
    /**
     * Dismissed in onDestroy when it is showing.
     */
    private AlertDialog dialogBuilder;

    /**
     * Builds the screen for the job passed in the "selectedJob" extra, then sends three requests:
     * version check, job list refresh and job connect. initObjects reads jobData at once, so the
     * launching intent must carry that extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_attendance);

        Bundle extras = getIntent().getExtras();

        appPreferences = new AppPreferences(this);
        // Cached job list from the last successful fetch; responseResult replaces it when the
        // fresh list arrives.
        jobList = appPreferences.getJobList();

        if (extras != null) {
            if (extras.containsKey("selectedJob")) {
                String selectedJob = extras.getString("selectedJob");
                // The extra is the JSON of a JobData; the same JSON is also stored in preferences
                // as the selected job.
                jobData = new Gson().fromJson(selectedJob, JobData.class);
                appPreferences.putSelectedJob(selectedJob);
            }
        }

        initObjects();
        toggleMessageTextViewVisibility();
        // Runs three seconds with one-second ticks. onFinish clears breakSurveyDone, reattaches
        // the QR listener that was detached during a scan, shows the camera again and swaps the
        // employee details back for the scan instructions.
        countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.e("Running", "Runnig");
            }

            public void onFinish() {
                Log.e("finished", "finished");
                breakSurveyDone = false;
                qrDecoderView.setOnQRCodeReadListener(EmployeeAttendanceActivity.this);
                barcodeInstructionsLayout.setVisibility(View.VISIBLE);
                employeeDetailsLayout.setVisibility(View.GONE);
                placeHolderView.setVisibility(View.GONE);
                qrDecoderView.setVisibility(View.VISIBLE);
                toggleMessageTextViewVisibility();
            }
        };

        // The length is the ping interval in minutes times 60000, computed in long arithmetic; an
        // interval of 5 gives 300000 ms. The timer is started by connectUserJob when offline or by
        // the "userConnect" reply, and on finish it schedules one immediate ping.
        pingCountDownTimer = new CountDownTimer(appPreferences.getPingMinute() * 60L * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                scheduleJobPing();
            }
        };
        // Online, each of these calls only sends a request; the replies arrive later in
        // responseResult, so nothing here can rely on them having arrived.
        getAppVersion();
        getJobList();
        connectUserJob();
    }

    /**
     * Makes sure the recurring ping work is scheduled; scheduleJobPing instead asks for one run
     * right away.
     */
    private void startPingService() {
        PingServiceUsingWorkerHelper.ensureWorkRunning(this);
    }

    private void scheduleJobPing() {
        PingServiceUsingWorkerHelper.ensureWorkImmediateRunning(this);
    }

    /**
     * Online, posts a "check_version" request whose reply arrives as an AppVersionResponse.
     * Offline, it posts another delayed camera start in addition to the one initObjects already
     * posted.
     */
    private void getAppVersion() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", new AppPreferences(this).getUserId());
            params.put("action", "check_version");
            params.put("token", CommonFunctions.getSessionToken(this));

            new VolleyJSONCaller(this, "check_version", "https://www.shiftclock.example/sr_timeclock.php", params, Request.Method.POST).execute();
        } else {
            mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
        }
    }

    /**
     * Returns true only while the current time is at or before a fixed cutoff instant parsed with
     * timeDifferenceFormat. If parsing fails it returns false, which hides the message.
     */
    private boolean checkIfNeedToDisplayMessage() {
        try {
            Date expectedDate = timeDifferenceFormat.parse("11/18/2017 12:00:00 am");
            return new Date().getTime() <= expectedDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows or hides messageTextView using that check; it runs at creation and each time the reset
     * timer returns the screen to scanning.
     */
    private void toggleMessageTextViewVisibility() {
        if (checkIfNeedToDisplayMessage()) {
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the current job in the fresh list by id and makes it the shown and selected job; a
     * current job that the list no longer holds stays shown and selected.
     */
    private void setJobSpinnerSelection() {
        // A value of -1 means the current job's id is not in the fresh list; the fallbacks below
        // then keep jobData's own name and id.
        int pos = -1;
        for (int i = 0; i < jobList.size(); i++) {
            if (jobList.get(i).getJobId().equals(jobData.getJobId())) {
                pos = i;
                break;
            }
        }

        jobSelect.setText(pos == -1 ? jobData.getJobName() : jobList.get(pos).getJobName());

        // This only ever shows the project layout. Hiding it is done by insert, the same-job
        // clock-out path and the project selector reply.
        if (appPreferences.getIsProjectSelectOn()) {
            llSelectProjectLayout.setVisibility(View.VISIBLE);
        }

        projectSelectorJobId = pos == -1 ? jobData.getJobId() : jobList.get(pos).getJobId();
        selectedJobIndex = pos;
    }

    /**
     * Online, posts a "jobList" request that JobInfo answers in responseResult. Offline, a
     * non-empty cached list only leads to showing the current job name; with no cache the user
     * gets a connectivity dialog.
     */
    private void getJobList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", new AppPreferences(this).getUserId());
            params.put("action", "jobList");
            params.put("token", CommonFunctions.getSessionToken(this));

            new VolleyJSONCaller(this, "jobList", "https://www.shiftclock.example/sr_timeclock.php", params, Request.Method.POST).execute();
        } else {
            List<JobData> jobListData = appPreferences.getJobList();
            if (jobListData != null && jobListData.size() > 0) {
                jobSelect.setText(jobData.getJobName());
            } else {
                CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
            }
        }
    }

    /**
     * Always ensures the recurring ping work first. Online, it asks the server to connect the user
     * to the job, and the "userConnect" reply starts pingCountDownTimer; offline, the timer starts
     * here instead.
     */
    private void connectUserJob() {
        startPingService();
        if (CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.connectUserJob(this, jobData.getJobId());
        } else {
            pingCountDownTimer.start();
        }
    }

    /**
     * Binds views, listeners, sounds and the drawer. It must run after jobData is set, because it
     * writes the job's name and number right away.
     */
    private void initObjects() {
        appPreferences = new AppPreferences(this);
        sqLiteHelper = MySQLiteHelper.getInstance(this);

        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        // Shows "name - number" for the job; the text passes through Html.fromHtml, so any markup
        // in either value is rendered.
        jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));

        TextView headerTextView = findViewById(R.id.headerTextView);

        ImageView menuImageView = findViewById(R.id.ivMenu);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(this);

        ivNetworkConnection = findViewById(R.id.logoutImageView);
        ivNetworkConnection.setVisibility(View.VISIBLE);

        appUpdateImageView = findViewById(R.id.appUpdateImageView);
        appUpdateImageView.setOnClickListener(this);

        // Sets the network icon from the state at start-up; later changes arrive through
        // onNetworkConnectionChanged. A missing active network counts as disconnected, with type
        // -1.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        int connectivityType = activeNetwork != null ? activeNetwork.getType() : -1;
        setNetworkType(isConnected, connectivityType);

        // Places the header between the menu icon and the update icon, with a left margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerTextView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.appUpdateImageView);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivMenu);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin20), 0, 0, 0);
        headerTextView.setLayoutParams(layoutParams);

        // Tablets show the name and device name on one line; other devices build the text with a
        // line break before the device name.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(appPreferences.getName() + " (" + CommonFunctions.getDeviceName() + ")");
        } else {
            headerTextView.setText(Html.fromHtml(appPreferences.getName() + "\n(" + CommonFunctions.getDeviceName() + ")"));
        }

        currentTimeTextView = findViewById(R.id.currentTimeTextView);
        currentTimeTextView.setText(getCurrentTimeForDisplay());

        currentDateTextView = findViewById(R.id.currentDateTextView);
        currentDateTextView.setText(sdfWatchDate.format(new Date()));

        employeeIdTextView = findViewById(R.id.employeeIdTextView);
        employeeNameTextView = findViewById(R.id.employeeNameTextView);
        TextView versionTextView = findViewById(R.id.tvVersionNumber);
        inTimeTextView = findViewById(R.id.inTimeTextView);
        outTimeTextView = findViewById(R.id.outTimeTextView);
        infoTextView = findViewById(R.id.infoTextView);
        employeeJobDurationTextView = findViewById(R.id.employeeJobDurationTextView);
        messageTextView = findViewById(R.id.messageTextView);

        TextView userNameTextView = findViewById(R.id.tvUserName);
        userNameTextView.setText(appPreferences.getName());

        findViewById(R.id.noImageView).setOnClickListener(this);
        findViewById(R.id.yesImageView).setOnClickListener(this);
        findViewById(R.id.ivInjuredNo).setOnClickListener(this);
        findViewById(R.id.ivInjuredYes).setOnClickListener(this);
        findViewById(R.id.ivCovidNo).setOnClickListener(this);
        findViewById(R.id.ivCovidYes).setOnClickListener(this);
        findViewById(R.id.tvQrReset).setOnClickListener(this);

        // This activity receives each decoded code in onQRCodeRead. The listener is detached while
        // a scan is handled and reattached afterwards.
        qrDecoderView = findViewById(R.id.qrdecoderview);
        qrDecoderView.setOnQRCodeReadListener(this);

        setBuildVersion(versionTextView);

        placeHolderView = findViewById(R.id.placeHolderView);
        employeeDetailsLayout = findViewById(R.id.employeeDetailsLayout);
        barcodeInstructionsLayout = findViewById(R.id.barcodeInstructionsLayout);
        injuredBenefitHoursLayout = findViewById(R.id.injuredBenefitHoursLayout);

        rlInjuredConfirmation = findViewById(R.id.rlInjuredConfirmation);
        rlCovidExposureConfirmation = findViewById(R.id.rlCovidExposureConfirmation);
        rlConfirmationBreakTimer = findViewById(R.id.rlConfirmationBreakTimer);
        tvBreakCounter = findViewById(R.id.tvBreakCounter);

        rlConfirmationBreak1 = findViewById(R.id.rlConfirmationBreak1);
        findViewById(R.id.tvBreak1No).setOnClickListener(this);
        findViewById(R.id.tvBreak1Yes).setOnClickListener(this);

        rlConfirmationBreakMsg = findViewById(R.id.rlConfirmationBreakMsg);
        tvInformationBreakMsg = findViewById(R.id.tvInformationBreakMsg);
        findViewById(R.id.tvBreakClockOut).setOnClickListener(this);

        rlConfirmationBreak2 = findViewById(R.id.rlConfirmationBreak2);
        findViewById(R.id.tvBreak2Yes).setOnClickListener(this);

        cbMorning = findViewById(R.id.cbMorning);
        cbAfternoon = findViewById(R.id.cbAfternoon);
        cbLunch = findViewById(R.id.cbLunch);

        rlConfirmationBreak3 = findViewById(R.id.rlConfirmationBreak3);
        findViewById(R.id.tvBreak3No).setOnClickListener(this);
        findViewById(R.id.tvBreak3Yes).setOnClickListener(this);

        rlConfirmationBreak4 = findViewById(R.id.rlConfirmationBreak4);
        findViewById(R.id.tvBreak4No).setOnClickListener(this);
        findViewById(R.id.tvBreak4Yes).setOnClickListener(this);

        // Opens the three sound assets once so every scan can reuse them. A failure is only logged
        // and leaves any descriptor that was not opened as null.
        try {
            beepInFileDescriptor = getAssets().openFd("beep_in.mp3");
            beepOutFileDescriptor = getAssets().openFd("beep_out.mp3");
            injureTodayFileDescriptor = getAssets().openFd("were_you_injured_today.mp3");
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer = new MediaPlayer();
        // The camera view appears one second later through mLoadCamera, after the permission
        // check.
        mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);

        // Each drawer entry pairs a name with the icon at the same index. onItemClick chooses the
        // action by icon resource id, so the two arrays must stay in step and each action needs a
        // distinct icon.
        String[] drawerItemNames = getResources().getStringArray(R.array.drawer_item_array);

        TypedArray navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        ListView lvDrawer = findViewById(R.id.lvDrawer);
        drawer = findViewById(R.id.drawer_layout);

        drawerList = new ArrayList<>();

        for (int i = 0; i < drawerItemNames.length; ++i) {
            DrawerItem item = new DrawerItem();
            item.setImageResourceId(navIcons.getResourceId(i, 0));
            item.setItemName(drawerItemNames[i]);
            drawerList.add(item);
        }

        DrawerItemAdapter itemAdapter = new DrawerItemAdapter(this, 0, drawerList, appPreferences);
        lvDrawer.setAdapter(itemAdapter);

        lvDrawer.setOnItemClickListener(this);

        // Releases the typed array once the icon ids have been copied out.
        navIcons.recycle();

        // Tapping the job name opens the searchable job picker.
        jobSelect = findViewById(R.id.jobSelect);

        jobSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJobListDialog();
            }
        });

        llSelectProjectLayout = findViewById(R.id.llSelectProjectLayout);

    }

    /**
     * Asks the user to confirm the picked job. On Yes, the job becomes jobData, its id becomes
     * projectSelectorJobId and its JSON is stored as the selected job, so later IN rows and
     * gatekeeper checks use it. On No, only spinnerTouched is reset, and neither answer makes a
     * server call.
     */
    private void showJobSelectionConfirmationDialog(int position, List<JobData> finalJobList) {
        new AlertDialog.Builder(this)
                .setTitle(finalJobList.get(position).getJobName() + " (" + finalJobList.get(position).getJobNumber() + ")")
                .setMessage("Is this Correct?")
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        JobData currentJob = finalJobList.get(position);

                        EmployeeAttendanceActivity.this.jobData = currentJob;
                        jobSelect.setText(finalJobList.get(position).getJobName());
                        projectSelectorJobId = currentJob.getJobId();
                        selectedJobIndex = position;

                        jobNumberTextView.setText(Html.fromHtml(currentJob.getJobName() + " - " + currentJob.getJobNumber()));

                        appPreferences.putSelectedJob(new Gson().toJson(currentJob));
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        spinnerTouched = false;
                    }
                })
                .show();
    }

    /**
     * Shows "v. " plus the installed versionName; a lookup failure is only logged and leaves the
     * text as it was.
     */
    private void setBuildVersion(TextView versionTextView) {
        try {
            versionTextView.setText("v. " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wi-Fi gets its own icon; any other connected type, not only mobile data, shows the cellular
     * icon.
     */
    private void setNetworkType(boolean isConnected, int connectivityType) {
        if (!isConnected) {
            ivNetworkConnection.setImageResource(R.drawable.icon_no_network_on);
        } else {
            if (connectivityType == ConnectivityManager.TYPE_WIFI) {
                ivNetworkConnection.setImageResource(R.drawable.icon_wifi_on);
            } else {
                ivNetworkConnection.setImageResource(R.drawable.icon_cellular_on);
            }
        }
    }

    /**
     * Handles every tappable view on the screen. The injury, COVID and break survey cases are
     * steps of the clock-out or clock-in flow and rely on the fields set by playSound.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appUpdateImageView:
                // The update icon does nothing until the version check has set redirectUrl.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(redirectUrl));
                    startActivity(intent);
                }
                break;

            // The first No on the injury question turns the panel yellow and asks the user to
            // confirm not being injured, setting initiallyInjured to false. Any other No,
            // including a second one, returns to the original red question and starts the two
            // steps over.
            case R.id.noImageView:
                if (initiallyInjured && !injuredInitialSurveyDone) {
                    injuredBenefitHoursLayout.setBackgroundResource(R.drawable.yellowish_curved_layout);
                    infoTextView.setText(R.string.confirm_not_injured);
                    initiallyInjured = false;
                } else {
                    injuredBenefitHoursLayout.setBackgroundResource(R.drawable.red_curved_layout);
                    infoTextView.setText(R.string.injured);
                    resetInjuredDefaults();
                }
                break;

            // Restarts the reader: it clears the reader's state, stops and restarts the preview
            // with the listener detached in between, and shows the camera again. Any exception is
            // ignored, leaving the view as it is at that point.
            case R.id.tvQrReset:
                try {
                    if (qrDecoderView != null) {
                        qrDecoderView.getQRCodeReader().reset();

                    }
                    qrDecoderView.setOnQRCodeReadListener(null);
                    qrDecoderView.getCameraManager().stopPreview();

                    qrDecoderView.setVisibility(View.GONE);
                    placeHolderView.setVisibility(View.VISIBLE);

                    qrDecoderView.getCameraManager().startPreview();
                    qrDecoderView.setOnQRCodeReadListener(this);

                    placeHolderView.setVisibility(View.GONE);
                    qrDecoderView.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                }
                break;

            // Yes has three meanings here. After a first No it confirms "not injured" (status 0)
            // and moves on; as the first answer it plays the spoken prompt and shows the
            // confirmation overlay, whose own buttons set the status; once
            // injuredInitialSurveyDone is set, it records status 1 and moves on. Moving on writes
            // the OUT row at once when the break-infra flag is "0", and starts the break survey
            // otherwise.
            case R.id.yesImageView:
                if (!injuredInitialSurveyDone) {
                    if (!initiallyInjured) {
                        injuredBenefitHoursLayout.setVisibility(View.INVISIBLE);
                        injuredBenefitHoursLayout.setBackgroundResource(R.drawable.bluish_curved_layout);
                        infoTextView.setText(R.string.benefit_hours);
                        injuredStatus = 0;

                        // Any value other than "0" starts the survey; the OUT row is then written
                        // by endBreakSurvey when the user taps clock-out on the closing message.
                        if (appPreferences.getIsBreakInfra().equals("0")) {
                            endBreakSurvey();
                        } else {
                            startBreakSurvey();
                        }

                    } else {
                        // reset returns the player to its idle state, which setDataSource
                        // requires.
                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(injureTodayFileDescriptor.getFileDescriptor(), injureTodayFileDescriptor.getStartOffset(), injureTodayFileDescriptor.getLength());
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        initiallyInjured = true;
                        rlInjuredConfirmation.setVisibility(View.VISIBLE);
                        injuredInitialSurveyDone = true;
                    }
                } else {
                    injuredBenefitHoursLayout.setVisibility(View.INVISIBLE);
                    injuredBenefitHoursLayout.setBackgroundResource(R.drawable.bluish_curved_layout);
                    infoTextView.setText(R.string.benefit_hours);
                    injuredStatus = 1;

                    if (appPreferences.getIsBreakInfra().equals("0")) {
                        endBreakSurvey();
                    } else {
                        startBreakSurvey();
                    }
                }
                break;

            // Answers on the injury confirmation overlay. Both stop the spoken prompt, close the
            // overlay and then continue like the other answers, with status 0 for No and 1 for
            // Yes.
            case R.id.ivInjuredNo:
                mediaPlayer.stop();
                mediaPlayer.reset();
                rlInjuredConfirmation.setVisibility(View.GONE);
                injuredBenefitHoursLayout.setVisibility(View.INVISIBLE);
                injuredBenefitHoursLayout.setBackgroundResource(R.drawable.bluish_curved_layout);
                infoTextView.setText(R.string.benefit_hours);
                injuredStatus = 0;

                if (appPreferences.getIsBreakInfra().equals("0")) {
                    endBreakSurvey();
                } else {
                    startBreakSurvey();
                }
                break;

            case R.id.ivInjuredYes:
                mediaPlayer.stop();
                mediaPlayer.reset();
                rlInjuredConfirmation.setVisibility(View.GONE);
                injuredBenefitHoursLayout.setVisibility(View.INVISIBLE);
                injuredBenefitHoursLayout.setBackgroundResource(R.drawable.bluish_curved_layout);
                infoTextView.setText(R.string.benefit_hours);
                injuredStatus = 1;
                if (appPreferences.getIsBreakInfra().equals("0")) {
                    endBreakSurvey();
                } else {
                    startBreakSurvey();
                }
                break;

            // Stores the COVID answer and writes a clock-in right away; insert copies
            // covidExposure into that row.
            case R.id.ivCovidNo:
                covidExposure = "false";
                rlCovidExposureConfirmation.setVisibility(View.GONE);
                putInEntry();
                break;

            case R.id.ivCovidYes:
                covidExposure = "true";
                rlCovidExposureConfirmation.setVisibility(View.GONE);
                putInEntry();
                break;

            // Break survey question 1. No leads to question 2 and starts the answer string with
            // "1:0"; Yes skips to the closing message with "1:1".
            case R.id.tvBreak1No:
                rlConfirmationBreak1.setVisibility(View.GONE);
                rlConfirmationBreak2.setVisibility(View.VISIBLE);
                breakSurvey = "1:0";
                break;

            case R.id.tvBreak1Yes:
                tvInformationBreakMsg.setText(R.string.break1_no);
                tvInformationBreakMsg.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                rlConfirmationBreak1.setVisibility(View.GONE);
                rlConfirmationBreakMsg.setVisibility(View.VISIBLE);
                breakSurvey = "1:1";
                break;

            // Question 2 needs at least one ticked box; otherwise a dialog shows and the survey
            // stays on this question. Morning or afternoon leads to question 3, and lunch alone
            // leads to question 4. The ticks are appended as "2:" plus three 0/1 flags in the
            // order morning, afternoon, lunch, so afternoon only gives ",2:0-1-0".
            case R.id.tvBreak2Yes:
                if (!cbMorning.isChecked() && !cbAfternoon.isChecked() && !cbLunch.isChecked()) {
                    CommonFunctions.displayDialog(this, "Please select at least one option");
                    return;
                }
                rlConfirmationBreak2.setVisibility(View.GONE);

                if (cbMorning.isChecked() || cbAfternoon.isChecked()) {
                    rlConfirmationBreak3.setVisibility(View.VISIBLE);
                } else {
                    rlConfirmationBreak4.setVisibility(View.VISIBLE);
                }

                String morning = cbMorning.isChecked() ? "1" : "0";
                String afternoon = cbAfternoon.isChecked() ? "1" : "0";
                String lunch = cbLunch.isChecked() ? "1" : "0";
                breakSurvey += ",2:" + morning + "-" + afternoon + "-" + lunch;

                break;

            // Questions 3 and 4 each append their answer and end on the closing message; only the
            // final clock-out button writes the row.
            case R.id.tvBreak3No:
                tvInformationBreakMsg.setText(R.string.break3_no);
                tvInformationBreakMsg.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                rlConfirmationBreak3.setVisibility(View.GONE);
                rlConfirmationBreakMsg.setVisibility(View.VISIBLE);
                breakSurvey += ",3:0";
                break;

            case R.id.tvBreak3Yes:
                tvInformationBreakMsg.setText(R.string.break3_yes);
                tvInformationBreakMsg.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                rlConfirmationBreak3.setVisibility(View.GONE);
                rlConfirmationBreakMsg.setVisibility(View.VISIBLE);
                breakSurvey += ",3:1";
                break;

            case R.id.tvBreak4No:
                tvInformationBreakMsg.setText(R.string.break3_yes);
                tvInformationBreakMsg.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                rlConfirmationBreak4.setVisibility(View.GONE);
                rlConfirmationBreakMsg.setVisibility(View.VISIBLE);
                breakSurvey += ",4:0";
                break;

            case R.id.tvBreak4Yes:
                tvInformationBreakMsg.setText(R.string.break3_yes);
                tvInformationBreakMsg.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                rlConfirmationBreak4.setVisibility(View.GONE);
                rlConfirmationBreakMsg.setVisibility(View.VISIBLE);
                breakSurvey += ",4:1";
                break;

            // The last step of every survey path; endBreakSurvey writes the OUT row with the
            // collected answers.
            case R.id.tvBreakClockOut:
                endBreakSurvey();
                break;

            case R.id.ivMenu:
                toggleDrawer();
                break;
        }
    }

    /**
     * Clears any earlier answers and shows question 1; the question handlers in onClick then build
     * the answer string.
     */
    private void startBreakSurvey() {
        breakSurvey = "";

        rlConfirmationBreakTimer.setVisibility(View.GONE);
        rlConfirmationBreak1.setVisibility(View.VISIBLE);

    }

    /**
     * Writes the pending OUT row once, from the clock-out fields and the survey string, and then
     * clears the survey UI. The order matters: insert must run before breakSurvey is cleared. The
     * early return stops a second tap from writing a duplicate row until the reset timer clears
     * breakSurveyDone.
     */
    private void endBreakSurvey() {
        if (breakSurveyDone) {
            return;
        }
        breakSurveyDone = true;
        insert(outDate, "OUT", outTime, injuredStatus, duration, 0, actualInDate, benefitHours, projectSelectorJobId, appPreferences.getUserId(), breakSurvey);
        // With the project selector on, the next clock-in goes back to the screen's current job
        // instead of the job just closed.
        if (appPreferences.getIsProjectSelectOn()) {
            projectSelectorJobId = jobData.getJobId();
        }

        if (countDownBreakSurveyTimer != null) {
            countDownBreakSurveyTimer.cancel();
            countDownBreakSurveyTimer = null;
        }
        breakSurvey = "";

        cbMorning.setChecked(false);
        cbAfternoon.setChecked(false);
        cbLunch.setChecked(false);

        rlConfirmationBreak1.setVisibility(View.GONE);
        rlConfirmationBreak2.setVisibility(View.GONE);
        rlConfirmationBreak3.setVisibility(View.GONE);
        rlConfirmationBreak4.setVisibility(View.GONE);
        rlConfirmationBreakMsg.setVisibility(View.GONE);
        rlConfirmationBreakTimer.setVisibility(View.GONE);
    }

    /**
     * Opens the drawer when it is closed, and closes it when any part of it is visible.
     */
    private void toggleDrawer() {
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * After confirmation, online it asks the server to disconnect and leaves the logout to the
     * reply in responseResult; offline it logs out locally at once.
     */
    private void logOutUser() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you really want to logout?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (CommonFunctions.isConnectedToInternet(EmployeeAttendanceActivity.this)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", new AppPreferences(EmployeeAttendanceActivity.this).getUserId());
                            params.put("action", "userDisConnect");
                            params.put("token", CommonFunctions.getSessionToken(EmployeeAttendanceActivity.this));

                            // If the reply's action equals this tag, it matches none of the named
                            // cases in responseResult, so a successful reply reaches the default
                            // branch, which calls performLogout.
                            new VolleyJSONCaller(EmployeeAttendanceActivity.this, "userDisConnectLogout", "https://www.shiftclock.example/sr_timeclock.php", params, Request.Method.POST).execute();
                        } else {
                            performLogout();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Clears all stored preferences and opens the login screen on a fresh task, which also removes
     * this activity from the back stack.
     */
    private void performLogout() {
        new AppPreferences(this).removePreferences();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Clears only the user data part of the preferences instead of all of them, then opens login
     * on a fresh task and finishes.
     */
    private void performSimpleLogout() {
        new AppPreferences(this).removeUserDataPreferences();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Confirms leaving the current job. Online, the "userDisConnect" reply does the cleanup.
     * Offline, this method stops the ping work, forgets the selected job and finishes, without
     * closing the dashboard as the online path does.
     */
    private void resetJob(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setMessage("Do you want to reset job number?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (CommonFunctions.isConnectedToInternet(context)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", new AppPreferences(context).getUserId());
                            params.put("action", "userDisConnect");
                            params.put("token", CommonFunctions.getSessionToken(context));

                            new VolleyJSONCaller(context, "userDisConnect", "https://www.shiftclock.example/sr_timeclock.php", params, Request.Method.POST).execute();
                        } else {
                            PingServiceUsingWorkerHelper.stopWork(context);
                            new AppPreferences(context).removeSelectedJob();
                            finish();
                        }

                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Puts the injury question back to its first step.
     */
    private void resetInjuredDefaults() {
        injuredInitialSurveyDone = false;
        initiallyInjured = true;
    }

    /**
     * Writes one attendance row for the scanned employee. projectSelectorJobId and userId are
     * trimmed, so neither may be null, and covidExposure comes from the field rather than a
     * parameter.
     */
    private void insert(String outDate, String type, String time, int injuredStatus, String duration, int status, String actualInDate, String benefitHours, String projectSelectorJobId, String userId, String breakSurvey) {
        sqLiteHelper.insertIntoDB(employeeId, employeeName, outDate, type, time, injuredStatus, duration, status, actualInDate, benefitHours, projectSelectorJobId.trim(), userId.trim(), covidExposure, breakSurvey);

        // The answers belong to this row only.
        this.benefitHours = null;
        this.injuredStatus = 0;
        benefitSurveyDone = false;
        resetInjuredDefaults();
        // Every row, IN or OUT, starts the three-second return to scanning.
        countDownTimer.start();
        // Shows the project picker when that setting is on and hides it otherwise, so it comes
        // back after the clock-out path hid it.
        if (appPreferences.getIsProjectSelectOn()) {

            llSelectProjectLayout.setVisibility(View.VISIBLE);
        } else
            llSelectProjectLayout.setVisibility(View.GONE);
    }

    /**
     * Records a clock-in at the current date and time. The QR listener is detached here and stays
     * off until the reset timer started by insert reattaches it.
     */
    private void putInEntry() {
        qrDecoderView.setOnQRCodeReadListener(null);
        qrDecoderView.setVisibility(View.GONE);
        placeHolderView.setVisibility(View.VISIBLE);
        employeeDetailsLayout.setVisibility(View.VISIBLE);
        barcodeInstructionsLayout.setVisibility(View.GONE);

        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            // Plays the clock-in beep; the player is stopped and reset first because it may still
            // be playing or prepared with another sound.
            mediaPlayer.setDataSource(beepInFileDescriptor.getFileDescriptor(), beepInFileDescriptor.getStartOffset(), beepInFileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String inTime = getCurrentTime();
        inTimeTextView.setText(getCurrentTimeForDisplay());
        String inDate = inOutDateFormat.format(new Date());
        outTimeTextView.setText("");
        // The IN row uses today's date for both date columns, with no injury, duration or benefit
        // hours. It records the project picker's job when that setting is on, and the screen's job
        // otherwise.
        insert(inDate, "IN", inTime, 0, "", 0, inDate, "", appPreferences.getIsProjectSelectOn() ? projectSelectorJobId : jobData.getJobId(), appPreferences.getUserId(), "");
        injuredBenefitHoursLayout.setVisibility(View.INVISIBLE);
        employeeJobDurationTextView.setVisibility(View.INVISIBLE);

    }

    /**
     * Chooses clock-in or clock-out for the scanned employee from the last open entry in SQLite,
     * then starts that path.
     */
    private void playSound() {
        try {
            // Clears the player so the same-job clock-out branch can set the out beep as its
            // source.
            mediaPlayer.reset();
            // Last open entry as "date time AM/PM jobId", or null when none exists
            String employeeStatus = sqLiteHelper.queryLastEmployeeStatus(employeeId);
            if (employeeStatus == null) {
                // A brand-new IN goes to the screen's job, not to a project left over from an
                // earlier scan.
                if (appPreferences.getIsProjectSelectOn()) {
                    projectSelectorJobId = jobData.getJobId();
                }
                putInEntry();
            } else {
                employeeDetailsLayout.setVisibility(View.VISIBLE);
                barcodeInstructionsLayout.setVisibility(View.GONE);
                String jobShiftStatus = jobData.getIsShift();

                // The four space-separated tokens are date, time, AM/PM marker and job id, so
                // "MM/dd/yyyy hh:mm:ss PM jobId" yields actualInTime "hh:mm:ss PM". Without a
                // space, actualInDate and actualInTime keep their earlier values.
                if (employeeStatus.contains(" ")) {
                    actualInDate = employeeStatus.split(" ")[0];
                    actualInTime = employeeStatus.split(" ")[1] + " " +
                            employeeStatus.split(" ")[2];

                    projectSelectorJobId = employeeStatus.split(" ")[3];

                    // The shift flag comes from the open entry's job when the fresh list contains
                    // it, and from the screen's job otherwise.
                    for (int i = 0; i < jobList.size(); i++) {
                        if (projectSelectorJobId.equals(jobList.get(i).getJobId())) {
                            jobShiftStatus = jobList.get(i).getIsShift();
                            break;
                        }
                    }

                    inTimeTextView.setText(convertPattern(actualInTime, "hh:mm:ss a"));

                }
                outDate = inOutDateFormat.format(new Date());
                // daysDif stays 0 when a date fails to parse and otherwise comes from
                // CommonFunctions.getDaysDifference. Example: an entry opened on an earlier day on
                // a shift job is clocked out when daysDif is 1, but if the screen's job is a shift
                // job and daysDif is 2, a new IN is written instead.
                int daysDif = 0;
                Date originalInDate, newOutDate;
                try {
                    originalInDate = inOutDateFormat.parse(actualInDate);
                    newOutDate = inOutDateFormat.parse(outDate);
                    daysDif = CommonFunctions.getDaysDifference(originalInDate, newOutDate);

                } catch (Exception e) {

                }

                // Clock out unless the open entry belongs to an earlier day (or a shift job open for more than a day)
                if ((outDate.equals(actualInDate) || jobShiftStatus.equals("1"))
                        && !(jobData.getIsShift().equals("1") && daysDif > 1))
                {
                    // The out time is taken now and the duration computed against the open entry,
                    // before either branch below uses them.
                    outTime = getCurrentTime();
                    duration = calculateTimeDifference();

                    // The open entry belongs to another job, so it is closed at once without any
                    // questions, using the answer fields as they stand. A new IN is then written
                    // for this screen's job.
                    if (!projectSelectorJobId.equalsIgnoreCase(jobData.getJobId())) {
                        insert(outDate, "OUT", outTime, injuredStatus, duration, 0, actualInDate, benefitHours, projectSelectorJobId, appPreferences.getUserId(), breakSurvey);

                        if (appPreferences.getIsProjectSelectOn()) {
                            projectSelectorJobId = jobData.getJobId();
                        }
                        putInEntry();
                    } else {
                        // Same job, so the full clock-out flow runs. The OUT row is not written
                        // here; endBreakSurvey writes it after benefit hours, the injury question
                        // and, if enabled, the break survey.
                        llSelectProjectLayout.setVisibility(View.GONE);
                        mediaPlayer.setDataSource(beepOutFileDescriptor.getFileDescriptor(), beepOutFileDescriptor.getStartOffset(), beepOutFileDescriptor.getLength());
                        outTimeTextView.setText(getCurrentTimeForDisplay());
                        employeeJobDurationTextView.setText(duration);
                        injuredBenefitHoursLayout.setBackgroundResource(R.drawable.red_curved_layout);
                        infoTextView.setText(R.string.injured);
                        resetInjuredDefaults();
                        employeeJobDurationTextView.setVisibility(View.VISIBLE);
                        injuredBenefitHoursLayout.setVisibility(View.VISIBLE);

                        mediaPlayer.prepare();
                        mediaPlayer.start();

                        // Benefit hours are asked first; onActivityResult then shows the injury
                        // question again.
                        Intent benefitIntent = new Intent(this, BenefitHoursActivity.class);
                        benefitIntent.putExtra("empName", employeeName);
                        benefitIntent.putExtra("empNumber", employeeId);
                        // Request code 1; onActivityResult does not check it and reacts only to
                        // RESULT_FIRST_USER.
                        startActivityForResult(benefitIntent, 1);
                    }
                } else
                    {
                    // The entry is too old to close, so a fresh IN is written and the open entry
                    // is left as it is.
                    if (appPreferences.getIsProjectSelectOn()) {
                        projectSelectorJobId = jobData.getJobId();
                    }
                    putInEntry();

                }
            }

        } catch (IOException e) {
            // Only the out-beep setup can throw here; the failure is logged, and the remaining
            // steps of that branch, including opening the benefit hours screen, are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Reparses a time string with inputPattern and returns it as upper-cased "hh:mm a". For
     * example, "08:15:30 PM" with "hh:mm:ss a" gives "08:15 PM" in an English locale, and
     * unparseable input gives "00:00 AM".
     */
    private String convertPattern(String time, String inputPattern) {

        DateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.getDefault());
        DateFormat displayFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        Date parsedTime = null;
        try {
            parsedTime = inputFormat.parse((time));
        } catch (ParseException e) {
        }

        String formattedTime = "00:00 AM";
        if (parsedTime != null) {
            formattedTime = displayFormat.format(parsedTime);
        }

        return formattedTime.toUpperCase();

    }

    /**
     * Stored time of an IN or OUT row, for example "04:35:20 PM".
     */
    private String getCurrentTime() {
        return sdfWatchTime.format(new Date()).toUpperCase();
    }

    private String getCurrentTimeForDisplay() {
        return sdfWatchTimeForDisplay.format(new Date()).toUpperCase();
    }

    /**
     * Long date shown on screen, refreshed by the time tick receiver.
     */
    private String getCurrentDate() {
        return sdfWatchDate.format(new Date());
    }

    /**
     * Returns the time between the open entry and now as zero-padded "HH:mm", with seconds
     * dropped. Example: in at 07:50:00 AM and out at 04:35:20 PM on the same date is 31520 s,
     * which is 8 hours with 2720 s left, or 45 minutes, giving "08:45". Hours are not capped at
     * 24, so an entry open across midnight can give "27:05", and a parse failure gives "00:00".
     */
    private String calculateTimeDifference() {
        StringBuilder workingHours = new StringBuilder();
        StringBuilder workingMinutes = new StringBuilder();

        try {
            String inDate = actualInDate + " " + actualInTime;
            Date startDate = timeDifferenceFormat.parse(inDate);
            String outDate = this.outDate + " " + outTime;
            Date endDate = timeDifferenceFormat.parse(outDate);

            long difference = endDate.getTime() - startDate.getTime();
            long timeDifference = difference / 1000;

            int hours = (int) (timeDifference) / 3600;
            int remainder = (int) (timeDifference) - hours * 3600;
            int minutes = remainder / 60;

            // The padding goes in before the number, so values under 10 get one leading zero and
            // values of 10 or more are appended unchanged.
            if (hours < 10) {
                workingHours.append("0");
            }

            if (minutes < 10) {
                workingMinutes.append("0");
            }

            workingHours.append(hours);
            workingMinutes.append(minutes);
        } catch (ParseException e) {
            e.printStackTrace();
            return "00:00";
        }

        return workingHours + ":" + workingMinutes;
    }

    /**
     * Receives every VolleyJSONCaller reply started here and branches on its type: UserConnect by
     * action, JobInfo for the job list, AppVersionResponse for the version check and
     * GateKeeperResponse for the scan check. Failure statuses show the server's message.
     */
    @Override
    public void responseResult(Object result) {
        if (result instanceof UserConnect) {
            UserConnect userConnect = (UserConnect) result;
            if (userConnect.getStatus() == 1) {
                String action = userConnect.getAction();
                switch (action) {
                    // The job connect is confirmed, so counting starts toward the next immediate
                    // ping.
                    case "userConnect":
                        Log.e("Connected to :", jobData.getJobId());
                        pingCountDownTimer.start();
                        break;
                    // The job reset is confirmed: ping work stops, the selected job is forgotten,
                    // and both the dashboard (when an instance exists) and this screen are
                    // finished.
                    case "userDisConnect":
                        Log.e("Disconnected from :", jobData.getJobId());
                        PingServiceUsingWorkerHelper.stopWork(this);
                        new AppPreferences(this).removeSelectedJob();
                        if (null != DashboardActivity.getInstance()) {
                            DashboardActivity.getInstance().finish();
                        }
                        finish();
                        break;
                    // Reply to a sync upload. It stores the break-infra flag from the first data
                    // item (a failure there is ignored and the old flag kept), sends the "update"
                    // broadcast, marks local rows as synced and clears the stored list of records
                    // being synced.
                    case "sendcsv":

                        try {
                            new AppPreferences(this).putIsBreakInfra(userConnect.getData().get(0).getIsBreakInfra());
                        } catch (Exception e) {

                        }

                        sendBroadcast(new Intent("update"));
                        MySQLiteHelper.getInstance(this).updateSyncedRecords();
                        new AppPreferences(this).removeCurrentSyncedRecords();
                        Log.e("Manual Sync Data:", "Updated");
                        CommonFunctions.displayDialog(this, userConnect.getMessage());
                        break;

                    case "updateprojectselector":

                        // requestedProjectSelectorOn holds the value sent by updateProjectSelector, so the stored
                        // setting follows what the server accepted. User data is then cleared and
                        // the login screen is shown.
                        if (requestedProjectSelectorOn) {
                            appPreferences.setIsProjectSelectOn(true);
                            llSelectProjectLayout.setVisibility(View.VISIBLE);
                        } else {
                            appPreferences.setIsProjectSelectOn(false);
                            llSelectProjectLayout.setVisibility(View.GONE);

                        }

                        drawer.closeDrawers();
                        performSimpleLogout();
                        break;

                    // Any other successful action ends in a full logout.
                    default:
                        Log.e("Disconnected from :", jobData.getJobId());
                        performLogout();
                        break;
                }
            } else {
                CommonFunctions.displayDialog(this, userConnect.getMessage());
            }
        } else if (result instanceof JobInfo) {
            JobInfo jobInfo = (JobInfo) result;
            if (jobInfo.getStatus() == 1) {
                // jobList is replaced even when the reply holds a null or empty list; only the
                // selection, cache and shift update are skipped in that case.
                jobList = jobInfo.getData();
                if (null != jobList && jobList.size() > 0) {
                    setJobSpinnerSelection();
                    String jobListJson = new Gson().toJson(jobList);
                    appPreferences.putJobList(jobListJson);

                    // Copies the fresh shift flag onto the current job and saves it, because
                    // playSound reads jobData.getIsShift() in its clock-out test.
                    for (int i = 0; i < jobList.size(); i++) {
                        if (jobList.get(i).getJobId().equals(jobData.getJobId())) {
                            jobData.setIsShift(jobList.get(i).getIsShift());
                            appPreferences.putSelectedJob(new Gson().toJson(jobData));
                            break;
                        }
                    }
                }
            } else {
                CommonFunctions.displayDialog(this, jobInfo.getMessage());
            }
        } else if (result instanceof AppVersionResponse) {

            AppVersionResponse appVersionResponse = (AppVersionResponse) result;

            if (appVersionResponse.getStatus() == 1) {

                VersionDataInfo appVersion = appVersionResponse.getVersionDataInfo();

                // The version strings are compared as floats: an installed "2.4" against "2.5"
                // shows the update icon and stores the download link. A null TC version skips the
                // check.
                String androidTCVersion = appVersion.getVersionData().getAndroidTCVersion();
                String androidProtrackerVersion = appVersion.getVersionData().getAndroidProtrackerVersion();
                String protrackerApkUrl = appVersion.getVersionData().getProtracker_apk_url();


                if (androidTCVersion != null) {

                    Float tcVersion = Float.valueOf(androidTCVersion);
                    Float protrackerVersion = Float.valueOf(androidProtrackerVersion);

                    try {

                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        String version = pInfo.versionName;

                        Float installedVersion = Float.valueOf(version);
                        if (installedVersion < tcVersion) {
                            appUpdateImageView.setVisibility(View.VISIBLE);
                            redirectUrl = appVersion.getVersionData().getTimeTrackerUrl();
                        } else {
                            appUpdateImageView.setVisibility(View.GONE);

                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                CommonFunctions.displayDialog(this, appVersionResponse.getMessage());

            }
        } else if (result instanceof GateKeeperResponse) {
            GateKeeperResponse gateKeeperResponse = (GateKeeperResponse) result;

            // Status 0 and a "false" gatekeeper status both refuse the scan: no row is written,
            // the message is shown and the reset timer brings scanning back.
            if (gateKeeperResponse.getStatus() == 0) {
                countDownTimer.start();
                CommonFunctions.displayDialog(this, gateKeeperResponse.getMessage());
            } else {
                if (gateKeeperResponse.getData().getIs_gate_keeper_status().equals("false")) {
                    countDownTimer.start();
                    CommonFunctions.displayDialog(this, gateKeeperResponse.getData().getMsg());
                } else {

                    // Otherwise any non-empty message is shown, sync work is ensured and run now,
                    // and playSound records the clock-in or starts the clock-out.
                    if (!gateKeeperResponse.getData().getMsg().equals("")) {
                        CommonFunctions.displayDialog(this, gateKeeperResponse.getData().getMsg());
                    }
                    startConnectivityService();
                    scheduleJobSync();
                    playSound();

                }
            }
        }
    }

    /**
     * Result of BenefitHoursActivity. RESULT_FIRST_USER stores the entered hours, or "" when none
     * came back, and restores the injury question's text and colour. Any other result changes
     * nothing, leaving benefitHours as insert left it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_FIRST_USER) {
            if (data != null && data.getStringExtra("benefitHours") != null)
                this.benefitHours = data.getStringExtra("benefitHours");
            else
                this.benefitHours = "";
            injuredBenefitHoursLayout.setBackgroundResource(R.drawable.red_curved_layout);
            infoTextView.setText(R.string.injured);
            benefitSurveyDone = true;
        }
    }

    /**
     * Back does not leave directly; it asks whether to reset the job.
     */
    @Override
    public void onBackPressed() {
        resetJob(this);
    }

    /**
     * Registers this activity as the static listener that ConnectivityChangeReceiver calls on
     * network changes.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConnectivityChangeReceiver.connectivityReceiverListener = this;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels the ping countdown so its onFinish does not schedule a ping after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pingCountDownTimer != null)
            pingCountDownTimer.cancel();

        if (null != dialogBuilder && dialogBuilder.isShowing())
            dialogBuilder.dismiss();
    }

    /**
     * Resumes the camera preview and registers a receiver for the once-a-minute time tick, which
     * refreshes the clock. onPause stops both, so each resume registers a fresh receiver.
     */
    @Override
    protected void onResume() {
        super.onResume();
        qrDecoderView.getCameraManager().startPreview();
        timeBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    currentTimeTextView.setText(getCurrentTimeForDisplay());
                }
                // The date is refreshed on every tick, so it changes within a minute after
                // midnight.
                currentDateTextView.setText(getCurrentDate());
            }
        };

        registerReceiver(timeBroadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    protected void onPause() {
        super.onPause();
        qrDecoderView.getCameraManager().stopPreview();
        if (timeBroadcastReceiver != null)
            unregisterReceiver(timeBroadcastReceiver);
    }

    /**
     * Drawer clicks are dispatched on the item's icon resource id rather than its position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (drawerList.get(position).getImageResourceId()) {
            case R.drawable.menu_logout:
                logOutUser();
                break;
            case R.drawable.menu_reset:
                resetJob(this);
                break;
            case R.drawable.menu_activity:
                toggleDrawer();
                Intent activityIntent = new Intent(this, LogActivity.class);
                startActivity(activityIntent);
                break;

            case R.drawable.manual_sync_data:
                toggleDrawer();
                if (CommonFunctions.isConnectedToInternet(this)) {
                    boolean isDataFound = CommonFunctions.syncManualData(this);
                    if (!isDataFound) {
                        CommonFunctions.displayDialog(this, "No data found");
                    }
                } else {
                    CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
                }
                break;

            // Home just finishes this screen, without disconnecting from the job.
            case R.drawable.ic_menu_home:
                toggleDrawer();
                finish();
                break;
            case R.drawable.ic_chat:
                CommonFunctions.showChatSupport(this);
                break;

            case R.drawable.menu_status:
                toggleDrawer();
                Intent databaseIntent = new Intent(this, DBDisplayActivity.class);
                startActivity(databaseIntent);
                break;
        }

    }

    /**
     * Called through the listener set in onStart; it only updates the network icon.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected, int connectivityType) {
        Log.e("Internet present", "" + isConnected);
        setNetworkType(isConnected, connectivityType);

    }

    /**
     * The requested value is kept in requestedProjectSelectorOn until the reply arrives. Offline, nothing changes.
     */
    public void updateProjectSelector(boolean isChecked) {
        Log.e("Project Selector", "Called");
        if (CommonFunctions.isConnectedToInternet(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", new AppPreferences(this).getUserId());
            params.put("action", "updateprojectselector");
            // The setting is sent as "1" or "0". The stored setting changes only when the reply
            // arrives, and that reply also logs the user out.
            params.put("project_selector", isChecked ? "1" : "0");
            params.put("token", CommonFunctions.getSessionToken(this));

            requestedProjectSelectorOn = isChecked;

            new VolleyJSONCaller(this, "updateprojectselector", "https://www.shiftclock.example/sr_timeclock.php", params, Request.Method.POST).execute();
        } else {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
        }
    }

    /**
     * Opens a full-screen, cancelable job picker with a search box. Clicking an entry opens the
     * confirmation dialog for it and closes the picker.
     */
    private void showJobListDialog() {

        List<JobData> finalJobList = new ArrayList<>();
        // Starts from the full list; jobDataList and jobList refer to the same list object until
        // the first search.
        jobDataList = jobList;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_job_list_spinner);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        EditText edSearch = dialog.findViewById(R.id.edSearch);
        ListView jobListView = dialog.findViewById(R.id.jobListView);
        JobAdapter adapter = new JobAdapter(this, 0, jobDataList);

        adapter.setDropDownViewResource(R.layout.job_spinner_item);
        jobListView.setAdapter(adapter);

        jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showJobSelectionConfirmationDialog(position, jobDataList);
                dialog.dismiss();
            }
        });

        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {


                    // Each keystroke rebuilds the filtered list and sets a fresh adapter. An empty
                    // search shows the full list; otherwise it keeps jobs whose name or number
                    // contains the text, ignoring case, so typing "12" keeps a job numbered
                    // "A-120" and one named "Lot 12".
                    jobDataList = new ArrayList<>();
                    if (edSearch.getText().toString().equals("")) {
                        jobDataList = jobList;
                    } else {
                        for (int i = 0; i < jobList.size(); i++) {
                            if (jobList.get(i).getJobName().toLowerCase().contains(edSearch.getText().toString().toLowerCase()) || jobList.get(i).getJobNumber().toLowerCase().contains(edSearch.getText().toString().toLowerCase())) {
                                jobDataList.add(jobList.get(i));
                            }
                        }

                    }

                    JobAdapter filteredAdapter = new JobAdapter(EmployeeAttendanceActivity.this, 0, jobDataList);
                    jobListView.setAdapter(filteredAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        dialog.show();

    }

    /**
     * Only swaps the placeholder for the camera view; the preview itself is started in onResume.
     */
    private void startCamera() {
        placeHolderView.setVisibility(View.GONE);
        qrDecoderView.setVisibility(View.VISIBLE);
    }

    /**
     * Handles a decoded code. A code different from the last one is accepted, and so is the same
     * one after 30 seconds or more. The seconds are whole, so a repeat after 29.9 s is still
     * ignored: with a first scan at 0 s, the same code at 20 s is dropped and at 45 s accepted.
     */
    @Override
    public void onQRCodeRead(String qrText, PointF[] points) {

        Log.e("QR text",qrText);
        long currentTime = System.currentTimeMillis();
        long lastScanTime = prevScanTime;
        long sec = (currentTime - lastScanTime) / 1000;

        // Ignore the same code scanned again within 30 seconds
        if (prevScanQR.equalsIgnoreCase(qrText) && sec < 30) {
            return;
        }

        prevScanTime = currentTime;
        prevScanQR = qrText;

        // Further reads are ignored until the reset timer or an error dialog reattaches the
        // listener.
        qrDecoderView.setOnQRCodeReadListener(null);

        if (qrText != null && qrText.contains(";")) {

            // Splitting with limit -1 keeps empty fields, so "1234;" gives id "1234" and an empty
            // name. The id is trimmed but the name is not, and text after a second ";" is dropped.
            employeeId = qrText.split(";", -1)[0].trim();
            employeeName = qrText.split(";", -1)[1];
            // Only the id part is validated by CommonFunctions.isCorrectQRFormat; on failure, the
            // error dialog reattaches the listener when it is dismissed.
            if (CommonFunctions.isCorrectQRFormat(employeeId)) {
                employeeIdTextView.setText(employeeId);
                employeeNameTextView.setText(employeeName);
                messageTextView.setVisibility(View.GONE);
                qrDecoderView.setVisibility(View.GONE);
                placeHolderView.setVisibility(View.VISIBLE);

                // Online, the gatekeeper check decides and playSound runs from its reply. Offline,
                // the check is skipped and the scan is recorded directly, with sync work ensured
                // and started.
                if (CommonFunctions.isConnectedToInternet(this)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "check_gate_Keeper");
                    params.put("token", CommonFunctions.getSessionToken(this));
                    params.put("user_id", new AppPreferences(this).getUserId());
                    params.put("company_id", new AppPreferences(this).getCompanyId());
                    // With the project selector on, the job checked is the picker's job, matching
                    // the job the IN row would use.
                    params.put("job_id", appPreferences.getIsProjectSelectOn() ? projectSelectorJobId : jobData.getJobId());
                    params.put("emp_num", employeeId);
                    params.put("emp_name", employeeName);
                    params.put("date_time", CommonFunctions.getCurrentDateINLogFormat());

                    new VolleyJSONCaller(this, "check_gate_Keeper", "https://www.shiftclock.example/sr_timeclock.php", params, Request.Method.POST).execute();
                } else {
                    startConnectivityService();
                    scheduleJobSync();
                    playSound();
                }
            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.app_name))
                        .setMessage("QR code is not valid")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                qrDecoderView.setOnQRCodeReadListener(EmployeeAttendanceActivity.this);
                            }
                        })
                        .show();
            }
        } else {
            // A code without ";" gets the same error dialog, and the listener is reattached on
            // dismissal.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.app_name))
                    .setMessage("QR code is not valid")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            qrDecoderView.setOnQRCodeReadListener(EmployeeAttendanceActivity.this);
                        }
                    })
                    .show();
        }
    }

    /**
     * The reader's other two callbacks need no action on this screen.
     */
    @Override
    public void cameraNotFound() {

    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Ensures the recurring sync work; scheduleJobSync asks for one run right away.
     */
    private void startConnectivityService() {
        SyncServiceUsingWorkerHelper.ensureWorkRunning(this);

    }

    private void scheduleJobSync() {
        SyncServiceUsingWorkerHelper.ensureWorkImmediateRunning(this);
    }

    /**
     * Request code 101 links this request to onRequestPermissionsResult.
     */
    private void requestForCameraPermission() {
        final String[] permissions = new String[]{Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(this, permissions, 101);
    }

    /**
     * Other request codes go to the base class. A denial leaves the placeholder in place; only a
     * grant for code 101 shows the camera view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 101) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
            return;
        }
    }
}

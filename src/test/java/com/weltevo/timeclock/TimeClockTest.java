/*
 * Runs the time clock screen end to end under Robolectric against a local test server. Badge scans
 * clock employees in and out, and the clock-out passes through the benefit hours screen and back.
 * Each outcome is checked in the local punch table as read by rows(). openClock logs in, picks a
 * job when the job list shows, taps the dashboard's first module and builds the clock from the
 * started intent; most tests start there. device() resets process-wide state before each test, and
 * time moves with idle(), which advances the main looper clock, while background workers are
 * followed through their log lines.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The time clock (EmployeeAttendanceActivity) reached from the dashboard: badge scans, the
 * clock-out questions, benefit hours, the project selector, sync, ping and the drawer. The app's
 * classes are instrumented so that its System.currentTimeMillis() (the 30-second repeat rule)
 * follows the clock the tests advance.
 */
@Config(instrumentedPackages = "com.weltevo.timeclock")
public class TimeClockTest extends AppTest {

    static final String ALEX = "alex.foreman@example.com";

    @Before
    public void device() {
        // The clock's beeps are short tones in the assets; the shadow player is told they play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Camera permission is granted so the QR decoder view can start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The punch database helper is a process-wide instance; each test starts with a new one.
        ReflectionHelpers.setStaticField(MySQLiteHelper.class, "sqliteHelper", null);
        // The static sync flags are cleared too, so a run left marked as running by an earlier
        // test does not carry over.
        CommonFunctions.syncIsRunning = false;
        CommonFunctions.syncTimesheetIsRunning = false;
        CommonFunctions.syncToolIsRunning = false;
    }

    /** Logs in, picks the job at jobPosition when the job list comes, opens the dashboard's Time Clock. */
    EmployeeAttendanceActivity openClock(String email, String password, int jobPosition) throws Exception {
        // launch opens the login screen; the credentials are typed and the login button tapped.
        Activity login = launch();
        ((EditText) login.findViewById(R.id.userNameEdittext)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText(password);
        login.findViewById(R.id.loginTV).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // A job is picked only when the login starts the job list; otherwise the login's intent is
        // used as the dashboard's.
        if (next.getComponent().getClassName().equals(JobListActivity.class.getName())) {
            Activity jobs = Robolectric.buildActivity(JobListActivity.class, next).setup().get();
            ListView list = jobs.findViewById(R.id.jobListView);
            waitFor(() -> list.getAdapter().getCount() > 0);
            shadowOf(list).performItemClick(jobPosition);
            // answer waits for the confirmation, presses Yes and idles, so the job list has
            // started the dashboard before its intent is taken.
            answer(DialogInterface.BUTTON_POSITIVE);
            next = shadowOf(jobs).getNextStartedActivity();
        }
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        RecyclerView modules = dashboard.findViewById(R.id.recyclerView);
        // Measuring and laying out by hand at 1000 by 2000 makes the RecyclerView bind its rows;
        // without layout findViewHolderForAdapterPosition returns null.
        modules.measure(0, 0);
        modules.layout(0, 0, 1000, 2000);
        // Position 0 is taken as the Time Clock row.
        modules.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.relativeLayout).performClick();
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        EmployeeAttendanceActivity clock = Robolectric.buildActivity(EmployeeAttendanceActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The camera starts a second after the screen; the job list, version and ping replies come.
        idle(1);
        // The job name is filled only once the job list reply is handled, so waiting on it leaves
        // the clock ready for scans.
        waitFor(() -> !text(clock, R.id.jobSelect).isEmpty());
        return clock;
    }

    void scan(Activity clock, String badge) {
        scanQr(clock.findViewById(R.id.qrdecoderview), badge);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The message of the alert shown last, once it shows (the request spinner is skipped). */
    String message() {
        // ProgressDialog is itself an AlertDialog, so it is excluded, or the request spinner would
        // be read as the answer.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    void answer(int button) {
        // message() is called for its wait, so the button pressed belongs to the alert that has
        // just shown.
        message();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The local punches, oldest first: number, IN/OUT, job, duration, benefit, injured, break survey, synced. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Columns are joined with a bar; a SQL null comes back from getString as null, which
        // String.join writes as the text null, as one assertion below expects.
        try (Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase().rawQuery(
                "select empNumber, inOut, jobID, totalHours, benefitHours, isInjured, breakSurvey, isSync"
                        + " from tblEmpListCovid order by _id", null)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    void setOnline(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Only the active NetworkInfo changes; tests that need the connectivity broadcast or the
        // network callbacks fire them separately.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Presses a key of the benefit hours keypad by its label. */
    static void press(BenefitHoursActivity screen, String key) {
        GridView grid = screen.findViewById(R.id.digitsGridView);
        // The key's position comes from its label in the keypad's string array, so the label must
        // appear there.
        int position = Arrays.asList(screen.getResources().getStringArray(R.array.grid_items_array)).indexOf(key);
        // A fresh view from the adapter is clicked, not the one on screen; this reaches the screen
        // because the adapter sets the click listener in getView.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.digitBenefitHoursTextView).performClick();
    }

    /** Scans the badge of an employee who is clocked IN on the clock's job: the clock-out begins. */
    BenefitHoursActivity clockOut(EmployeeAttendanceActivity clock, String badge) {
        // Advancing 31 seconds passes the 30-second repeat rule, so a second scan of the same
        // badge is taken as a clock-out, not ignored.
        idle(31);
        scan(clock, badge);
        waitFor(() -> shadowOf(clock).peekNextStartedActivity() != null);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        assertEquals(BenefitHoursActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BenefitHoursActivity.class, intent).setup().get();
    }

    /** The benefit hours screen closes and the clock gets what it answered. */
    static void back(EmployeeAttendanceActivity clock, BenefitHoursActivity screen) {
        assertTrue(screen.isFinishing());
        // The screen's result code and intent are delivered to the clock by hand, since the two
        // activities were built separately.
        shadowOf(clock).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void clockInByBadge() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        // Freshly clocked in on job 501, the first job: no duration or benefit, not injured, no
        // survey, not synced.
        assertEquals("1001|IN|501|||0||0", rows().get(0));
        assertEquals("Maria Lopez", text(clock, R.id.employeeNameTextView));
        assertTrue(text(clock, R.id.inTimeTextView).matches("\\d\\d:\\d\\d [AP]M"));
        // The beep's player, read from the clock's private mediaPlayer field, has started.
        MediaPlayer player = ReflectionHelpers.getField(clock, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void badgeRules() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        // Four seconds later the same badge falls within the repeat window and adds no row; a
        // badge with the number after the separator is refused as invalid.
        idle(4);
        scan(clock, "1001;Maria Lopez");
        scan(clock, "Maria Lopez;1001");
        assertEquals("QR code is not valid", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        scan(clock, "1004;Tom Becker");
        // A badge the site does not clear shows the refusal and adds no row.
        assertEquals("Tom Becker is not cleared to enter this site. Please see the site supervisor.", message());
        idle(4);
        // Offline, a scan still clocks in, stored locally as unsynced.
        setOnline(false);
        scan(clock, "1002;James Carter");
        assertEquals(Arrays.asList("1001|IN|501|||0||0", "1002|IN|501|||0||0"), rows());
    }

    /** A badge with nothing after its separator clocks in by its number. */
    @Test
    public void badgeWithAnEmptyName() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1001;");
        waitFor(() -> rows().size() == 1);
        assertEquals("1001|IN|501|||0||0", rows().get(0));
    }

    @Test
    public void clockOutWithInjuryAndBreakSurvey() throws Exception {
        EmployeeAttendanceActivity clock = openClock("riley.breaks@example.com", "break123", 0);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        BenefitHoursActivity benefit = clockOut(clock, "1001;Maria Lopez");
        // CANCEL leaves the benefit hours empty; the clock then asks the injury question.
        press(benefit, "CANCEL");
        back(clock, benefit);
        assertEquals("Were you injured today?", text(clock, R.id.infoTextView));
        assertTrue(text(clock, R.id.outTimeTextView).matches("\\d\\d:\\d\\d [AP]M"));
        // Only about 31 seconds of the test clock pass between the punches, which shows as 00:00.
        assertEquals("00:00", text(clock, R.id.employeeJobDurationTextView));
        // No asks for a confirmation; Yes confirms not injured and, for this user, opens the break
        // survey.
        clock.findViewById(R.id.noImageView).performClick();
        assertEquals("Please confirm: you were NOT injured today?", text(clock, R.id.infoTextView));
        clock.findViewById(R.id.yesImageView).performClick();
        assertTrue(shown(clock, R.id.rlConfirmationBreak1));
        // The break answers and the two checked boxes end up in the breakSurvey column of the OUT
        // row.
        clock.findViewById(R.id.tvBreak1No).performClick();
        ((CheckBox) clock.findViewById(R.id.cbMorning)).setChecked(true);
        ((CheckBox) clock.findViewById(R.id.cbLunch)).setChecked(true);
        clock.findViewById(R.id.tvBreak2Yes).performClick();
        clock.findViewById(R.id.tvBreak3Yes).performClick();
        assertTrue(shown(clock, R.id.rlConfirmationBreakMsg));
        clock.findViewById(R.id.tvBreakClockOut).performClick();
        assertEquals("1001|OUT|501|00:00||0|1:0,2:1-0-1,3:1|0", rows().get(1));
    }

    @Test
    public void benefitHoursAtClockOut() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        BenefitHoursActivity benefit = clockOut(clock, "1001;Maria Lopez");
        assertEquals("Maria Lopez", text(benefit, R.id.headerTextView));
        // The available hours come from the server after the screen opens, hence the wait.
        waitFor(() -> text(benefit, R.id.availableBenefitHoursTextView).equals("24"));
        press(benefit, "8");
        press(benefit, "SEND");
        // The typed 8 must be confirmed before it is sent.
        assertEquals("Are you sure you want to add 8 benefit hours?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        back(clock, benefit);
        clock.findViewById(R.id.noImageView).performClick();
        clock.findViewById(R.id.yesImageView).performClick();
        // The OUT row carries 8 in the benefit column.
        assertEquals("1001|OUT|501|00:00|8|0||0", rows().get(1));
    }

    /** Started on line with no extras, the benefit hours screen names the logged-in user and asks the server. */
    @Test
    public void benefitHoursWithoutExtras() throws Exception {
        logIn(ALEX, "clock123");
        BenefitHoursActivity benefit = Robolectric.buildActivity(BenefitHoursActivity.class,
                new Intent(app, BenefitHoursActivity.class)).setup().get();
        assertEquals("Alex Foreman", text(benefit, R.id.headerTextView));
        // With no employee number in the extras, the screen shows the required-number alert.
        assertEquals("Employee number is required.", message());
    }

    @Test
    public void benefitHoursRulesAndTheNextClockOut() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1002;James Carter");
        waitFor(() -> rows().size() == 1);
        BenefitHoursActivity benefit = clockOut(clock, "1002;James Carter");
        waitFor(() -> text(benefit, R.id.availableBenefitHoursTextView).equals("8"));
        // SEND with nothing typed is refused by the 1 to 999 range check.
        press(benefit, "SEND");
        assertEquals("Please enter value in between 1 to 999", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        press(benefit, "1");
        press(benefit, "2");
        press(benefit, "SEND");
        // 12 is more than the 8 available, so it is refused.
        assertEquals("You have requested more hours than you have available. Please click the Start Over button.", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        View grid = benefit.findViewById(R.id.digitsGridView);
        ViewGroup below = (ViewGroup) grid.getParent();
        // Start Over is reached as the view right after the keypad in their shared parent, so a
        // layout change there breaks this click.
        below.getChildAt(below.indexOfChild(grid) + 1).performClick(); // start over
        press(benefit, "8");
        press(benefit, "SEND");
        answer(DialogInterface.BUTTON_POSITIVE);
        back(clock, benefit);
        // Here the answer is injured, so the OUT row has benefit 8 and the injured flag 1.
        clock.findViewById(R.id.yesImageView).performClick();
        clock.findViewById(R.id.ivInjuredYes).performClick();
        assertEquals("1002|OUT|501|00:00|8|1||0", rows().get(1));
        // Maria's IN on job 503 came from another device; her scan here closes it and clocks her in.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        // The IN on job 503 is written straight into the table, dated today.
        MySQLiteHelper.getInstance(app).insertIntoDB("1001", "Maria Lopez", today, "IN", "12:00:00 AM", 0, "", 1, today,
                "", "503", "101", "NO", "");
        idle(4);
        scan(clock, "1001;Maria Lopez");
        // Five rows: the earlier two, the inserted IN, its closing OUT with a null benefit and any
        // duration, then a new IN on this clock's job.
        waitFor(() -> rows().size() == 5);
        assertTrue(rows().get(3), rows().get(3).matches("1001\\|OUT\\|503\\|\\d\\d:\\d\\d\\|null\\|0\\|\\|0"));
        assertEquals("1001|IN|501|||0||0", rows().get(4));
    }

    @Test
    public void chooseProjectAtScanTime() throws Exception {
        EmployeeAttendanceActivity clock = openClock("sam.selector@example.com", "select123", 0);
        // For this user the project picker row shows on the clock.
        assertTrue(shown(clock, R.id.llSelectProjectLayout));
        scan(clock, "1002;James Carter");
        waitFor(() -> rows().size() == 1);
        // Past the repeat window, the picker dialog's search narrows the list to one job, which is
        // then confirmed.
        idle(31);
        clock.findViewById(R.id.jobSelect).performClick();
        Dialog jobs = ShadowDialog.getLatestDialog();
        ((EditText) jobs.findViewById(R.id.edSearch)).setText("maple");
        ListView list = jobs.findViewById(R.id.jobListView);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("Is this Correct?", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Maple Street School", text(clock, R.id.jobSelect));
        scan(clock, "1002;James Carter");
        waitFor(() -> rows().size() == 3);
        // The same badge now clocks out of the old job and in on the new one; only the OUT row's
        // prefix is checked because its duration varies.
        assertEquals("1002|OUT|501|", rows().get(1).substring(0, 13));
        assertEquals("1002|IN|502|||0||0", rows().get(2));
    }

    @Test
    public void jobListAndAppUpdate() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 1);
        // Row 1 of the job list becomes the clock's job.
        assertEquals("Maple Street School", text(clock, R.id.jobSelect));
        assertEquals(3, new AppPreferences(app).getJobList().size());
        ImageView update = clock.findViewById(R.id.appUpdateImageView);
        // The update icon shows and opens the app download link.
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        assertEquals("https://www.worktime-portal.example/downloads/timeclock.apk",
                shadowOf(clock).getNextStartedActivity().getDataString());
    }

    /** The job the clock opens on is no longer among the server's jobs for the user: it stays the shown job. */
    @Test
    public void jobListWithoutTheCurrentJob() throws Exception {
        EmployeeAttendanceActivity first = openClock(ALEX, "clock123", 0);
        // A copy of the first clock's intent, with a job the server does not list for the user.
        Intent intent = new Intent(first.getIntent()).putExtra("selectedJob",
                "{\"job_id\":\"504\",\"job_name\":\"Airport Hangar 4\",\"job_number\":\"J-504\"}");
        EmployeeAttendanceActivity clock = Robolectric.buildActivity(EmployeeAttendanceActivity.class, intent).setup().get();
        idle(1);
        waitFor(() -> !text(clock, R.id.jobSelect).isEmpty());
        assertEquals("Airport Hangar 4", text(clock, R.id.jobSelect));
    }

    @Test
    public void manualSyncFromTheDrawer() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        ListView drawer = clock.findViewById(R.id.lvDrawer);
        // Row 4 of the drawer is manual sync; positions are fixed, so reordering the drawer breaks
        // these clicks.
        shadowOf(drawer).performItemClick(4);
        // The one unsynced punch is sent and marked as synced.
        assertEquals("1 of 1 time clock record(s) saved.", message());
        assertEquals("1001|IN|501|||0||1", rows().get(0));
        answer(DialogInterface.BUTTON_POSITIVE);
        shadowOf(drawer).performItemClick(4);
        // A second sync finds nothing to send.
        assertEquals("No data found", message());
        answer(DialogInterface.BUTTON_POSITIVE);
        setOnline(false);
        shadowOf(drawer).performItemClick(4);
        assertEquals("Internet connection is not available or request timed out.", message());
    }

    @Test
    public void syncAndPingWorkersRunWhenTheNetworkIsUp() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        // Another device clocks Priya in on job 502.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        // Posted as another device through the import page, so the next sync brings this IN down
        // to the local table.
        post("action=sendcsv&user_id=102&company_id=1&data=" + URLEncoder.encode("[{\"IsAuto\":\"1\",\"DeviceName\":\"Tablet\","
                + "\"EmpList\":[{\"job_id\":\"502\",\"user_id\":\"102\",\"EmpNumber\":\"1003\",\"EmpName\":\"Priya Shah\","
                + "\"date\":\"" + today + "\",\"inOut\":\"IN\",\"time\":\"12:00:00 AM\",\"is_illness\":\"NO\","
                + "\"isInjured\":\"false\",\"break_survey\":\"\",\"benefit\":\"\",\"modified_date\":\"" + today + "\"}]}]", "UTF-8"));
        // Clearing the log first makes logged() match only lines written after this point.
        ShadowLog.clear();
        // Meeting the network constraint lets the queued sync run, which uploads the local punch
        // and pulls the other device's.
        networkValidated();
        waitFor(() -> rows().equals(Arrays.asList("1001|IN|501|||0||1", "1003|IN|502|||0||1")));
        waitFor(() -> logged("Connected to Harbor View Tower."));
        syncWorkerRuns(1);
    }

    /** A failed background send does not hold back the next one. WorkManager's delays follow the clock that the test advances. */
    @Test
    @Config(instrumentedPackages = "androidx.work")
    public void syncSendsAgainAfterAFailedRequest() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        setOnline(false);
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        // The network comes back but the server can't be reached: nothing listens on the port.
        String server = System.getProperty("timeclock.server");
        // The ServerSocket takes a free port and is closed at once, leaving a port where nothing
        // listens; the old server value is kept to restore later.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("timeclock.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        setOnline(true);
        networkValidated();
        // The first run fails and leaves the punch unsynced.
        syncWorkerRuns(1);
        assertEquals("1001|IN|501|||0||0", rows().get(0));
        // The server is back; the sync work queued at login runs after its delay (5 minutes for Alex).
        System.setProperty("timeclock.server", server);
        idle(300);
        waitFor(() -> rows().get(0).equals("1001|IN|501|||0||1"));
        syncWorkerRuns(2);
    }

    /** The device's network is validated: WorkManager's network constraint is met. */
    void networkValidated() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Capabilities are set on the active network, then each registered callback is told
        // directly; a copy is iterated so callbacks that register or unregister during the loop do
        // not change it.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
        }
    }

    /** Waits until the sync worker has ended this many runs (each holds on 15 s after its uploads), so none outlives the test. */
    void syncWorkerRuns(int runs) throws InterruptedException {
        // Counts the ended-run lines under the worker's tag, polling every 100 ms for up to 40 s
        // of real time and idling the main looper on each pass so its posted work runs.
        long end = System.currentTimeMillis() + 40000;
        while (ShadowLog.getLogsForTag("SyncServiceUsingWorker").stream().filter(item -> item.msg.contains("doWork Ended")).count() < runs) {
            assertTrue("sync worker did not end", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void networkIconAndReconnect() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        ImageView icon = clock.findViewById(R.id.logoutImageView);
        AppPreferences preferences = new AppPreferences(app);
        // The connectivity broadcast makes the clock redraw the icon and store the flag.
        setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_no_network_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(preferences.getIsInternetPresent());
        ShadowLog.clear();
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_wifi_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> logged("Connected to Harbor View Tower."));
        // The default network comes back: NetworkMonitoringUtil keeps the flag and reconnects.
        ShadowLog.clear();
        // Cancelling the immediate work first means its ENQUEUED state at the end shows that the
        // reconnect queued it again.
        WorkManager.getInstance(app).cancelUniqueWork("TIME_INOUT_IMMEDIATE_WORK").getResult().get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // onAvailable is called directly on each callback, as when the default network returns.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        assertTrue(preferences.getIsInternetPresent());
        waitFor(() -> logged("Connected to Harbor View Tower."));
        assertEquals(WorkInfo.State.ENQUEUED,
                WorkManager.getInstance(app).getWorkInfosForUniqueWork("TIME_INOUT_IMMEDIATE_WORK").get().get(0).getState());
    }

    @Test
    public void drawerLogStatusChatAndHome() throws Exception {
        EmployeeAttendanceActivity clock = openClock(ALEX, "clock123", 0);
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        assertTrue(text(clock, R.id.currentTimeTextView).matches("\\d\\d:\\d\\d [AP]M"));
        assertEquals(new SimpleDateFormat("EEEE, MMM d,yyyy").format(new Date()), text(clock, R.id.currentDateTextView));
        scan(clock, "1001;Maria Lopez");
        waitFor(() -> rows().size() == 1);
        ListView drawer = clock.findViewById(R.id.lvDrawer);
        // Drawer rows by position: 2 log, 3 status, 6 support, 0 home.
        shadowOf(drawer).performItemClick(2);
        Activity log = Robolectric.buildActivity(LogActivity.class, shadowOf(clock).getNextStartedActivity()).setup().get();
        // The time field is matched as any 11 characters, since its value depends on when the scan
        // ran.
        assertTrue(text(log, R.id.logTextView).matches("empNumber: 1001, empName: Maria Lopez, date: " + today
                + ", time: .{11}, inOut: IN, jobID: 501, breakSurvey: , isSync: false"));
        shadowOf(drawer).performItemClick(3);
        Activity status = Robolectric.buildActivity(DBDisplayActivity.class, shadowOf(clock).getNextStartedActivity()).setup().get();
        String row = (String) ((ListView) status.findViewById(R.id.dbListView)).getAdapter().getItem(0);
        assertTrue(row, row.matches("1001, Maria Lopez, " + today + ", .{11}, IN, 501, , false"));
        shadowOf(drawer).performItemClick(6);
        assertEquals(Constants.SUPPORT_URL, shadowOf(clock).getNextStartedActivity().getDataString());
        shadowOf(drawer).performItemClick(0);
        // Home finishes the clock.
        assertTrue(clock.isFinishing());
    }

    boolean logged(String text) {
        // Searches only the log lines under the app's tag.
        return ShadowLog.getLogsForTag("TimeTraker").stream().anyMatch(item -> item.msg.contains(text));
    }

    /** A request of another device to the server. */
    void post(String form) throws Exception {
        // Posts straight to the test server's import page, outside the app; any status other than
        // 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/sr_importcsv.php").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }
}

/*
 * Drives the app under Robolectric from the job list onward: picking a job, the dashboard's module
 * rows, a department home screen and its drawer, the project selector switch, resetting the job
 * and logging out. The helpers chain together. pickJob taps a list row, confirms the dialog and
 * takes the next started activity. modules and openModule read and tap the dashboard's
 * RecyclerView rows by caption. drawerItem finds a drawer row by its icon resource. Each test
 * checks stored preferences, the intents the screens start and WorkManager state, and the main
 * looper is idled after taps so posted work runs before the checks.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weltevo.timeclock.model.DrawerItem;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job list, dashboard, department 4 home, project selector switch, reset job and logout
 * (catalogue A.1 #3, #4 and A.2), from the login screen on.
 */
public class SessionTest extends AppTest {

    /**
     * Reads the text of the TextView with this id under the view; an id naming another widget type
     * fails with a ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the job at the position on the job list and confirms it; returns the dashboard it opens. */
    private Activity pickJob(Activity jobList, int position) throws ClassNotFoundException {
        ListView list = jobList.findViewById(R.id.jobListView);
        // The adapter fills from a reply that comes later, so a click before any row exists would
        // hit an empty list.
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).performItemClick(position);
        // Yes confirms the job; idling the main looper lets the click's posted work start the
        // dashboard before startNext looks for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return startNext(jobList);
    }

    /** The captions of the dashboard's module rows. */
    private List<String> modules(Activity dashboard) {
        RecyclerView recyclerView = dashboard.findViewById(R.id.recyclerView);
        // Idling first lets the RecyclerView bind its rows; only attached children are read, so
        // rows not laid out would be missing from the list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            names.add(text(recyclerView.getChildAt(i), R.id.textView));
        }
        return names;
    }

    private Intent openModule(Activity dashboard, String name) {
        RecyclerView recyclerView = dashboard.findViewById(R.id.recyclerView);
        // The caption's index in modules serves as the child index, which holds only while
        // children sit in adapter order; a missing caption gives -1, getChildAt returns null and
        // the call fails.
        recyclerView.getChildAt(modules(dashboard).indexOf(name)).findViewById(R.id.relativeLayout).performClick();
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then takes it, so
        // the next call waits for a new one.
        waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Taps the drawer row with the icon, and Yes on the confirmation it asks. */
    private void drawerItem(Activity activity, int icon, boolean confirm) {
        ListView drawer = activity.findViewById(R.id.lvDrawer);
        // Every row whose icon matches is clicked, so two rows sharing an icon would both fire.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (((DrawerItem) drawer.getAdapter().getItem(i)).getImageResourceId() == icon) {
                shadowOf(drawer).performItemClick(i);
            }
        }
        // confirm must match whether the row asks: the latest alert shown is the one whose Yes is
        // pressed.
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Switch projectSelector(Activity activity) {
        ListView drawer = activity.findViewById(R.id.lvDrawer);
        // populateItems makes the ListView create its row views, which a screen without layout has
        // not done; the switch is then taken from child 1, so the selector must be the second row.
        shadowOf(drawer).populateItems();
        return drawer.getChildAt(1).findViewById(R.id.swProjectSelector);
    }

    /** Picks the first job on the job list and opens the time clock from the dashboard; returns {dashboard, clock}. */
    private Activity[] clock(Activity jobList) throws ClassNotFoundException {
        Activity dashboard = pickJob(jobList, 0);
        // The clock is built from the intent the dashboard started for the Time Clock row, so it
        // carries the selectedJob extra.
        return new Activity[]{dashboard, Robolectric.buildActivity(EmployeeAttendanceActivity.class,
                openModule(dashboard, "Time Clock")).setup().get()};
    }

    private List<WorkInfo> pingWork() throws Exception {
        // Reads the work tagged for the user ping; get blocks on the returned future.
        return WorkManager.getInstance(app).getWorkInfosByTag("USER_CONNECT_WORK").get();
    }

    @Test
    public void jobListShowsTheUsersJobsAndTheCachedOnesOffline() throws Exception {
        Activity jobList = logIn("alex.foreman@example.com", "clock123");
        ListView list = jobList.findViewById(R.id.jobListView);
        // The user has three jobs; the third row shows the job name with its number.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Riverside Clinic (J-503)", text(list.getAdapter().getView(2, null, list), R.id.jobName));

        Activity dashboard = pickJob(jobList, 1);
        assertTrue(dashboard instanceof DashboardActivity);
        // Picking row 1 stores that job as JSON in preferences and hands the same string to the
        // dashboard as its selectedJob extra.
        String stored = new AppPreferences(app).getSelectedJob();
        assertTrue(stored.contains("\"job_id\":\"502\""));
        assertEquals(stored, dashboard.getIntent().getStringExtra("selectedJob"));
        assertEquals("Maple Street School - J-502", text(dashboard.getWindow().getDecorView(), R.id.jobNumberTextView));

        // With the network off, a fresh job list still shows the three jobs of the earlier load.
        setOffline(true);
        Activity offline = Robolectric.buildActivity(JobListActivity.class).setup().get();
        assertEquals(3, ((ListView) offline.findViewById(R.id.jobListView)).getAdapter().getCount());
    }

    @Test
    public void dashboardOffersThePermittedModulesAndOpensEach() throws Exception {
        Activity dashboard = pickJob(logIn("alex.foreman@example.com", "clock123"), 2);
        // The exact order of captions is asserted, so adding or reordering a module row breaks
        // this test.
        assertEquals(List.of("Time Clock", "Production Tracker", "Material Tracker", "Tool Tracker", "Web Dashboard"), modules(dashboard));
        Intent clock = openModule(dashboard, "Time Clock");
        assertEquals(EmployeeAttendanceActivity.class.getName(), clock.getComponent().getClassName());
        assertTrue(clock.getStringExtra("selectedJob").contains("\"job_id\":\"503\""));
        assertEquals(ProductionTrackerActivity.class.getName(), openModule(dashboard, "Production Tracker").getComponent().getClassName());
        assertEquals(MaterialTrackerActivity.class.getName(), openModule(dashboard, "Material Tracker").getComponent().getClassName());
        assertEquals(ToolTrackerActivity.class.getName(), openModule(dashboard, "Tool Tracker").getComponent().getClassName());
        Intent web = openModule(dashboard, "Web Dashboard");
        // The web row starts an ACTION_VIEW intent on the dashboard URL instead of an app screen.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Constants.DASHBOARD_URL, web.getDataString());
        // Each tracker menu is also built with no extras and must not finish itself at once.
        for (Class<?> menu : new Class<?>[]{ProductionTrackerActivity.class, MaterialTrackerActivity.class, ToolTrackerActivity.class}) {
            assertFalse(Robolectric.buildActivity(menu.asSubclass(Activity.class)).setup().get().isFinishing());
        }
    }

    @Test
    public void dashboardOfSelectorAndViewOnlyUsers() throws Exception {
        // Project selector on and no job stored: the clock opens with the first of the user's jobs.
        Activity dashboard = logIn("sam.selector@example.com", "select123");
        assertTrue(openModule(dashboard, "Time Clock").getStringExtra("selectedJob").contains("\"job_id\":\"501\""));

        // Clearing preferences drops the first user's session before the view-only user logs in;
        // that user is offered only the Time Clock row.
        new AppPreferences(app).removePreferences();
        assertEquals(List.of("Time Clock"), modules(pickJob(logIn("vic.viewer@example.com", "view123"), 0)));
    }

    @Test
    public void department4UserReachesItsHomeWhoseDrawerWorks() throws Exception {
        Activity dashboard = pickJob(logIn("dana.dept4@example.com", "dept4pass"), 0);
        // For this user the dashboard finishes right away and starts the department home instead.
        assertTrue(dashboard.isFinishing());
        Activity home = startNext(dashboard);
        assertTrue(home instanceof Department4Activity);
        assertEquals("Riverside Clinic - J-503", text(home.getWindow().getDecorView(), R.id.jobNumberTextView));

        home.findViewById(R.id.ivMenu).performClick();
        // A second of idling lets the drawer open; the decor is then drawn into a bitmap so the
        // drawer has a draw pass before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View decor = home.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerVisible(android.view.Gravity.START));
        // The activity row opens the log screen with no confirmation.
        drawerItem(home, R.drawable.menu_activity, false);
        assertEquals(LogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Resetting clears the stored job while the home screen stays open, now showing the no-job
        // caption.
        drawerItem(home, R.drawable.menu_reset, true);
        waitFor(() -> new AppPreferences(app).getSelectedJob().isEmpty());
        assertEquals("Job not found", text(home.getWindow().getDecorView(), R.id.jobNumberTextView));

        // Turning the selector on sends the user through the login screen, which finishes and
        // starts two screens in turn before the department home shows again, with the selector
        // flag stored as on.
        projectSelector(home).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity login = startNext(home);
        waitFor(login::isFinishing);
        Activity again = startNext(startNext(login));
        assertTrue(again instanceof Department4Activity);
        assertTrue(new AppPreferences(app).getIsProjectSelectOn());
    }

    @Test
    public void projectSelectorSwitchLogsInAgainAndGoesBackOffline() throws Exception {
        Activity clock = clock(logIn("alex.foreman@example.com", "clock123"))[1];
        Switch selector = projectSelector(clock);
        assertFalse(selector.isChecked());

        // Offline, the switch refuses: the internet message shows and both the switch and the
        // stored flag stay off.
        setOffline(true);
        selector.performClick();
        assertEquals(Constants.CHECK_INTERNET_CONNECTION, waitForMessage());
        assertFalse(selector.isChecked());
        assertFalse(new AppPreferences(app).getIsProjectSelectOn());

        setOffline(false);
        // Online, the same tap finishes the clock and logs in again; the login then moves on to
        // the dashboard.
        selector.performClick();
        waitFor(clock::isFinishing);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(login::isFinishing);
        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Nothing else was sent: no refusal of a second switch shows.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A ProgressDialog still showing is allowed; any other showing dialog fails the test.
            assertFalse(dialog.isShowing() && !(dialog instanceof ProgressDialog));
        }
    }

    @Test
    public void resetJobAndLogoutFromTheClockDrawer() throws Exception {
        Activity jobList = logIn("alex.foreman@example.com", "clock123");
        Activity[] screens = clock(jobList);
        // The ping work queued at login has not finished before the reset.
        assertFalse(pingWork().get(0).getState().isFinished());
        drawerItem(screens[1], R.drawable.menu_reset, true);
        waitFor(screens[1]::isFinishing);
        // Resetting closes the clock and the dashboard under it but keeps the job list, so the
        // user is back at job selection.
        assertTrue(screens[0].isFinishing());
        assertFalse(jobList.isFinishing());
        assertEquals("", new AppPreferences(app).getSelectedJob());
        // Reset also cancels the ping work.
        assertEquals(WorkInfo.State.CANCELLED, pingWork().get(0).getState());

        // A second pick from the same job list opens a new clock for the logout case.
        Activity clock = clock(jobList)[1];
        drawerItem(clock, R.drawable.menu_logout, true);
        waitFor(() -> shadowOf(clock).peekNextStartedActivity() != null);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        // Logout starts the login in a new, cleared task, so no earlier screen remains under it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertEquals("", new AppPreferences(app).getUserId());
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // With the user id cleared, the login screen stays up instead of moving on, and its user
        // name field is empty.
        assertFalse(login.isFinishing());
        assertEquals("", text(login.getWindow().getDecorView(), R.id.userNameEdittext));
    }
}

/*
 * Drives the login screen and the forgot-password screen as a user would, then checks what the app
 * shows, stores and schedules. Bad input goes through one screen with tryLogIn, which reads back
 * the message each attempt produces. Successful logins go through the login helpers and are
 * checked through AppPreferences, WorkManager and the next started activity. Tests that launch
 * again rely on the preferences an earlier login left, and removePreferences stands for a logout
 * between launches.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.weltevo.timeclock.util.AppPreferences;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in (catalogue A.1 #1, #1a) and forgot password (#2) through the login screen.
 */
public class LoginTest extends AppTest {

    /**
     * Fills both fields, taps the login button and returns the message that attempt produces, so
     * several attempts can run in turn on the same screen.
     */
    private String tryLogIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.userNameEdittext)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText(password);
        login.findViewById(R.id.loginTV).performClick();
        return waitForMessage();
    }

    /** Logs in as Alex on the given login screen, remembered or not as its check box says. */
    private void logInAsAlex(Activity login) {
        ((EditText) login.findViewById(R.id.userNameEdittext)).setText("alex.foreman@example.com");
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText("clock123");
        login.findViewById(R.id.loginTV).performClick();
        // A successful login finishes the screen, so once isFinishing is true the login's results
        // have been stored.
        waitFor(login::isFinishing);
    }

    @Test
    public void badInputAndWrongPasswordShowTheirMessages() throws Exception {
        Activity login = launch();
        // A single space counts as no email at all.
        assertEquals("Please enter the email address", tryLogIn(login, " ", "clock123"));
        assertEquals("Please enter a valid email address", tryLogIn(login, "alex.foreman", "clock123"));
        assertEquals("Please enter the password", tryLogIn(login, "alex.foreman@example.com", " "));
        // Only the password's first letter differs from the right one, so the password is matched
        // case by case, while the next test logs in with a capitalised email.
        assertEquals("Invalid e-mail address or password.", tryLogIn(login, "alex.foreman@example.com", "Clock123"));
        // After the four failed attempts the screen is still open and no company id has been
        // stored.
        assertFalse(login.isFinishing());
        assertEquals("", new AppPreferences(app).getCompanyId());
    }

    @Test
    public void rightPasswordStoresUserStartsSyncAndOpensJobList() throws Exception {
        // The email is typed with capitals here, yet it still logs in as user 101.
        Activity next = logIn("Alex.Foreman@example.com", "clock123");
        assertTrue(next instanceof JobListActivity);
        AppPreferences prefs = new AppPreferences(app);
        assertEquals("101", prefs.getUserId());
        assertEquals("1", prefs.getCompanyId());
        assertEquals("Alex Foreman", prefs.getName());
        assertEquals(5, prefs.getSchedulerMinute());
        assertEquals(10, prefs.getPingMinute());
        assertFalse(prefs.getIsProjectSelectOn());
        assertEquals("1", prefs.getUserList().getDepartmentType());
        // Each of the two work tags must have exactly one entry that is still pending or running,
        // so the sync is set going once per tag.
        for (String tag : new String[]{"TIME_INOUT_WORK", "TIME_INOUT_IMMEDIATE_WORK"}) {
            List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
            assertEquals(tag, 1, work.size());
            assertFalse(tag, work.get(0).getState().isFinished());
        }
    }

    @Test
    public void storedUserLogsInAgainAtStartAndOfflineGoesStraightOn() throws Exception {
        // This user's login leads straight to the dashboard, which is the path the automatic login
        // at start is checked against.
        assertTrue(logIn("sam.selector@example.com", "select123") instanceof DashboardActivity);
        AppPreferences prefs = new AppPreferences(app);
        // A selected job is stored so the start-up path has one to pass on to the dashboard.
        prefs.putSelectedJob("{\"job_id\":\"502\",\"job_number\":\"J-502\",\"job_name\":\"Maple Street School\",\"is_shift\":\"1\"}");

        // This runs once online and once offline. In both cases, a launch with a stored user
        // finishes the login screen by itself and opens the dashboard with the stored job JSON as
        // its selectedJob extra.
        for (boolean offline : new boolean[]{false, true}) {
            setOffline(offline);
            Activity login = launch();
            waitFor(login::isFinishing);
            Intent next = shadowOf(login).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(prefs.getSelectedJob(), next.getStringExtra("selectedJob"));
        }
    }

    @Test
    public void rememberMeFillsTheFieldsAfterLogout() throws Exception {
        Activity login = launch();
        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(true);
        // With remember me checked, the email and password come back in the fields after the
        // preferences are cleared, so they outlive removePreferences.
        logInAsAlex(login);
        new AppPreferences(app).removePreferences(); // as the logout does

        login = launch();
        // No user is stored now, so the screen stays open instead of logging in by itself.
        assertFalse(login.isFinishing());
        assertTrue(((CheckBox) login.findViewById(R.id.cbRemember)).isChecked());
        assertEquals("alex.foreman@example.com", ((EditText) login.findViewById(R.id.userNameEdittext)).getText().toString());
        assertEquals("clock123", ((EditText) login.findViewById(R.id.passwordEdittext)).getText().toString());

        ((CheckBox) login.findViewById(R.id.cbRemember)).setChecked(false);
        // Logging in with the box unchecked forgets the remembered values, so the next launch
        // shows an unchecked box and an empty email field.
        logInAsAlex(login);
        new AppPreferences(app).removePreferences();
        login = launch();
        assertFalse(((CheckBox) login.findViewById(R.id.cbRemember)).isChecked());
        assertEquals("", ((EditText) login.findViewById(R.id.userNameEdittext)).getText().toString());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.forgotPasswordTv).performClick();
        // The forgot-password link starts a second screen, which startNext creates from the intent
        // the login screen started.
        Activity forgot = startNext(login);
        EditText email = forgot.findViewById(R.id.emailEdittext);
        email.setText("dana.dept4@example.com");
        forgot.findViewById(R.id.submitTV).performClick();
        // Both messages come from the server's reply and name the email that was sent: one for a
        // registered address, one for an unknown address, on the same screen.
        assertEquals("Password reset instructions have been sent to dana.dept4@example.com.", waitForMessage());
        email.setText("nobody@example.com");
        forgot.findViewById(R.id.submitTV).performClick();
        assertEquals("No account is registered with nobody@example.com.", waitForMessage());
    }
}

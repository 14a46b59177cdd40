package com.weltevo.timeclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltevo.timeclock.util.AppPreferences;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the material tracker tests: the way in, moving between screens, rows of lists. */
public abstract class MaterialTest extends AppTest {

    /** Logs in as Alex Foreman, picks job 501 and opens the dashboard's material entry. */
    protected Activity openMaterialFromStart() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.userNameEdittext)).setText("alex.foreman@example.com");
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText("clock123");
        login.findViewById(R.id.loginTV).performClick();
        Activity jobs = next(login);
        ListView list = jobs.findViewById(R.id.jobListView);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        yes();
        Activity dashboard = next(jobs);
        click(row(dashboard.findViewById(R.id.recyclerView), 2));
        return next(dashboard);
    }

    /** The logged-in state LoginActivity and JobListActivity leave: user 101, job 501 chosen. */
    protected void loggedInOnJob501() {
        AppPreferences prefs = new AppPreferences(app);
        prefs.putUserId("101");
        prefs.putCompanyId("1");
        prefs.putSelectedJob("{\"job_id\":\"501\",\"job_number\":\"J-501\",\"job_name\":\"Harbor View Tower\",\"is_shift\":\"0\"}");
    }

    /** Waits for the screen the given one starts and creates it, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<? extends Activity> cls = Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /** The view of a list's row, once the list shows it (scrolled there, as a user would). */
    protected View row(RecyclerView list, int position) {
        waitFor(() -> {
            if (list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(Math.min(position, list.getAdapter().getItemCount() - 1));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && !holder.itemView.isLayoutRequested();
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the alert that is showing with its positive button. */
    protected void yes() {
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the alert shown last. */
    protected String dialogMessage() {
        return shadowOf((AlertDialog) waitForDialog()).getMessage().toString();
    }

    /** The stand-in server's data as it is now. */
    protected JsonObject serverData() throws Exception {
        Field state = server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        Object s = state.get(server);
        Field root = s.getClass().getDeclaredField("root");
        root.setAccessible(true);
        return JsonParser.parseString(root.get(s).toString()).getAsJsonObject();
    }

    protected static void assertText(String expected, View view) {
        assertEquals(expected, ((android.widget.TextView) view).getText().toString());
    }
}

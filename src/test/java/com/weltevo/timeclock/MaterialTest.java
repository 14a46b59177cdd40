package com.weltevo.timeclock;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weltevo.timeclock.model.GetOrderNewItemListData;
import com.weltevo.timeclock.util.AppPreferences;

import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the material tracker tests: the way in, moving between screens, rows of lists. The
 * screen is a common phone's.
 */
@Config(qualifiers = "w411dp-h731dp")
public abstract class MaterialTest extends AppTest {

    /** Logs in as Alex Foreman, picks job 501 and opens the dashboard's material entry. */
    protected Activity openMaterialFromStart() throws Exception {
        Activity jobs = logIn("alex.foreman@example.com", "clock123");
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
    protected Activity next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startNext(from);
    }

    /** The view of a list's row, once the list shows it (scrolled there, as a user would). */
    protected View row(RecyclerView list, int position) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null || holder.itemView.isLayoutRequested()) {
                int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
                list.scrollBy(0, position < first ? -list.getHeight() / 2 : list.getHeight() / 2);
                return false;
            }
            return true;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void click(View view) {
        view.performClick();
        shadowIdle();
    }

    /** Answers the alert that is showing with its positive button. */
    protected void yes() {
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowIdle();
    }

    protected void shadowIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Attaches a small file through the screen's chooser, as a file picker answers it. */
    protected void attach(Activity screen, String name) {
        Uri file = Uri.parse("content://files.example/" + name);
        shadowOf(screen.getContentResolver()).registerInputStream(file, new ByteArrayInputStream(name.getBytes()));
        shadowOf(screen.getContentResolver()).setCursor(file, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return name; }
            @Override public void close() { }
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(screen.findViewById(R.id.tvAttach));
        click(screen.findViewById(R.id.tvSaveP));
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** Adds an order line through the item popup: part (its unit comes with it), quantity, note. */
    protected void addItem(Activity order, String part, String qty, String note) {
        AutoCompleteTextView parts = order.findViewById(R.id.etPartDesc);
        // A tap before the screen's part list has come only fetches it again, as for a user.
        waitFor(() -> parts.getAdapter().getCount() > 0);
        click(order.findViewById(R.id.tvAddItem));
        waitFor(parts::isShown);
        parts.requestFocus();
        shadowIdle();
        for (int i = 0; i < parts.getAdapter().getCount(); i++) {
            if (((GetOrderNewItemListData) parts.getAdapter().getItem(i)).getLabel().equals(part)) {
                parts.setListSelection(i);
            }
        }
        parts.performCompletion();
        ((EditText) order.findViewById(R.id.etQTY)).setText(qty);
        ((EditText) order.findViewById(R.id.etNote)).setText(note);
        click(order.findViewById(R.id.tvSaveN));
    }

    /** Waits until every request spinner shown so far is gone: each reply has been handled. */
    protected void waitForReplies() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Picks a unit in the order screen's UOM dropdown, as a user typing its name and tapping it. */
    protected void pickUom(Activity order, String unit) {
        AutoCompleteTextView uoms = order.findViewById(R.id.etUOM);
        uoms.setText(unit);
        waitFor(() -> uoms.getAdapter().getCount() == 1);
        uoms.requestFocus();
        shadowIdle();
        uoms.setListSelection(0);
        uoms.performCompletion();
    }

    /**
     * The stand-in server's state, which it locks while it answers a request: a test holding it
     * keeps the app's requests waiting, as on a slow network.
     */
    protected Object serverState() throws Exception {
        Field state = server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        return state.get(server);
    }

    /** The stand-in server's data, live. */
    protected JsonObject serverData() throws Exception {
        Field state = server.getClass().getDeclaredField("state");
        state.setAccessible(true);
        Object s = state.get(server);
        Field root = s.getClass().getDeclaredField("root");
        root.setAccessible(true);
        return (JsonObject) root.get(s);
    }

    protected static void assertText(String expected, View view) {
        assertEquals(expected, ((android.widget.TextView) view).getText().toString());
    }
}

/*
 * Exercises the production screens through their widgets: the EPC/ETC report, reached from login
 * or from a prepared logged-in state; its confirmation dialogs; adding areas and sub-systems;
 * cost-code quantity counts; and the drop-down filters behind the selection fields. Private
 * helpers act like a finger (tapRow, choose, press, search). Other helpers wait for the app's
 * requests by watching for progress spinners to go away (settle, answer). Results are checked
 * three ways: the alert messages shown, the local SQLite record, and what the test server returns
 * for a getEPCETC query that lastSent sends over HTTP.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltevo.timeclock.model.AreaData;
import com.weltevo.timeclock.model.BudgetData;
import com.weltevo.timeclock.model.FloorData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.EpcEtcSQLiteHelper;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Production tracker (catalogue A.5): EPC/ETC reports, new areas and sub-systems, cost-code counts.
 */
public class ProductionTest extends AppTest {

    /** Taps the row of a RecyclerView, or the view with the given id inside that row. */
    private void tapRow(Activity a, int row, int viewId) {
        // Measuring and laying out the list by hand, 1000 by 3000 pixels, makes it create view
        // holders for the rows that fit. Without this, findViewHolderForAdapterPosition returns
        // null and the next line fails.
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
    }

    /** Picks the entry whose text starts with the given text from the drop-down, as a finger does. */
    private void choose(AutoCompleteTextView field, String text) {
        // Focus and an open drop-down create the popup window that ShadowListPopupWindow later
        // returns as the latest one.
        field.requestFocus();
        field.showDropDown();
        // The adapter's filter turns each item into the text the field would show, and the prefix
        // is matched against that text.
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (filter.convertResultToString(field.getAdapter().getItem(i)).toString().startsWith(text)) {
                // The click goes to the popup's own list at the same index, so the popup must list
                // the adapter's items in the same order.
                ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Choosing may send requests, so the looper is run and spinners are waited out
                // before returning.
                shadowOf(Looper.getMainLooper()).idle();
                settle();
                return;
            }
        }
        // If no entry starts with the text, the test fails here and names that text.
        throw new AssertionError(text + " not in the list");
    }

    /**
     * A short press on a hold-to-repeat button: down, and up as soon as the value shown changes.
     * The first tick comes after 1 ms, the next after 100 ms, but a busy machine may run some at
     * once (fixed-rate catch-up), so a press moves the value by one or more steps.
     */
    private void press(View button, TextView shown) {
        // Only a change in the shown text ends the wait. A button that changes nothing holds the
        // loop for the full 10 seconds of wall-clock time before it is released.
        String before = shown.getText().toString();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        long end = System.currentTimeMillis() + 10000;
        while (shown.getText().toString().equals(before) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The up event reuses the down time with an event time 50 ms later, so the view sees one
        // gesture; idling afterwards lets the release's handlers run.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last, once one other than a "Please wait" spinner shows. */
    private AlertDialog alert() {
        // ProgressDialog is itself an AlertDialog, so it has to be ruled out for the wait to stop
        // at a real alert.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Taps a button of the dialog shown last and waits for the requests that sets off. */
    private void answer(int which) {
        // After the tap, the looper runs the click's handlers, then settle waits out any request
        // they started, so the next alert read belongs to the reply.
        alert().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Waits until no "Please wait" spinner shows, i.e. every request sent has its reply. */
    private void settle() {
        // A spinner still showing means its request has no reply yet; spinners already dismissed
        // do not count.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void epcEtcFromTheStart() throws Exception {
        // Walks from the login screen through the job list (three jobs, the first picked and
        // confirmed), the dashboard's second row and the production screen's first row to the
        // EPC/ETC screen.
        Activity login = launch();
        ((EditText) login.findViewById(R.id.userNameEdittext)).setText("alex.foreman@example.com");
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText("clock123");
        login.findViewById(R.id.loginTV).performClick();
        Activity jobs = startNext(login);
        ListView jobList = jobs.findViewById(R.id.jobListView);
        waitFor(() -> jobList.getCount() == 3);
        jobList.performItemClick(null, 0, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity dashboard = startNext(jobs);
        tapRow(dashboard, 1, 0);
        Activity production = startNext(dashboard);
        tapRow(production, 0, 0);
        EpcEtcActivity epc = (EpcEtcActivity) startNext(production);

        AutoCompleteTextView floor = epc.findViewById(R.id.tvSelectFloor);
        // Each drop-down is filled by a request, so its count is awaited before choosing: four
        // floors, then three budgets once a floor is chosen.
        waitFor(() -> floor.getAdapter().getCount() == 4);
        choose(floor, "Level 1");
        AutoCompleteTextView budget = epc.findViewById(R.id.tvSelectBudget);
        waitFor(() -> budget.getAdapter().getCount() == 3);
        choose(budget, "03-3000");
        choose(epc.findViewById(R.id.tvSelectArea), "North wing");
        AutoCompleteTextView sub = epc.findViewById(R.id.tvSelectSubSystem);
        choose(sub, "Columns");
        TextView percent = epc.findViewById(R.id.tvProgressEpc);
        // The chosen sub-system shows its stored values: 40% done and an ETC of 80 hours.
        assertEquals("40%", percent.getText().toString());
        assertEquals("ETC: 80.0 hours", ((TextView) epc.findViewById(R.id.tvEtc)).getText().toString());

        // One press moves the percent by one or more steps, so the expected EPC is read back from
        // the screen rather than fixed in the test.
        press(epc.findViewById(R.id.ivPlusEpc), percent);
        TextView men = epc.findViewById(R.id.tvMen);
        // Tapping the men circle makes it the value the ETC plus button changes.
        men.performClick();
        press(epc.findViewById(R.id.ivPlusEtc), men);
        String epcShown = percent.getText().toString().replace("%", "");
        // The expectation multiplies the shown men count by 20, the part of the ETC this press
        // leaves alone, and adds the .0 the screen shows for whole hours.
        int etcShown = Integer.parseInt(men.getText().toString()) * 20;
        assertEquals("ETC: " + etcShown + ".0 hours", ((TextView) epc.findViewById(R.id.tvEtc)).getText().toString());
        // Rows 0 to 3 are rated green and row 4 red; all five rows are rated before sending.
        for (int row = 0; row < 5; row++) {
            tapRow(epc, row, row == 4 ? R.id.ivRed : R.id.ivGreen);
        }
        epc.findViewById(R.id.btnSend).performClick();
        assertEquals("EPC/ETC sent successfully.", alertMessage());
        // The report is also recorded locally for user 101 and job 501, with the ids the server
        // query below uses, under today's date.
        assertTrue(EpcEtcSQLiteHelper.getInstance(app).checkAddedToday("101", "501", "11", "1", "1", "1", today()));
        JsonObject sent = lastSent("budget_id=11&floor_id=1&area_id=1&sub_system_id=1");
        // The server holds exactly the values read off the screen, with the EPC stripped of its
        // percent sign.
        assertEquals(epcShown, sent.get("epc").getAsString());
        assertEquals(String.valueOf(etcShown), sent.get("etc").getAsString());
    }

    private static String today() {
        // Today's date as month/day/year in the default time zone, the form checkAddedToday is
        // given here.
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }

    /** The state LoginActivity and JobListActivity leave: Alex Foreman logged in, job J-501 picked. */
    private void loggedIn() {
        // Puts in the preferences what a login and a job choice leave behind, so screens can be
        // built directly: user 101, company 1, a display name and job 501 as JSON.
        AppPreferences prefs = new AppPreferences(app);
        prefs.putUserId("101");
        prefs.putCompanyId("1");
        prefs.putName("Alex Foreman");
        prefs.putSelectedJob("{\"job_id\":\"501\",\"job_number\":\"J-501\",\"job_name\":\"Harbor View Tower\",\"is_shift\":\"0\"}");
    }

    /** The EPC/ETC screen with a floor and a budget chosen. */
    private EpcEtcActivity epcEtc(String floorName, String budgetCode) {
        // Builds the screen right after setting the logged-in state, skipping login and
        // navigation.
        loggedIn();
        EpcEtcActivity epc = Robolectric.buildActivity(EpcEtcActivity.class).setup().get();
        AutoCompleteTextView floor = epc.findViewById(R.id.tvSelectFloor);
        // More than one entry means the list has loaded. The floor choice settles its requests
        // before the budget list is awaited.
        waitFor(() -> floor.getAdapter().getCount() > 1);
        choose(floor, floorName);
        AutoCompleteTextView budget = epc.findViewById(R.id.tvSelectBudget);
        waitFor(() -> budget.getAdapter().getCount() > 1);
        choose(budget, budgetCode);
        return epc;
    }

    /**
     * Rates all five rows yellow, which passes the rating check without touching EPC or ETC.
     */
    private void rateAll(Activity epc) {
        for (int row = 0; row < 5; row++) {
            tapRow(epc, row, R.id.ivYellow);
        }
    }

    @Test
    public void epcEtcConfirmations() throws Exception {
        EpcEtcActivity epc = epcEtc("Level 2", "26-0500");
        epc.findViewById(R.id.btnSend).performClick();
        // Sending with nothing rated stops at the first check, the material rating.
        assertEquals("Please rate Material.", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        rateAll(epc);
        epc.findViewById(R.id.btnSend).performClick();
        // Once rated but with EPC and ETC untouched, the app asks before sending, and yes sends
        // the report.
        assertEquals("You have not entered an EPC or ETC, Do you want to continue?", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("EPC/ETC sent successfully.", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        rateAll(epc);
        // The rows are rated again and the EPC is changed before this send. Since the same report
        // was already sent, the app asks whether to replace it.
        press(epc.findViewById(R.id.ivPlusEpc), epc.findViewById(R.id.tvProgressEpc));
        epc.findViewById(R.id.btnSend).performClick();
        assertEquals("You already sent this report, Do you want to replace it with this one?", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("EPC/ETC sent successfully.", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        ((TextView) epc.findViewById(R.id.tvSelectSubSystem)).setText("Cable trays");
        rateAll(epc);
        epc.findViewById(R.id.btnSend).performClick();
        assertEquals("You entered sub system is not available, Do you want to add?", alertMessage());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("", ((TextView) epc.findViewById(R.id.tvSelectSubSystem)).getText().toString());
    }

    /** ETC with half days where the decimal mark is a comma: men, days and hours each an odd number of steps. */
    @Test
    @Config(qualifiers = "de")
    public void etcInGermanLocale() throws Exception {
        EpcEtcActivity epc = epcEtc("Level 2", "26-0500");
        float etc = 1;
        // Each circle is tapped so the ETC plus button changes it, then pressed until its value
        // times steps is not a multiple of 2. For example, days at 1.0 gives 2, so it is pressed
        // again, and days at 1.5 gives 3, so the loop stops. This leaves the product with a
        // fraction.
        for (int id : new int[]{R.id.tvMen, R.id.tvDays, R.id.tvHours}) {
            TextView circle = epc.findViewById(id);
            circle.performClick();
            float steps = id == R.id.tvDays ? 2 : 1;
            do {
                press(epc.findViewById(R.id.ivPlusEtc), circle);
            } while (Float.parseFloat(circle.getText().toString()) * steps % 2 == 0);
            // Float.parseFloat reads only a dot, so the circles must show a dot decimal even under
            // the German locale.
            etc *= Float.parseFloat(circle.getText().toString());
        }
        // Float's string form always uses a dot, so the ETC line must too; a product of 1.5, for
        // example, is expected as ETC: 1.5 hours.
        assertEquals("ETC: " + etc + " hours", ((TextView) epc.findViewById(R.id.tvEtc)).getText().toString());
    }

    @Test
    public void addAreaAndSubSystem() throws Exception {
        EpcEtcActivity epc = epcEtc("Level 1", "03-3000");
        TextView area = epc.findViewById(R.id.tvSelectArea);
        area.setText("Mezzanine");
        epc.findViewById(R.id.btnSend).performClick();
        // An area that is typed but not in the list makes the send offer to add it, and yes opens
        // the add-area screen with the typed name filled in.
        assertEquals("You entered area is not available, Do you want to add?", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        Activity addArea = startNext(epc);
        assertEquals("Mezzanine", ((TextView) addArea.findViewById(R.id.etEnterDesc)).getText().toString());
        addArea.findViewById(R.id.btnSave).performClick();
        // Saving finishes the add screen and the field keeps the new name; choose then finds it,
        // so the new area has joined the drop-down.
        waitFor(addArea::isFinishing);
        assertEquals("Mezzanine", area.getText().toString());
        choose((AutoCompleteTextView) area, "Mezzanine");

        // A differently cased copy of an existing area is refused with an alert, so the duplicate
        // check ignores case.
        area.setText("north WING");
        epc.findViewById(R.id.ivAddArea).performClick();
        Activity again = startNext(epc);
        again.findViewById(R.id.btnSave).performClick();
        assertEquals("This area already exists.", alertMessage());

        TextView sub = epc.findViewById(R.id.tvSelectSubSystem);
        sub.setText("Rebar cages");
        // The plus next to the sub-system field opens its add screen directly, without a send
        // first.
        epc.findViewById(R.id.ivAddSubSystem).performClick();
        Activity addSub = startNext(epc);
        addSub.findViewById(R.id.btnSave).performClick();
        waitFor(addSub::isFinishing);
        assertEquals("Rebar cages", sub.getText().toString());
        choose((AutoCompleteTextView) sub, "Rebar cages");

        // As with areas, a lower-case copy of an existing sub-system is refused.
        sub.setText("slab on grade");
        epc.findViewById(R.id.ivAddSubSystem).performClick();
        startNext(epc).findViewById(R.id.btnSave).performClick();
        assertEquals("This sub system already exists.", alertMessage());
    }

    @Test
    public void costCodeCounts() throws Exception {
        loggedIn();
        Activity counts = Robolectric.buildActivity(AddCostCountQtyActivity.class).setup().get();
        AutoCompleteTextView costCode = counts.findViewById(R.id.etCostCode);
        waitFor(() -> costCode.getAdapter().getCount() == 3);
        // Each check stops the action with its own alert: sending with no lines, adding with no
        // cost code, then adding with a code but no quantity.
        counts.findViewById(R.id.tvSend).performClick();
        assertEquals("Please add at least one quantity.", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        counts.findViewById(R.id.tvAdd).performClick();
        assertEquals("Please select a cost code.", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        choose(costCode, "03-3000");
        counts.findViewById(R.id.tvAdd).performClick();
        assertEquals("Please enter a quantity.", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);

        EditText qty = counts.findViewById(R.id.etEnterQty);
        // Three lines are added, one for each cost code in the list.
        qty.setText("25");
        counts.findViewById(R.id.tvAdd).performClick();
        choose(costCode, "26-0500");
        qty.setText("40");
        counts.findViewById(R.id.tvAdd).performClick();
        choose(costCode, "05-1200");
        qty.setText("12");
        counts.findViewById(R.id.tvAdd).performClick();
        RecyclerView list = counts.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is the second line added, 26-0500 with 40; after the confirmation, two lines
        // remain.
        tapRow(counts, 1, R.id.tvAction);
        assertEquals("Are you sure you want to remove this quantity.?", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, list.getAdapter().getItemCount());

        // A successful send finishes the screen once its alert is confirmed.
        counts.findViewById(R.id.tvSend).performClick();
        assertEquals("Sent successfully", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(counts.isFinishing());
        // The totals are what the server reports per budget id after the send, not the quantities
        // typed.
        assertEquals("1225", lastSent("budget_id=11").get("total_qty").getAsString());
        assertEquals("352", lastSent("budget_id=12").get("total_qty").getAsString());
        assertEquals("860", lastSent("budget_id=13").get("total_qty").getAsString());
    }

    /** Send tapped twice before the reply: the quantities reach the server once. */
    @Test
    public void costCodeCountsSentOnceOnDoubleTap() throws Exception {
        loggedIn();
        Activity counts = Robolectric.buildActivity(AddCostCountQtyActivity.class).setup().get();
        AutoCompleteTextView costCode = counts.findViewById(R.id.etCostCode);
        waitFor(() -> costCode.getAdapter().getCount() == 3);
        choose(costCode, "03-3000");
        ((EditText) counts.findViewById(R.id.etEnterQty)).setText("25");
        counts.findViewById(R.id.tvAdd).performClick();
        // Nothing runs the main looper between the two taps, so the second tap arrives while the
        // first send still waits for its reply.
        counts.findViewById(R.id.tvSend).performClick();
        counts.findViewById(R.id.tvSend).performClick();
        assertEquals("Sent successfully", alertMessage());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The total matches the one costCodeCounts gets from one line of 25 for this code, so the
        // second tap added nothing.
        assertEquals("1225", lastSent("budget_id=11").get("total_qty").getAsString());
    }

    /** Runs the drop-down's filter on the text, as typing does, and waits for the list it shows. */
    private void search(AutoCompleteTextView field, String text) {
        // The one-element array lets the completion lambda set a flag that the wait can read.
        boolean[] done = {false};
        ((Filterable) field.getAdapter()).getFilter().filter(text, count -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** A drop-down filled while a search has narrowed it: a later search still finds what that search hid. */
    @Test
    @SuppressWarnings("unchecked")
    public void dropDownsFilledWhileNarrowedKeepHiddenEntries() {
        EpcEtcActivity epc = epcEtc("Level 1", "03-3000");
        // Each case gives the field, a search that hides the later entry, an entry added while
        // narrowed, and the text of an entry that was there from the start.
        Object[][] cases = {
                {R.id.tvSelectFloor, "Roof", new FloorData("9", "Basement", new ArrayList<AreaData>()), "Level 2"},
                {R.id.tvSelectBudget, "03", new BudgetData("19", "31-2000", "Earthwork"), "05-1200"},
        };
        for (Object[] c : cases) {
            AutoCompleteTextView field = epc.findViewById((Integer) c[0]);
            search(field, (String) c[1]);
            ((ArrayAdapter<Object>) field.getAdapter()).addAll(Collections.singletonList(c[2]));
            search(field, (String) c[3]);
            Filter filter = ((Filterable) field.getAdapter()).getFilter();
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < field.getAdapter().getCount(); i++) {
                shown.add(filter.convertResultToString(field.getAdapter().getItem(i)).toString());
            }
            // The later search must show an entry starting with its text, the one the first search
            // had hidden.
            assertTrue(c[3] + " in " + shown, shown.stream().anyMatch(name -> name.startsWith((String) c[3])));
        }
    }

    /**
     * Typing runs one filter pass per letter on the filter's thread, while the screen copies the
     * previous pass's result: a pass must leave the result of the one before it as it was.
     */
    @Test
    public void filterPassesKeepEachOthersResults() throws Exception {
        EpcEtcActivity epc = epcEtc("Level 1", "03-3000");
        int[] ids = {R.id.tvSelectArea, R.id.tvSelectSubSystem};
        String[][] typed = {{"North", "South"}, {"Columns", "Slab"}};
        for (int i = 0; i < ids.length; i++) {
            // Each filter pass is called directly through reflection, so two passes run back to
            // back without the screen taking a result in between. getMethod finds only public
            // methods, so the filter's class must declare performFiltering public.
            Filter filter = ((Filterable) ((AutoCompleteTextView) epc.findViewById(ids[i])).getAdapter()).getFilter();
            Method pass = filter.getClass().getMethod("performFiltering", CharSequence.class);
            pass.setAccessible(true);
            Object first = pass.invoke(filter, typed[i][0]);
            // values is the public FilterResults field that holds the matched list.
            Field values = first.getClass().getField("values");
            values.setAccessible(true);
            // A copy of the first pass's matches, taken before the second pass runs.
            List<?> matched = new ArrayList<>((List<?>) values.get(first));
            assertTrue(typed[i][0], !matched.isEmpty());
            pass.invoke(filter, typed[i][1]);
            // The first result's list must still equal the copy, so the second pass may not reuse
            // or change it.
            assertEquals(typed[i][0], matched, values.get(first));
        }
    }

    /** The server's getEPCETC data for job 501 and the given ids, asked as another client would. */
    private JsonObject lastSent(String ids) throws Exception {
        // Posts a form-encoded getEPCETC request to the test server's port as another client
        // would, and returns the data object of its JSON reply.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/sr_timetracker.php").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("action=getEPCETC&job_id=501&" + ids).getBytes(StandardCharsets.UTF_8));
        // The whole reply is read as UTF-8 text before parsing, and try-with-resources closes the
        // stream.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        }
    }
}

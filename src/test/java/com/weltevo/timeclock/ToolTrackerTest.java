/*
 * Drives the tool-tracker screens end to end under Robolectric. Each test logs in, picks a job and
 * opens a tool screen from the dashboard menu, then scans QR codes, taps views and answers
 * dialogs. It checks the screens, the local SQLite tool, employee and category stores, and the
 * server's JSON state. Helpers find rows by text in a laid-out RecyclerView, build the next
 * activity from the last started intent, and wait for spinners and dialogs on the main looper. The
 * server's state is reached by reflection, so a test can edit it mid-run or lock it while screens
 * open. Static database helpers, screen references and a sync flag are cleared after each test so
 * nothing carries over.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.weltevo.timeclock.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.weltevo.timeclock.adapters.AssignUserDataAdapter;
import com.weltevo.timeclock.model.AssignUserData;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.services.SyncServiceUsingWorker;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.EmployeeSQLiteHelper;
import com.weltevo.timeclock.util.ToolCategorySQLiteHelper;
import com.weltevo.timeclock.util.ToolSQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tool tracker's jobs (checkout, my tools, job tools, assign, condition, tool manager, offline
 * sync) as a user does them, against the stand-in server.
 */
public class ToolTrackerTest extends AppTest {

    /**
     * Runs before every test so that screens holding a QR reader find the camera permission
     * already granted and can look up camera info.
     */
    @Before
    public void camera() {
        // Granting at the application shadow means permission checks pass without any runtime
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Registers one back-facing camera at index 0, so a camera lookup by facing finds a match
        // instead of an empty camera list.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The local databases and live screens are kept in statics that would outlive each test's Application. */
    @After
    public void forgetStatics() {
        // Each helper is closed first, then its static is set to null, so the next test's
        // getInstance opens a new helper on that test's Application and database files.
        for (Class<?> helper : new Class<?>[]{ToolSQLiteHelper.class, EmployeeSQLiteHelper.class, ToolCategorySQLiteHelper.class}) {
            // The static is read by reflection and may be null when a test never touched that
            // store, hence the null check before close.
            SQLiteOpenHelper open = ReflectionHelpers.getStaticField(helper, "sqliteHelper");
            if (open != null) {
                open.close();
            }
            ReflectionHelpers.setStaticField(helper, "sqliteHelper", null);
        }
        // Only these three screens' static "reference" fields are cleared; any other static screen
        // reference is left as it is.
        for (Class<?> screen : new Class<?>[]{MyToolsListActivity.class, AssignToolsListActivity.class, AssignToolsToUserActivity.class}) {
            ReflectionHelpers.setStaticField(screen, "reference", null);
        }
        // The flag is forced back to false so a sync marked running in one test cannot still look
        // running when the next test starts.
        CommonFunctions.syncToolIsRunning = false;
    }

    /**
     * Covers a badge scan, one tool checkout and its removal, and an employee photo upload on the
     * Checkout screen.
     */
    @Test
    public void checkoutToolsToAnEmployee() throws Exception {
        Activity tools = toolTrackerFromStart();
        CheckoutActivity checkout = open(tools, R.string.title_checkout);
        // Waits until employee 1001 of company "1" is in the local store before the badge is
        // scanned; unknown badges get "Employee not available." instead.
        waitFor(() -> EmployeeSQLiteHelper.getInstance(app).getEmpDetailByNumber("1001", "1") != null);
        QRCodeReaderView reader = checkout.findViewById(R.id.qrdecoderview);
        // The reader gets no surface until the callbacks fire, and no QR scan is delivered before
        // that.
        surfaceShown(reader);

        // The badge text holds the employee number and a name separated by a semicolon.
        scanQr(reader, "1001;Maria Lopez");
        clickButton(waitForMessage("Do you want to scan tools now?"), Dialog.BUTTON_POSITIVE);
        assertEquals("Maria Lopez", text(checkout, R.id.tvEmpName));
        // Moves the main looper clock forward 100 ms so delayed work from the badge scan runs
        // before the next code is read.
        idle(100);
        scanQr(reader, "T-1005");
        waitFor(() -> rowWith(checkout, "T-1005") != null);
        // Tool code T-1005 is stored under tool id "5"; after checkout its employee id becomes
        // "1", the id of the badge's employee.
        waitFor(() -> "1".equals(tool("5").getEmployeeId()));

        rowWith(checkout, "T-1005").findViewById(R.id.tvRemove).performClick();
        clickButton(waitForMessage("Are you sure you want to remove this tool?"), Dialog.BUTTON_POSITIVE);
        waitFor(() -> rowWith(checkout, "T-1005") == null);
        // Removal writes employee id "0" back to the tool's local record.
        assertEquals("0", tool("5").getEmployeeId());

        checkout.findViewById(R.id.tvEmpPhoto).performClick();
        // Item 0 of the chooser starts an activity for result; its intent is taken from the shadow
        // and answered below.
        pickItem(waitForList(), 0);
        Intent camera = shadowOf(checkout).getNextStartedActivityForResult().intent;
        // The result carries the bitmap in the "data" extra, the way a camera thumbnail is
        // returned.
        shadowOf(checkout).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", smallImage()));
        // The stored image path must contain the upload folder followed by "1-", the employee id
        // and a separator.
        waitFor(() -> EmployeeSQLiteHelper.getInstance(app).getEmpDetailByNumber("1001", "1").getEmployeeImage()
                .contains("/uploads/employees/1-"));
    }

    /**
     * Covers an unknown scan, a keyed-in code, a new tool, opening a row's condition screen and
     * finishing inventory on My Tools.
     */
    @Test
    public void myToolsScanKeyInNewToolAndInventory() throws Exception {
        MyToolsListActivity myTools = open(toolTrackerFromStart(), R.string.title_tool_list);
        // Both rows must be laid out at once, which also proves the list holds more than one
        // assigned tool.
        waitFor(() -> rowWith(myTools, "T-1001") != null && rowWith(myTools, "T-1003") != null);
        assertEquals(View.VISIBLE, myTools.findViewById(R.id.tvPerformInventory).getVisibility());
        QRCodeReaderView reader = myTools.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);

        scanQr(reader, "T-2001");
        // T-2001 is unknown here, so the not-found panel shows with its key-in and new-tool
        // choices.
        assertEquals(View.VISIBLE, myTools.findViewById(R.id.llToolNotFound).getVisibility());
        myTools.findViewById(R.id.tvKeyIn).performClick();
        ((EditText) myTools.findViewById(R.id.etKeyInQrCode)).setText("T-1006");
        myTools.findViewById(R.id.tvSaveP).performClick();
        // The keyed-in T-1006 must show as a row and be marked assigned in the local store under
        // tool id "6".
        waitFor(() -> rowWith(myTools, "T-1006") != null && tool("6").isAssigned());

        idle(100);
        // T-2001 is scanned again because the not-found panel was dismissed by the key-in save.
        scanQr(reader, "T-2001");
        myTools.findViewById(R.id.tvNewTool).performClick();
        AutoCompleteTextView category = myTools.findViewById(R.id.etCategory);
        // Typing "Hand" must offer "Hand tools" as the first suggestion, which is then picked.
        choose(category, "Hand", "Hand tools");
        ((EditText) myTools.findViewById(R.id.etDesc)).setText("Ridgid pipe threader");
        myTools.findViewById(R.id.tvSaveN).performClick();
        waitFor(() -> shadowOf(myTools).peekNextStartedActivity() != null);
        ToolConditionActivity condition = next(myTools);
        // The condition screen's heading is the new code, a space, then the typed description.
        assertEquals("T-2001 Ridgid pipe threader", text(condition, R.id.tvToolNumber));
        // Finishing the condition screen keeps it out of the way; the shadow queue of started
        // intents still belongs to myTools.
        condition.finish();

        rowWith(myTools, "T-1001").performClick();
        waitFor(() -> shadowOf(myTools).peekNextStartedActivity() != null);
        // Taking the intent with getNextStartedActivity also removes it from the queue, so a later
        // peek does not see it.
        assertEquals(ToolConditionActivity.class.getName(), shadowOf(myTools).getNextStartedActivity().getComponent().getClassName());

        myTools.findViewById(R.id.tvDone).performClick();
        // The message counts one tool.
        waitForMessage("Inventory done for 1 tool(s).");
        // Once inventory is done the Perform Inventory control is hidden.
        assertEquals(View.GONE, myTools.findViewById(R.id.tvPerformInventory).getVisibility());
    }

    /**
     * Checks which tools the Job Tools screen lists for job 501 and that a scan adds and assigns a
     * tool.
     */
    @Test
    public void jobToolsListAndScan() throws Exception {
        MyJobToolsListActivity jobTools = open(toolTrackerFromStart(), R.string.title_tool_job_list);
        // The row text must contain the whole line, code, description and the bracketed part, not
        // just the code.
        waitFor(() -> rowWith(jobTools, "T-1002 DeWalt circular saw (M L)") != null);
        assertNotNull(rowWith(jobTools, "T-1008 Milwaukee band saw (S S)"));
        // T-1004 is not among this job's tools, so no row may contain its code.
        assertNull(rowWith(jobTools, "T-1004"));
        QRCodeReaderView reader = jobTools.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);

        scanQr(reader, "T-1009");
        // The new row appears right after the scan, without waiting for the server.
        assertNotNull(rowWith(jobTools, "T-1009 Ridgid pipe wrench 24 in (A F)"));
        // Tool id "9" must end up assigned and held by user "101" in the local store.
        waitFor(() -> tool("9").isAssigned() && "101".equals(tool("9").getUserId()));
    }

    /**
     * Builds an assign list with the device offline, then online sends it to a user at another
     * job.
     */
    @Test
    public void assignToolsToAJobAndUser() throws Exception {
        Activity tools = toolTrackerFromStart();
        AssignToolsListActivity offline = open(tools, R.string.title_assign_list);
        // Waits for T-1005 of company "1" to be stored, since the offline scan below can only look
        // tools up locally.
        waitFor(() -> ToolSQLiteHelper.getInstance(app).getToolDetailByCode("T-1005", "1") != null);
        // Clearing the active network makes the screen work from local data from here on.
        online(false);
        QRCodeReaderView reader = offline.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "T-1005");
        assertNotNull(rowWith(offline, "T-1005"));
        idle(100);
        // T-30 matches no tool, so the not-found panel appears and T-1006 is keyed in instead.
        scanQr(reader, "T-30");
        offline.findViewById(R.id.tvKeyIn).performClick();
        ((EditText) offline.findViewById(R.id.etKeyInQrCode)).setText("T-1006");
        offline.findViewById(R.id.tvSaveP).performClick();
        assertNotNull(rowWith(offline, "T-1006"));
        offline.findViewById(R.id.tvAssign).performClick();
        // Offline, Assign only saves the list locally and reports that it was saved.
        waitForMessage("Your \"Assign Tool List\" has been saved.");
        // The menu icon leaves the offline screen, so the next open starts a new instance.
        offline.findViewById(R.id.ivMenu).performClick();

        online(true);
        AssignToolsListActivity list = open(tools, R.string.title_assign_list);
        // The new instance must restore both saved codes from local storage.
        waitFor(() -> rowWith(list, "T-1005") != null && rowWith(list, "T-1006") != null);
        list.findViewById(R.id.tvAssign).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        AssignToolsToUserActivity assign = next(list);
        // Both fields are drop-downs; choose waits for the expected first suggestion and picks it.
        AutoCompleteTextView job = assign.findViewById(R.id.tvSelectJob);
        AutoCompleteTextView user = assign.findViewById(R.id.tvSelectUser);
        choose(job, "J-502", "J-502 (Maple Street School)");
        choose(user, "Sam", "Sam Selector");
        // Switching the radio button changes how the fields are chosen, and the user is then
        // chosen again before the job.
        assign.findViewById(R.id.rbUser).performClick();
        choose(user, "Dana", "Dana Department");
        // Typing "504" alone is enough to offer J-504, so the job filter matches text inside the
        // job number.
        choose(job, "504", "J-504 (Airport Hangar 4)");
        assign.findViewById(R.id.tvSend).performClick();
        // The confirmation counts the two tools, T-1005 and T-1006, and names the chosen user and
        // site.
        clickButton(waitForMessage("You are about to assign 2 tools to Dana Department at Airport Hangar 4"), Dialog.BUTTON_POSITIVE);
        clickButton(waitForMessage("2 tool(s) assigned to Dana Department at Airport Hangar 4."), Dialog.BUTTON_POSITIVE);
        assertTrue(assign.isFinishing());
        // Once both tools are assigned the assign list drops both rows.
        waitFor(() -> rowWith(list, "T-1005") == null && rowWith(list, "T-1006") == null);
    }

    /**
     * Saves a condition with two photos, reopens it, deletes a photo and adds a note.
     */
    @Test
    public void toolConditionPhotosAndNote() throws Exception {
        MyToolsListActivity myTools = open(toolTrackerFromStart(), R.string.title_tool_list);
        ToolConditionActivity condition = conditionOf(myTools, "T-1001");
        // Two condition tags are set: Poor and Missing Part.
        condition.findViewById(R.id.tvPoor).performClick();
        condition.findViewById(R.id.tvMissingPart).performClick();
        // Each pass opens the photo chooser, picks item 0 and answers its started activity with a
        // small bitmap, so two photos are added in all.
        for (int i = 0; i < 2; i++) {
            condition.findViewById(R.id.ivAddImage).performClick();
            pickItem(waitForList(), 0);
            Intent camera = shadowOf(condition).getNextStartedActivityForResult().intent;
            shadowOf(condition).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", smallImage()));
        }
        condition.findViewById(R.id.tvDone).performClick();
        clickButton(waitForMessage("Condition of T-1001 saved with 2 photo(s)."), Dialog.BUTTON_POSITIVE);
        // Confirming the saved message closes the condition screen.
        assertTrue(condition.isFinishing());

        // Reopening from the same list builds a new condition screen, which loads the saved photos
        // back.
        ToolConditionActivity again = conditionOf(myTools, "T-1001");
        RecyclerView photos = again.findViewById(R.id.recyclerViewGallery);
        assertEquals(2, photos.getAdapter().getItemCount());
        // The gallery is laid out first so that its first child, the first photo, exists and can
        // be tapped.
        layout(photos).getChildAt(0).findViewById(R.id.ivDeleteImage).performClick();
        clickButton(waitForMessage("Are you sure you want to delete this tool image?"), Dialog.BUTTON_POSITIVE);
        waitForMessage("Photo deleted.");
        // The same adapter object is read again and now holds one photo.
        assertEquals(1, photos.getAdapter().getItemCount());

        again.findViewById(R.id.tvAddNote).performClick();
        ((EditText) again.findViewById(R.id.etAddNote)).setText("Chuck key missing");
        again.findViewById(R.id.tvSaveP).performClick();
        waitForMessage("Note added to T-1001.");
    }

    /**
     * Covers Tool Manager's listing, search, sorting, editing a tool's job and user, and bulk
     * category assignment.
     */
    @Test
    public void toolManagerSearchSortPageAssignAndCategory() throws Exception {
        ToolManagerActivity manager = open(toolTrackerFromStart(), R.string.title_tool_manager);
        waitFor(() -> rowWith(manager, "Bosch rotary laser level") != null);
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // Twelve tools are listed; the twelfth, at index 11, is checked by its description below.
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("Werner 8 ft step ladder", text(layout(list).getChildAt(11), R.id.tvToolDescription));

        SearchView search = manager.findViewById(R.id.orderSearchView);
        // Submitting the query ("true") narrows the list to the two saw tools.
        search.setQuery("saw", true);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("T-1002", text(layout(list).getChildAt(0), R.id.tvToolNo));
        // Tapping the tool-code header changes the order, so T-1008 now comes first.
        manager.findViewById(R.id.tvToolQr).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("T-1008", text(layout(list).getChildAt(0), R.id.tvToolNo));

        rowWith(manager, "T-1008").performClick();
        // The row tap loads the tool's current job and user into the edit fields, which are read
        // only after the spinners are gone.
        waitForReplies();
        assertEquals("J-501 (Harbor View Tower)", ((TextView) manager.findViewById(R.id.tvSelectJob)).getText().toString());
        assertEquals("Sam Selector", ((TextView) manager.findViewById(R.id.tvSelectUser)).getText().toString());
        choose(manager.findViewById(R.id.tvSelectJob), "J-503", "J-503 (Riverside Clinic)");
        choose(manager.findViewById(R.id.tvSelectUser), "Alex", "Alex Foreman");
        manager.findViewById(R.id.tvSaveN).performClick();
        // After saving, the list row shows the new job's site name and the new user.
        waitFor(() -> rowWith(manager, "Riverside Clinic") != null);
        assertNotNull(rowWith(manager, "Alex Foreman"));

        // Ticks the first two rows' checkboxes, which makes up the "2 tool(s)" in the final
        // message.
        for (int i = 0; i < 2; i++) {
            layout(list).getChildAt(i).findViewById(R.id.cbNo).performClick();
        }
        manager.findViewById(R.id.tvAssign).performClick();
        choose(manager.findViewById(R.id.etCategory), "Lift", "Ladders and lifts");
        // Saving the category applies it to every ticked tool.
        manager.findViewById(R.id.tvSaveC).performClick();
        waitForMessage("Ladders and lifts assigned to 2 tool(s).");
    }

    /** A search submitted while the first page is on its way shows only what is found. */
    @Test
    public void toolManagerSearchWhileTheListLoads() throws Exception {
        Activity tools = toolTrackerFromStart();
        ToolManagerActivity manager;
        // Locking the server's state object here means any code that synchronizes on it waits
        // until the screen is open and the search is sent.
        synchronized (ReflectionHelpers.getField(server, "state")) {
            manager = open(tools, R.string.title_tool_manager);
            ((SearchView) manager.findViewById(R.id.orderSearchView)).setQuery("saw", true);
        }
        waitForReplies();
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // Only the two search results may remain once every reply has been handled.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A badge scanned while Checkout's first list is on its way leaves the user's own tools with the user. */
    @Test
    public void checkoutBadgeScannedWhileTheListLoads() throws Exception {
        Activity tools = toolTrackerFromStart();
        // Opening My Tools once, then closing it, fills the local stores before Checkout opens.
        open(tools, R.string.title_tool_list).finish();
        waitForReplies();
        // The lock holds off any code that synchronizes on the server state until Checkout's list
        // request and the badge scan have both happened.
        synchronized (ReflectionHelpers.getField(server, "state")) {
            CheckoutActivity checkout = open(tools, R.string.title_checkout);
            QRCodeReaderView reader = checkout.findViewById(R.id.qrdecoderview);
            surfaceShown(reader);
            scanQr(reader, "1001;Maria Lopez");
        }
        waitForReplies();
        // Tool id "1" must not be marked returned by Checkout's list reply, which is handled after
        // the badge.
        assertFalse(tool("1").isReturned());
    }

    /**
     * Keeps offline checkout removals, scans and a new tool locally, uploads them when back
     * online, and later uploads one more through the background worker.
     */
    @Test
    public void offlineWorkIsKeptAndUploaded() throws Exception {
        Activity tools = toolTrackerFromStart();
        Activity first = open(tools, R.string.title_tool_list);
        // At least one tool category must be stored, since the new tool below is given a category
        // while offline.
        waitFor(() -> !ToolCategorySQLiteHelper.getInstance(app).getToolCatList("1").isEmpty());
        // Its tool list reply too: handled later, it would store every tool afresh (T-1005 returned).
        waitForReplies();
        first.finish();
        CheckoutActivity checkout = open(tools, R.string.title_checkout);
        waitFor(() -> EmployeeSQLiteHelper.getInstance(app).getEmpDetailByNumber("1001", "1") != null);
        // The employee came with the first screen's list; Checkout's own list reply, handled after
        // the badge, would store the user's tools (T-1001) as returned.
        waitForReplies();
        QRCodeReaderView reader = checkout.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "1001;Maria Lopez");
        clickButton(waitForMessage("Do you want to scan tools now?"), Dialog.BUTTON_POSITIVE);
        idle(100);
        scanQr(reader, "T-1005");
        waitFor(() -> "1".equals(tool("5").getEmployeeId()));

        // From here the removal, the scan and the new tool are all done offline.
        online(false);
        rowWith(checkout, "T-1005").findViewById(R.id.tvRemove).performClick();
        clickButton(waitForMessage("Are you sure you want to remove this tool?"), Dialog.BUTTON_POSITIVE);
        idle(100);
        scanQr(reader, "T-1009");
        // The offline removal is kept on the tool as scan type "removeTool" until it is uploaded.
        assertEquals("removeTool", tool("5").getScanType());
        // The offline scan of T-1009 is marked offline on tool id "9".
        assertTrue(tool("9").isOffline());
        checkout.finish();

        MyToolsListActivity myTools = open(tools, R.string.title_tool_list);
        assertNotNull(rowWith(myTools, "T-1001"));
        // A new activity instance has a new reader, so its surface has to be shown again.
        surfaceShown(myTools.findViewById(R.id.qrdecoderview));
        scanQr(myTools.findViewById(R.id.qrdecoderview), "T-3001");
        myTools.findViewById(R.id.tvNewTool).performClick();
        choose(myTools.findViewById(R.id.etCategory), "Lift", "Ladders and lifts");
        ((EditText) myTools.findViewById(R.id.etDesc)).setText("Genie scissor lift");
        myTools.findViewById(R.id.tvSaveN).performClick();
        assertNotNull(rowWith(myTools, "T-3001"));
        myTools.finish();
        // Three unsynced records: the T-1005 removal, the T-1009 scan and the new T-3001.
        assertEquals(3, ToolSQLiteHelper.getInstance(app).getUnsyncedToolRecords().size());

        online(true);
        // Back online, opening Checkout uploads the unsynced records, and the wait ends when none
        // are left.
        CheckoutActivity back = open(tools, R.string.title_checkout);
        waitFor(() -> ToolSQLiteHelper.getInstance(app).getUnsyncedToolRecords().isEmpty());
        waitForReplies();
        surfaceShown(back.findViewById(R.id.qrdecoderview));
        scanQr(back.findViewById(R.id.qrdecoderview), "1001;Maria Lopez");
        waitForMessage("Do you want to scan tools now?");
        // After upload the employee holds T-1009 and no longer holds T-1005.
        assertNotNull(rowWith(back, "T-1009"));
        assertNull(rowWith(back, "T-1005"));
        MyToolsListActivity mine = open(tools, R.string.title_tool_list);
        // The new tool comes back from the server with the description typed offline.
        waitFor(() -> rowWith(mine, "T-3001 Genie scissor lift") != null);

        online(false);
        surfaceShown(mine.findViewById(R.id.qrdecoderview));
        // One offline scan, T-1011, is made; the device is put back online before the worker runs.
        scanQr(mine.findViewById(R.id.qrdecoderview), "T-1011");
        online(true);
        assertEquals(1, ToolSQLiteHelper.getInstance(app).getUnsyncedToolRecords().size());
        // Running the sync worker through WorkManager, not a screen, must empty the unsynced
        // records.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(SyncServiceUsingWorker.class));
        waitFor(() -> ToolSQLiteHelper.getInstance(app).getUnsyncedToolRecords().isEmpty());
    }

    /**
     * Checks that badges and tool codes unknown to the local store are refused with a message.
     */
    @Test
    public void checkoutRefusesUnknownBadgesAndTools() throws Exception {
        CheckoutActivity checkout = open(toolTrackerFromStart(), R.string.title_checkout);
        waitFor(() -> EmployeeSQLiteHelper.getInstance(app).getEmpDetailByNumber("1001", "1") != null);
        QRCodeReaderView reader = checkout.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        // "9999;Nobody" has an employee number that is not stored; the second badge has no number
        // and semicolon at all; both are refused.
        for (String badge : new String[]{"9999;Nobody", "Maria Lopez"}) {
            scanQr(reader, badge);
            clickButton(waitForMessage("Employee not available."), Dialog.BUTTON_POSITIVE);
            // The clock is moved on after each refusal so the next scan is taken.
            idle(100);
        }
        scanQr(reader, "1001;Maria Lopez");
        clickButton(waitForMessage("Do you want to scan tools now?"), Dialog.BUTTON_POSITIVE);
        // T-1002 is listed for this employee without its remove control.
        assertEquals(View.GONE, rowWith(checkout, "T-1002").findViewById(R.id.tvRemove).getVisibility());
        idle(100);
        scanQr(reader, "T-9999");
        // An unknown tool code offers a retry, not a new-tool entry.
        waitForMessage("Tool Not Found. Do you want to try again?");
    }

    /**
     * Checks the condition screen's checks: a condition is needed, at most four photos, and a
     * network connection to save.
     */
    @Test
    public void conditionNeedsAConditionAtMostFourPhotosAndAConnection() throws Exception {
        ToolConditionActivity condition = conditionOf(open(toolTrackerFromStart(), R.string.title_tool_list), "T-1003");
        condition.findViewById(R.id.tvGood).performClick();
        // Even after Good is tapped, Done asks for a condition.
        condition.findViewById(R.id.tvDone).performClick();
        clickButton(waitForMessage("Please select atleast one condition."), Dialog.BUTTON_POSITIVE);
        // Four photos fill the limit; each one is answered with the small bitmap through its
        // result intent.
        for (int i = 0; i < 4; i++) {
            condition.findViewById(R.id.ivAddImage).performClick();
            pickItem(waitForList(), 0);
            shadowOf(condition).receiveResult(shadowOf(condition).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().putExtra("data", smallImage()));
        }
        // The fifth tap is refused with a message, before any chooser opens.
        condition.findViewById(R.id.ivAddImage).performClick();
        clickButton(waitForMessage("You cannot select more than 4 tool images"), Dialog.BUTTON_POSITIVE);
        condition.findViewById(R.id.tvBroken).performClick();
        online(false);
        // With a condition set but no network, Done fails with the connection message.
        condition.findViewById(R.id.tvDone).performClick();
        waitForMessage("Internet connection is not available or request timed out.");
    }

    /**
     * Checks that Checkout stores tools from the tool list's second page and can check one of them
     * out.
     */
    @Test
    public void checkoutStoresToolsFromLaterPages() throws Exception {
        // Adds tools so the list needs a second page; T-1025 is only on that page.
        moreServerTools();
        CheckoutActivity checkout = open(toolTrackerFromStart(), R.string.title_checkout);
        waitFor(() -> EmployeeSQLiteHelper.getInstance(app).getEmpDetailByNumber("1001", "1") != null);
        QRCodeReaderView reader = checkout.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "1001;Maria Lopez");
        clickButton(waitForMessage("Do you want to scan tools now?"), Dialog.BUTTON_POSITIVE);
        // the list's end shows, which asks for page 2
        waitFor(() -> rowWith(checkout, "T-1002") != null && storedLocally("T-1025"));
        idle(100);
        scanQr(reader, "T-1025");
        // T-1025 has tool id "25", and the badge's employee id "1" must be written to it.
        waitFor(() -> "1".equals(tool("25").getEmployeeId()));
    }

    /**
     * My Tools must also store page-2 tools; T-1025 being stored locally shows the second page was
     * fetched.
     */
    @Test
    public void myToolsStoresToolsFromLaterPages() throws Exception {
        moreServerTools();
        MyToolsListActivity myTools = open(toolTrackerFromStart(), R.string.title_tool_list);
        waitFor(() -> rowWith(myTools, "T-1001") != null && storedLocally("T-1025"));
    }

    /**
     * Job Tools must also store page-2 tools, shown by T-1025 being stored locally.
     */
    @Test
    public void jobToolsStoresToolsFromLaterPages() throws Exception {
        moreServerTools();
        MyJobToolsListActivity jobTools = open(toolTrackerFromStart(), R.string.title_tool_job_list);
        waitFor(() -> rowWith(jobTools, "T-1002") != null && storedLocally("T-1025"));
    }

    /**
     * The Assign screen must sync every page, so T-1025 shows up locally without any scan.
     */
    @Test
    public void assignSyncsEveryPageOfTheToolList() throws Exception {
        moreServerTools();
        open(toolTrackerFromStart(), R.string.title_assign_list);
        waitFor(() -> storedLocally("T-1025"));
    }

    /**
     * A tool removed from the assign list must not be sent when the list is assigned.
     */
    @Test
    public void assignLeavesOutARemovedTool() throws Exception {
        AssignToolsListActivity list = open(toolTrackerFromStart(), R.string.title_assign_list);
        waitFor(() -> storedLocally("T-1006"));
        // Waits for every spinner so no late list reply can rewrite the tools scanned next.
        waitForReplies();
        QRCodeReaderView reader = list.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "T-1005");
        // The check control on the T-1005 row takes it out of the list.
        rowWith(list, "T-1005").findViewById(R.id.tvCheck).performClick();
        idle(100);
        assertNull(rowWith(list, "T-1005"));
        scanQr(reader, "T-1006");
        assertNotNull(rowWith(list, "T-1006"));
        list.findViewById(R.id.tvAssign).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // On the server only T-1006 is now held, by user "101".
        assertEquals("101", heldBy("T-1006"));
        // T-1005 has no holder on the server, so heldBy gives "".
        assertEquals("", heldBy("T-1005"));
        // Locally, the removed tool is marked returned.
        assertTrue(tool("5").isReturned());
    }

    /**
     * Checks that a scan sent together with a new tool is stored as sent.
     */
    @Test
    public void assignStoresScansSentWithANewTool() throws Exception {
        AssignToolsListActivity list = open(toolTrackerFromStart(), R.string.title_assign_list);
        waitFor(() -> storedLocally("T-1005"));
        waitForReplies();
        QRCodeReaderView reader = list.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "T-1005");
        idle(100);
        // T-2002 is unknown, so the not-found panel opens and the new-tool form is used.
        scanQr(reader, "T-2002");
        list.findViewById(R.id.tvNewTool).performClick();
        choose(list.findViewById(R.id.etCategory), "Hand", "Hand tools");
        ((EditText) list.findViewById(R.id.etDesc)).setText("Klein wire stripper");
        list.findViewById(R.id.tvSaveN).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(ToolConditionActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Saving the new tool also sent the earlier T-1005 scan, which the server now shows held
        // by user "101".
        assertEquals("101", heldBy("T-1005"));
        // the scan sent is stored as such, not kept to be sent again by Assign
        assertTrue(!tool("5").isReturned() && "501".equals(tool("5").getJobId()));
    }

    /**
     * Checks that a new tool's scan is sent once and not sent again with a later scan.
     */
    @Test
    public void myToolsSendsANewToolsScanOnce() throws Exception {
        MyToolsListActivity myTools = open(toolTrackerFromStart(), R.string.title_tool_list);
        waitFor(() -> rowWith(myTools, "T-1001") != null);
        waitForReplies();
        QRCodeReaderView reader = myTools.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "T-2001");
        myTools.findViewById(R.id.tvNewTool).performClick();
        choose(myTools.findViewById(R.id.etCategory), "Hand", "Hand tools");
        ((EditText) myTools.findViewById(R.id.etDesc)).setText("Ridgid pipe threader");
        myTools.findViewById(R.id.tvSaveN).performClick();
        waitFor(() -> shadowOf(myTools).peekNextStartedActivity() != null);
        // The new tool T-2001 is held by user "101" on the server once it has been saved.
        assertEquals("101", heldBy("T-2001"));

        // meanwhile the new tool is handed back elsewhere; the next scan here must not take it again
        serverTool("T-2001").add("holder", JsonNull.INSTANCE);
        // The scan control reopens the reader after the condition screen was started.
        myTools.findViewById(R.id.tvScan).performClick();
        idle(100);
        scanQr(reader, "T-1006");
        // The later scan of T-1006 goes through on the server and locally.
        waitFor(() -> "101".equals(heldBy("T-1006")) && tool("6").isAssigned());
        // T-2001 is still held by nobody, so it was not sent again with the T-1006 scan.
        assertEquals("", heldBy("T-2001"));
    }

    /**
     * Checks that My Tools opened with no selected job shows a placeholder and keeps working.
     */
    @Test
    public void myToolsWithoutAJobDoesNotCrash() throws Exception {
        Activity tools = toolTrackerFromStart();
        // The first visit fills the local stores while a job is still selected.
        MyToolsListActivity first = open(tools, R.string.title_tool_list);
        waitFor(() -> rowWith(first, "T-1001") != null);
        first.finish();
        // Removing the selected job from preferences leaves later screens with no job.
        new AppPreferences(app).removeSelectedJob();

        MyToolsListActivity myTools = open(tools, R.string.title_tool_list);
        waitForReplies();
        // The job line shows the app's "job not found" text.
        assertEquals(app.getString(R.string.job_not_found), text(myTools, R.id.jobNumberTextView));
        myTools.findViewById(R.id.tvDone).performClick();
        QRCodeReaderView reader = myTools.findViewById(R.id.qrdecoderview);
        surfaceShown(reader);
        scanQr(reader, "T-1001");
        idle(100);
        // Neither Done nor a scan may close the screen.
        assertFalse(myTools.isFinishing());
    }

    /**
     * Checks that Job Tools and Assign also cope with no selected job.
     */
    @Test
    public void jobToolsAndAssignWithoutAJobDoNotCrash() throws Exception {
        Activity tools = toolTrackerFromStart();
        MyToolsListActivity first = open(tools, R.string.title_tool_list);
        // Waits for T-1005 too, since Assign looks it up below.
        waitFor(() -> rowWith(first, "T-1001") != null && storedLocally("T-1005"));
        first.finish();
        new AppPreferences(app).removeSelectedJob();

        MyJobToolsListActivity jobTools = open(tools, R.string.title_tool_job_list);
        waitForReplies();
        surfaceShown(jobTools.findViewById(R.id.qrdecoderview));
        scanQr(jobTools.findViewById(R.id.qrdecoderview), "T-1001");
        idle(100);
        // The scan on Job Tools must not close the screen.
        assertFalse(jobTools.isFinishing());
        jobTools.finish();

        AssignToolsListActivity assign = open(tools, R.string.title_assign_list);
        waitForReplies();
        surfaceShown(assign.findViewById(R.id.qrdecoderview));
        scanQr(assign.findViewById(R.id.qrdecoderview), "T-1005");
        idle(100);
        // With no job, Assign does not add the scanned T-1005 to its list.
        assertNull(rowWith(assign, "T-1005"));
    }

    /**
     * With camera permission denied, tapping add-image must ask for permissions, not show the
     * chooser.
     */
    @Test
    public void conditionAsksForTheCameraBeforeThePicker() throws Exception {
        ToolConditionActivity condition = conditionOf(open(toolTrackerFromStart(), R.string.title_tool_list), "T-1001");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // Storage is granted, so the request has to be for the camera.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        condition.findViewById(R.id.ivAddImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No list dialog may be showing, so the chooser was not opened.
        assertFalse(listShown());
        ShadowActivity.PermissionsRequest request = shadowOf(condition).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
    }

    /**
     * The chooser opens only once the camera is also granted.
     */
    @Test
    public void conditionPickerWaitsForTheCameraGrant() throws Exception {
        ToolConditionActivity condition = conditionOf(open(toolTrackerFromStart(), R.string.title_tool_list), "T-1001");
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        condition.findViewById(R.id.ivAddImage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(condition).getLastRequestedPermission();
        assertNotNull(request);
        // One answer per permission in the request, in the same order.
        int[] answer = new int[request.requestedPermissions.length];
        for (int i = 0; i < answer.length; i++) {
            // storage allowed, camera refused
            answer[i] = request.requestedPermissions[i].equals(Manifest.permission.CAMERA)
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        // Delivered straight to the activity, as if the system dialog had answered.
        condition.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
        shadowOf(Looper.getMainLooper()).idle();
        // With the camera refused, still no chooser appears.
        assertFalse(listShown());

        Arrays.fill(answer, PackageManager.PERMISSION_GRANTED);
        // The grant is set on the application as well, so a later permission check agrees with the
        // answer passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        condition.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
        pickItem(waitForList(), 0);
        // Picking item 0 then starts an activity for result.
        assertNotNull(shadowOf(condition).getNextStartedActivityForResult());
    }

    /**
     * Creates a version-1 tool database by hand and checks that the helper opens it, keeps its row
     * and stores the newer fields.
     */
    @Test
    public void toolStoreUpgradesFromItsFirstVersion() {
        // The file is created under the app's database path and name, where the helper opens it.
        File file = app.getDatabasePath("toollist.db");
        // openOrCreateDatabase does not create folders, so the parent folder is made first.
        file.getParentFile().mkdirs();
        SQLiteDatabase first = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This table has no scanType or categoryId column; both are set and read back below.
        first.execSQL("create table tblToolList(toolId integer primary key autoincrement, companyID text, userID text, jobID text,"
                + " toolCode text, toolCondition text, toolConditionStatus text, toolDescription text, toolImage text,"
                + " lastSyncDate text, isAssigned INTEGER DEFAULT 0, isOffline INTEGER DEFAULT 0, reScanRequired INTEGER DEFAULT 0,"
                + " isReturned INTEGER DEFAULT 0, empID text, userName text, empName text, date text)");
        first.execSQL("insert into tblToolList(toolId, companyID, toolCode, toolDescription, empID) values (5, '1', 'T-1005', 'Bosch rotary laser level', '0')");
        // Version 1 makes the helper upgrade when it next opens the file.
        first.setVersion(1);
        first.close();

        // The helper opens and upgrades the file, and the old row must still be found by code and
        // company.
        GetToolAllToolDataItem kept = ToolSQLiteHelper.getInstance(app).getToolDetailByCode("T-1005", "1");
        assertNotNull(kept);
        assertEquals("Bosch rotary laser level", kept.getToolDescription());
        kept.setScanType("removeTool");
        kept.setCategoryId("4");
        // Writing the row back has to store the two fields that the first version had no columns
        // for.
        ToolSQLiteHelper.getInstance(app).insertIntoDB(kept);
        assertEquals("removeTool", tool("5").getScanType());
        assertEquals("4", tool("5").getCategoryId());
    }

    /**
     * Checks that the user drop-down's filter searches items added after an earlier filter ran.
     */
    @Test
    public void userDropdownSearchesUsersAddedAfterASearch() {
        AssignUserDataAdapter users = new AssignUserDataAdapter(app, R.layout.dropdown_list_item, R.id.name, new ArrayList<>());
        users.addAll(Arrays.asList(new AssignUserData("101", "Alex Foreman"), new AssignUserData("103", "Sam Selector")));
        // The filter runs off the main thread and publishes later, so the count is waited for.
        users.getFilter().filter("Sam");
        waitFor(() -> users.getCount() == 1);
        // Added while the adapter shows only the one "Sam" match.
        users.addAll(Arrays.asList(new AssignUserData("104", "Dana Department")));
        users.getFilter().filter("Alex");
        // Filtering for "Alex" must still search the full list, so exactly the one matching user
        // remains.
        waitFor(() -> users.getCount() == 1 && "Alex Foreman".equals(users.getItem(0).getName()));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as Alex Foreman, picks job 501 and opens the dashboard's tool tracker. */
    private Activity toolTrackerFromStart() throws Exception {
        // launch starts the first screen, the login form.
        Activity login = launch();
        ((EditText) login.findViewById(R.id.userNameEdittext)).setText("alex.foreman@example.com");
        ((EditText) login.findViewById(R.id.passwordEdittext)).setText("clock123");
        login.findViewById(R.id.loginTV).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity jobs = next(login);
        ListView list = jobs.findViewById(R.id.jobListView);
        // Waits until the job list's adapter holds all three jobs before picking one.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Clicks position 0 with no view and id 0, which the list passes on to its item click
        // listener.
        list.performItemClick(null, 0, 0);
        // The job choice is confirmed with the dialog's positive button before the dashboard
        // starts.
        clickButton(waitForDialog(), Dialog.BUTTON_POSITIVE);
        Activity dashboard = next(jobs);
        return open(dashboard, R.string.title_tool_tracker);
    }

    /** Taps the row showing the given title in the screen's menu list and starts what it opens. */
    private <T extends Activity> T open(Activity menu, int title) throws Exception {
        // The title is looked up as a string so it matches the row's text exactly as shown.
        View row = rowWith(menu, menu.getString(title));
        assertNotNull(row);
        // The click goes to the row's relativeLayout child, not to the row itself.
        row.findViewById(R.id.relativeLayout).performClick();
        return next(menu);
    }

    /** Taps the tool's row in a tool list and starts the condition screen that opens. */
    private ToolConditionActivity conditionOf(Activity list, String code) throws Exception {
        // Waits for the row first, since the list may still be loading.
        waitFor(() -> rowWith(list, code) != null);
        // Draining the queue of started intents makes next(list) below pick up the intent the row
        // tap starts.
        while (shadowOf(list).getNextStartedActivity() != null) {
            // intents started earlier (the camera's) are not this screen
        }
        rowWith(list, code).performClick();
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        return next(list);
    }

    /** Lays the list out on a phone-sized screen, so its rows exist. */
    protected static RecyclerView layout(RecyclerView rv) {
        // Width is fixed at 1080 px and height capped at 10000 px, so a list's rows are all
        // created, not just the first screenful; rows beyond that height would not exist.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        // Layout places the children at the measured size, and only then can getChildAt reach
        // them.
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        return rv;
    }

    /**
     * The unchecked cast lets callers assign the result to the screen class they expect; a wrong
     * class fails with ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        // Takes and removes the oldest intent started from the given activity, and asserts there
        // was one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume with the intent as launched.
        T a = (T) Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the main looper's pending tasks so work posted during setup is done before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The first list row (of the screen's recyclerView) whose text contains text, or null. */
    protected View rowWith(Activity a, String text) {
        // Lays out the screen's recyclerView on every call so rows added since the last check
        // exist.
        RecyclerView rv = layout(a.findViewById(R.id.recyclerView));
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows are checked in layout order, so the first match wins; matching is by substring,
            // so "T-1001" finds a row reading "T-1001" and a description.
            if (hasText(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches depth-first through a view and all its descendants for a TextView whose text
     * contains the given text.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The tool's row in the local tool database (an empty item when there is none). */
    protected GetToolAllToolDataItem tool(String toolId) {
        // Looks the tool up by id, passing empty strings for the two other arguments.
        GetToolAllToolDataItem item = ToolSQLiteHelper.getInstance(app).getToolDetailById(toolId, "", "");
        // The empty item lets a check like tool("5").getEmployeeId() run without a null check
        // while the record is not stored yet.
        return item != null ? item : new GetToolAllToolDataItem();
    }

    /**
     * Reads a TextView's text by id from an activity; a view that is not a TextView fails the
     * cast.
     */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity form, searching inside one row.
     */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types into a drop-down field and picks the first suggestion, which must read expected. */
    protected void choose(AutoCompleteTextView field, String typed, String expected) {
        // Pending replies come first, since the field's suggestions may come from a request.
        waitForReplies();
        // The field is focused like a user's would be before typing, so its drop-down can show
        // after filtering.
        field.requestFocus();
        field.setText(typed);
        ListAdapter adapter = field.getAdapter();
        // Waits until the first suggestion's text, as the filter converts it for the field, equals
        // expected.
        waitFor(() -> adapter.getCount() > 0
                && expected.equals(((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(0)).toString()));
        // The popup is a private field of AutoCompleteTextView, read by reflection.
        ListPopupWindow popup = ReflectionHelpers.getField(field, "mPopup");
        // The drop-down is shown only if the filter did not already open it.
        if (!popup.isShowing()) {
            field.showDropDown();
        }
        ListView rows = popup.getListView();
        // Clicks position 0 with the adapter's own view and item id, as a user's tap would.
        rows.performItemClick(adapter.getView(0, null, rows), 0, adapter.getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        // The field must now hold exactly the chosen suggestion's text.
        assertEquals(expected, field.getText().toString());
    }

    /** Waits until no request's "Please wait..." spinner shows. */
    protected void waitForReplies() {
        // Done once none of the shown dialogs is a showing ProgressDialog.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Connects the device to the network or takes it off. */
    protected void online(boolean on) {
        // Works on the app's ConnectivityManager shadow, the one the app gets from
        // getSystemService.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected Wi-Fi network; offline sets no active network at all, so there is
        // none to query.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The camera preview's surface appears, as it does when the screen shows. */
    protected void surfaceShown(QRCodeReaderView reader) {
        // Robolectric gives a SurfaceView a fake holder whose callbacks can be called directly.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(reader).getFakeSurfaceHolder();
        // Iterates over a copy so callbacks added or removed during surfaceCreated cannot disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * Advances the main looper's clock by the given number of milliseconds and runs the tasks that
     * fall due.
     */
    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The showing dialog whose message contains text. */
    protected Dialog waitForMessage(String text) {
        // A one-element array because the lambda can only capture an effectively final local.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs are searched; a dismissed dialog's old message cannot
                // match.
                TextView m = d.isShowing() ? d.findViewById(android.R.id.message) : null;
                if (m != null && m.getText().toString().contains(text)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The showing list dialog (a chooser). */
    protected ListView waitForList() {
        // The same one-element array is used to carry the list out of the lambda.
        ListView[] found = new ListView[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only the AppCompat AlertDialog with a list counts; message-only dialogs have no
                // list view.
                if (d.isShowing() && d instanceof androidx.appcompat.app.AlertDialog
                        && ((androidx.appcompat.app.AlertDialog) d).getListView() != null) {
                    found[0] = ((androidx.appcompat.app.AlertDialog) d).getListView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Clicks with a null view and uses the position as the id too, then runs the tasks the click
     * posts.
     */
    protected void pickItem(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Framework dialogs, ProgressDialog included, go through the first branch; any other dialog
     * must be an AppCompat AlertDialog or the cast fails.
     */
    protected void clickButton(Dialog d, int which) {
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        }
        // Runs the tasks the button posts, such as dismissing and any follow-up dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An 8 by 8 ARGB bitmap filled with one solid colour, small enough to use as a camera result.
     */
    protected static Bitmap smallImage() {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        return b;
    }

    /** The stand-in server's data as it stands (its tools, jobs, users...). */
    private JsonObject serverData() {
        // The server's state object and its JSON root are private fields reached by reflection, so
        // edits to them change what the server returns.
        Object state = ReflectionHelpers.getField(server, "state");
        return ReflectionHelpers.getField(state, "root");
    }

    /** The server's record of the tool with this code. */
    private JsonObject serverTool(String code) {
        // A linear search over the "tools" array by exact toolCode.
        for (JsonElement t : serverData().getAsJsonArray("tools")) {
            if (t.getAsJsonObject().get("toolCode").getAsString().equals(code)) {
                return t.getAsJsonObject();
            }
        }
        // Fails the test instead of returning null when no tool has that code.
        throw new AssertionError("no tool " + code + " on the server");
    }

    /** The user who holds the tool on the server, or "" when nobody does. */
    private String heldBy(String code) {
        // A missing holder, JSON null or any non-object value all count as held by nobody.
        JsonElement holder = serverTool(code).get("holder");
        // For a holder object the userId is returned as a string; a holder without userId would
        // fail.
        return holder != null && holder.isJsonObject() ? holder.getAsJsonObject().get("userId").getAsString() : "";
    }

    /**
     * Adds tools T-1013 to T-1025 on the server, so the tool list comes in two pages of 20 (T-1021
     * to T-1025 on page 2), and dates every tool's last change before any sync.
     */
    private void moreServerTools() {
        // The array is the server's own, so tools added here are served from then on.
        JsonArray tools = serverData().getAsJsonArray("tools");
        // Thirteen tools, with codes from "T-10" plus 13 to "T-10" plus 25, that is T-1013 to
        // T-1025.
        for (int i = 13; i <= 25; i++) {
            JsonObject t = new JsonObject();
            // Tool ids run 13 to 25, matching the last digits of each code.
            t.addProperty("toolId", String.valueOf(i));
            t.addProperty("toolCode", "T-10" + i);
            t.addProperty("toolDescription", "Spare tool " + i);
            t.addProperty("categoryId", "1");
            t.add("images", new JsonArray());
            t.addProperty("reScanRequired", "no");
            tools.add(t);
        }
        for (JsonElement t : tools) {
            // The same modifiedOn value is written onto every tool, old and new.
            t.getAsJsonObject().addProperty("modifiedOn", "2020-01-01 00:00:00");
        }
    }

    /**
     * True when the local store has the code under company "1".
     */
    private boolean storedLocally(String code) {
        return ToolSQLiteHelper.getInstance(app).getToolDetailByCode(code, "1") != null;
    }

    /** Whether a list dialog (the photo picker) shows. */
    private boolean listShown() {
        // Checks once, without waiting, using the same test as waitForList.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof androidx.appcompat.app.AlertDialog
                    && ((androidx.appcompat.app.AlertDialog) d).getListView() != null) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Home screen for department-4 users. It combines the shared module list with a drawer whose rows
 * are built from two resource arrays paired by index. Drawer taps are dispatched on each row's
 * icon id. Logout, job reset and the project selector switch send POST requests through
 * VolleyJSONCaller. Their replies, and a job-list reply started by the time clock module, all come
 * back to responseResult, which picks the follow-up by the UserConnect action.
 * requestedProjectSelectorOn carries the switch value from the request to its reply.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.DashboardItemAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.commons.DrawerItemDepartment4Adapter;
import com.weltevo.timeclock.model.DashboardItem;
import com.weltevo.timeclock.model.DrawerItem;
import com.weltevo.timeclock.model.JobInfo;
import com.weltevo.timeclock.model.UserConnect;
import com.weltevo.timeclock.services.PingServiceUsingWorkerHelper;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen for users of department type 4 (DashboardActivity sends them here): the module list
 * of the dashboard plus the clock screen's drawer (logout, reset job, log, manual sync, chat,
 * local data, project selector switch).
 */
public class Department4Activity extends AppCompatActivity implements Constants, ResponseResult, AdapterView.OnItemClickListener {
    private AppPreferences appPreferences;
    /**
     * Assigned in initObjects. Both toggleDrawer and the project selector reply use it.
     */
    private DrawerLayout drawer;
    /**
     * Filled in the same order as the drawer rows, so onItemClick can find a row's item by its
     * position.
     */
    private List<DrawerItem> drawerList = null;
    /**
     * The project selector value sent by updateProjectSelector, applied when the server accepts it.
     */
    private boolean requestedProjectSelectorOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department4);
        // Must be set before initObjects, because the drawer adapter and the module list both read
        // the preferences.
        appPreferences = new AppPreferences(this);
        initObjects();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a job chosen or cleared on another screen shows on return.
        DashboardActivity.showSelectedJob(this, appPreferences);
    }

    private void initObjects() {
        TextView headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText("Dashboard");

        // No back-arrow image is set here, so ivMenu keeps its layout icon and opens the drawer
        // instead of closing the screen.
        ImageView menuImageView = findViewById(R.id.ivMenu);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        // If nav_drawer_icons is shorter than this array, getResourceId(i, 0) returns 0 for the
        // extra rows, and those rows match no case in onItemClick.
        String[] drawerItemNames = getResources().getStringArray(R.array.drawer_item_array);

        TypedArray navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        ListView lvDrawer = findViewById(R.id.lvDrawer);
        drawer = findViewById(R.id.drawer_layout);

        drawerList = new ArrayList<>();

        // Names and icons are paired by index. onItemClick dispatches on the icon id.
        for (int i = 0; i < drawerItemNames.length; ++i) {
            DrawerItem item = new DrawerItem();
            item.setImageResourceId(navIcons.getResourceId(i, 0));
            item.setItemName(drawerItemNames[i]);
            drawerList.add(item);
        }

        DrawerItemDepartment4Adapter itemAdapter = new DrawerItemDepartment4Adapter(this, 0, drawerList, appPreferences);
        lvDrawer.setAdapter(itemAdapter);

        lvDrawer.setOnItemClickListener(this);

        // The TypedArray is released only after the loop has copied every icon id, and it must not
        // be read after this line.
        navIcons.recycle();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Uses the same module list and navigation as DashboardActivity. openModule needs this
        // activity to be a ResponseResult, so a job-list reply for the time clock lands in
        // responseResult below.
        DashboardItemAdapter adapter = new DashboardItemAdapter(DashboardActivity.getModuleList(this, appPreferences.getUserList()), new DashboardItemAdapter.OnDashboardItemClickListener() {
            @Override
            public void onDashboardItemClick(DashboardItem dashboardItem) {
                DashboardActivity.openModule(Department4Activity.this, dashboardItem);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void toggleDrawer() {
        // isDrawerVisible is also true while the drawer is only partly open, so a tap during the
        // slide closes it.
        if (drawer.isDrawerVisible(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatching on the icon id keeps each action tied to its icon if the arrays are
        // reordered. An icon with no case does nothing.
        switch (drawerList.get(position).getImageResourceId()) {
            // Logout, reset and chat leave the drawer open, and their dialogs appear over it.
            case R.drawable.menu_logout:
                logOutUser();
                break;
            case R.drawable.menu_reset:
                resetJob();
                break;
            case R.drawable.menu_activity:
                toggleDrawer();
                startActivity(new Intent(this, LogActivity.class));
                break;
            case R.drawable.manual_sync_data:
                toggleDrawer();
                if (CommonFunctions.isConnectedToInternet(this)) {
                    // A false return is shown as no data found. A successful upload reply is
                    // handled under SEND_CSV_ACTION in responseResult.
                    if (!CommonFunctions.syncManualData(this)) {
                        CommonFunctions.displayDialog(this, NO_DATA_FOUND);
                    }
                } else {
                    CommonFunctions.displayDialog(this, CHECK_INTERNET_CONNECTION);
                }
                break;
            case R.drawable.ic_menu_home:
                // This screen is the home screen.
                toggleDrawer();
                break;
            case R.drawable.ic_chat:
                CommonFunctions.showChatSupport(this);
                break;
            case R.drawable.menu_status:
                toggleDrawer();
                startActivity(new Intent(this, DBDisplayActivity.class));
                break;
        }
    }

    /**
     * Online, logout waits for the server disconnect reply (responseResult). Offline, the
     * preferences are cleared at once.
     */
    private void logOutUser() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(LOGOUT_USER_CONFIRMATION)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (CommonFunctions.isConnectedToInternet(Department4Activity.this)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", appPreferences.getUserId());
                            params.put("action", USER_DISCONNECT_ACTION);
                            params.put("token", CommonFunctions.getSessionToken(Department4Activity.this));

                            // The server action is the same as in resetJob, but the caller tag
                            // differs. responseResult has no case for this tag, so a status-1
                            // reply with any action other than its three named ones goes to
                            // default and runs performLogout.
                            new VolleyJSONCaller(Department4Activity.this, USER_DISCONNECT_LOGOUT_ACTION, URL, params, Request.Method.POST).execute();
                        } else {
                            // Offline, the server is not told about the disconnect; only local
                            // preferences are cleared.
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
     * Online, the server disconnect reply does the cleanup (responseResult); offline it is done at
     * once. This screen stays open and shows that no job is selected.
     */
    private void resetJob() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage(RESET_JOB_CONFIRMATION)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (CommonFunctions.isConnectedToInternet(Department4Activity.this)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", appPreferences.getUserId());
                            params.put("action", USER_DISCONNECT_ACTION);
                            params.put("token", CommonFunctions.getSessionToken(Department4Activity.this));

                            // Tagged USER_DISCONNECT_ACTION, so a status-1 reply runs
                            // clearSelectedJob.
                            new VolleyJSONCaller(Department4Activity.this, USER_DISCONNECT_ACTION, URL, params, Request.Method.POST).execute();
                        } else {
                            // Offline, only local state is cleared, and the server gets no
                            // disconnect.
                            clearSelectedJob();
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

    private void clearSelectedJob() {
        // Background ping work is stopped before the job is removed, and the header is redrawn
        // last so it shows job_not_found.
        PingServiceUsingWorkerHelper.stopWork(this);
        appPreferences.removeSelectedJob();
        DashboardActivity.showSelectedJob(this, appPreferences);
    }

    /**
     * Clears all preferences and opens login as the only task.
     */
    private void performLogout() {
        appPreferences.removePreferences();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK combined with CLEAR_TASK finishes every activity in the current task before
        // login starts. That is why this method needs no finish().
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Clears only user data preferences, then opens login as the only task.
     */
    private void performSimpleLogout() {
        // Clears a narrower set than removePreferences. In responseResult, the project selector
        // value is stored just before this call.
        appPreferences.removeUserDataPreferences();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Called by the drawer's project selector switch. The requested value is kept in
     * requestedProjectSelectorOn until the reply arrives. Offline, nothing changes.
     */
    public void updateProjectSelector(boolean isChecked) {
        if (CommonFunctions.isConnectedToInternet(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", appPreferences.getUserId());
            params.put("action", UPDATE_PROJECT_SELECTOR_ACTION);
            params.put("project_selector", isChecked ? "1" : "0");
            params.put("token", CommonFunctions.getSessionToken(this));

            // Saved before sending so the reply handler can apply it. If the switch is toggled
            // again before the reply arrives, the later value overwrites this one. Example:
            // switching on sends project_selector "1" and sets this to true; a status-1 reply then
            // stores true.
            requestedProjectSelectorOn = isChecked;

            new VolleyJSONCaller(this, UPDATE_PROJECT_SELECTOR_ACTION, URL, params, Request.Method.POST).execute();
        } else {
            // Offline, nothing is sent and requestedProjectSelectorOn keeps its previous value.
            CommonFunctions.displayDialog(this, CHECK_INTERNET_CONNECTION);
        }
    }

    @Override
    public void responseResult(Object result) {
        if (result instanceof UserConnect) {
            UserConnect userConnect = (UserConnect) result;
            // For any action, a status other than 1 only shows the server's message, and no local
            // state changes.
            if (userConnect.getStatus() == 1) {
                switch (userConnect.getAction()) {
                    case USER_DISCONNECT_ACTION:
                        clearSelectedJob();
                        break;
                    case SEND_CSV_ACTION:
                        // Manual sync succeeded: local rows are marked synced and the pending list
                        // is dropped, as on the clock screen.
                        try {
                            // A missing or empty data list throws here. The exception is
                            // swallowed, so the rest of the sync success handling still runs.
                            appPreferences.putIsBreakInfra(userConnect.getData().get(0).getIsBreakInfra());
                        } catch (Exception e) {

                        }
                        sendBroadcast(new Intent(UPDATE_LOG));
                        // Local rows are marked synced in SQLite before the pending list is
                        // removed from preferences.
                        MySQLiteHelper.getInstance(this).updateSyncedRecords();
                        appPreferences.removeCurrentSyncedRecords();
                        CommonFunctions.displayDialog(this, userConnect.getMessage());
                        break;
                    case UPDATE_PROJECT_SELECTOR_ACTION:
                        // The accepted value is stored first; the user is then sent to login with
                        // the narrower preference clear.
                        appPreferences.setIsProjectSelectOn(requestedProjectSelectorOn);
                        drawer.closeDrawers();
                        performSimpleLogout();
                        break;
                    default:
                        performLogout();
                        break;
                }
            } else {
                CommonFunctions.displayDialog(this, userConnect.getMessage());
            }
        } else if (result instanceof JobInfo) {
            // Job-list replies come from the time clock path of openModule when no job list was
            // cached.
            DashboardActivity.onJobListLoaded(this, (JobInfo) result);
        }
    }
}

package com.weltevo.timeclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.DashboardItemAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.DashboardItem;
import com.weltevo.timeclock.model.Data;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.JobInfo;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen: lists the modules the logged-in user's permissions allow and opens the tapped one.
 * Users of department type 4 are sent on to Department4Activity instead. The clock screen sits
 * directly above this one and finishes it through getInstance() when the job is reset.
 */
public class DashboardActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Module ids; navigation follows the id, not the list position.
     */
    static final int MODULE_TIME_CLOCK = 1;
    static final int MODULE_PRODUCTION = 2;
    static final int MODULE_MATERIAL = 3;
    static final int MODULE_TOOLS = 4;
    static final int MODULE_WEB_DASHBOARD = 5;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance() returns null whenever no instance
     * of this screen is alive.
     */
    private static DashboardActivity reference;
    private AppPreferences appPreferences;

    public static DashboardActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(this);
        Data userData = appPreferences.getUserList();
        if (userData != null && "4".equals(userData.getDepartmentType())) {
            startActivity(new Intent(this, Department4Activity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_dashboard);
        reference = this;
        initObjects(userData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clock screen can change or reset the selected job, so the header is refreshed here.
        if (!isFinishing()) {
            showSelectedJob(this, appPreferences);
        }
    }

    @Override
    protected void onDestroy() {
        if (reference == this) {
            reference = null;
        }
        super.onDestroy();
    }

    private void initObjects(Data userData) {
        TextView headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText("Dashboard");

        ImageView menuImageView = findViewById(R.id.ivMenu);
        menuImageView.setImageResource(R.drawable.ic_action_arrow_back);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        DashboardItemAdapter adapter = new DashboardItemAdapter(getModuleList(this, userData), new DashboardItemAdapter.OnDashboardItemClickListener() {
            @Override
            public void onDashboardItemClick(DashboardItem dashboardItem) {
                openModule(DashboardActivity.this, dashboardItem);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responseResult(Object result) {
        if (result instanceof JobInfo) {
            onJobListLoaded(this, (JobInfo) result);
        }
    }

    /**
     * Shows "jobName - jobNumber" of the stored selected job in the header, or job_not_found.
     */
    static void showSelectedJob(Activity activity, AppPreferences appPreferences) {
        TextView jobNumberTextView = activity.findViewById(R.id.jobNumberTextView);
        String selectedJob = appPreferences.getSelectedJob();
        if (selectedJob != null && !selectedJob.isEmpty()) {
            JobData jobData = new Gson().fromJson(selectedJob, JobData.class);
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(activity.getString(R.string.job_not_found));
        }
    }

    /**
     * One row per module whose permission flag is "1" in the login data; no data gives no rows.
     */
    static ArrayList<DashboardItem> getModuleList(Context context, Data userData) {
        ArrayList<DashboardItem> moduleList = new ArrayList<>();
        if (userData == null) {
            return moduleList;
        }
        if ("1".equals(userData.getIsTimeAppPerm())) {
            moduleList.add(new DashboardItem(MODULE_TIME_CLOCK, "Time Clock", R.drawable.menu_activity));
        }
        if ("1".equals(userData.getIsProductionAppPerm())) {
            moduleList.add(new DashboardItem(MODULE_PRODUCTION, context.getString(R.string.title_production_tracker), R.drawable.ic_epc_etc));
        }
        if ("1".equals(userData.getIsMaterialAppPerm())) {
            moduleList.add(new DashboardItem(MODULE_MATERIAL, context.getString(R.string.title_material_tracker), R.drawable.ic_order_form));
        }
        if ("1".equals(userData.getIsToolAppPerm())) {
            moduleList.add(new DashboardItem(MODULE_TOOLS, context.getString(R.string.title_tool_tracker), R.drawable.ic_cost_code));
        }
        if ("1".equals(userData.getIsDashboardAppPerm())) {
            moduleList.add(new DashboardItem(MODULE_WEB_DASHBOARD, "Web Dashboard", R.drawable.ic_menu_home));
        }
        return moduleList;
    }

    /**
     * The activity must implement ResponseResult: the time clock may first have to load the job
     * list, whose reply goes to onJobListLoaded.
     */
    static void openModule(Activity activity, DashboardItem dashboardItem) {
        switch (dashboardItem.getId()) {
            case MODULE_TIME_CLOCK:
                openTimeClock(activity);
                break;
            case MODULE_PRODUCTION:
                activity.startActivity(new Intent(activity, ProductionTrackerActivity.class));
                break;
            case MODULE_MATERIAL:
                activity.startActivity(new Intent(activity, MaterialTrackerActivity.class));
                break;
            case MODULE_TOOLS:
                activity.startActivity(new Intent(activity, ToolTrackerActivity.class));
                break;
            case MODULE_WEB_DASHBOARD:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DASHBOARD_URL)));
                break;
        }
    }

    /**
     * The clock screen needs a job from the user's job list. The stored selected job is used;
     * without one (project selector on) the last selected project of the cached list is used, else
     * its first job. With no cached list it is loaded first (online) and the clock opens from the
     * reply.
     */
    private static void openTimeClock(Activity activity) {
        AppPreferences appPreferences = new AppPreferences(activity);
        JobData jobData = null;
        String selectedJob = appPreferences.getSelectedJob();
        if (selectedJob != null && !selectedJob.isEmpty()) {
            jobData = new Gson().fromJson(selectedJob, JobData.class);
        } else {
            List<JobData> jobList = appPreferences.getJobList();
            if (jobList != null && jobList.size() > 0) {
                jobData = jobList.get(0);
                for (JobData job : jobList) {
                    if (job.getJobId().equals(appPreferences.getLastSelectedProjectId())) {
                        jobData = job;
                        break;
                    }
                }
            }
        }

        if (jobData == null) {
            if (CommonFunctions.isConnectedToInternet(activity)) {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", appPreferences.getUserId());
                params.put("action", JOB_LIST_ACTION);
                params.put("token", CommonFunctions.getSessionToken(activity));

                new VolleyJSONCaller(activity, JOB_LIST_ACTION, URL, params, Request.Method.POST).execute();
            } else {
                CommonFunctions.displayDialog(activity, CHECK_INTERNET_CONNECTION);
            }
            return;
        }

        appPreferences.setLastSelectedProjectId(jobData.getJobId());
        Intent intent = new Intent(activity, EmployeeAttendanceActivity.class);
        intent.putExtra(SELECTED_JOB, new Gson().toJson(jobData));
        activity.startActivity(intent);
    }

    /**
     * Caches the loaded job list and opens the clock screen from it.
     */
    static void onJobListLoaded(Activity activity, JobInfo jobInfo) {
        if (jobInfo.getStatus() == 1 && jobInfo.getData() != null && jobInfo.getData().size() > 0) {
            new AppPreferences(activity).putJobList(new Gson().toJson(jobInfo.getData()));
            openTimeClock(activity);
        } else if (jobInfo.getStatus() == 1) {
            CommonFunctions.displayDialog(activity, NO_DATA_FOUND);
        } else {
            CommonFunctions.displayDialog(activity, jobInfo.getMessage());
        }
    }
}

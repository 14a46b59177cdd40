/*
 * Shows the user's jobs in a list backed by jobList, which JobAdapter wraps. Online, getJobList
 * posts a job-list request; the reply fills the list and refreshes the offline cache. Offline, the
 * cached list is used instead. A confirmed tap stores the job as the selected job and opens
 * DashboardActivity. This screen is not finished, so it stays below the dashboard.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.commons.JobAdapter;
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
 * Lists the logged-in user's jobs (from the server when online, from the cached list offline).
 * Picking a job and confirming it stores it as the selected job and opens the dashboard; this
 * screen stays below it, so a job reset comes back here.
 */
public class JobListActivity extends AppCompatActivity implements Constants, ResponseResult, AdapterView.OnItemClickListener {
    private AppPreferences appPreferences;
    /**
     * The adapter holds this same list object. showJobs therefore changes it in place rather than
     * replacing it.
     */
    private List<JobData> jobList = new ArrayList<>();
    private JobAdapter jobAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_list);
        appPreferences = new AppPreferences(this);
        // initObjects must run first, because the offline path of getJobList calls showJobs at
        // once, and showJobs needs jobAdapter.
        initObjects();
        getJobList();
    }

    private void initObjects() {
        TextView headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText("Select Job");
        // Shows the job currently stored, or job_not_found, before anything is picked.
        DashboardActivity.showSelectedJob(this, appPreferences);

        ImageView menuImageView = findViewById(R.id.ivMenu);
        menuImageView.setImageResource(R.drawable.ic_action_arrow_back);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView jobListView = findViewById(R.id.jobListView);
        jobAdapter = new JobAdapter(this, 0, jobList);
        jobListView.setAdapter(jobAdapter);
        jobListView.setOnItemClickListener(this);
    }

    /**
     * Online the list comes from the server (params as on the clock screen); offline the cached
     * list is shown.
     */
    private void getJobList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", appPreferences.getUserId());
            params.put("action", JOB_LIST_ACTION);
            params.put("token", CommonFunctions.getSessionToken(this));

            new VolleyJSONCaller(this, JOB_LIST_ACTION, URL, params, Request.Method.POST).execute();
        } else {
            List<JobData> cachedJobList = appPreferences.getJobList();
            // An empty cached list is treated the same as no cache, and shows the connection
            // dialog.
            if (cachedJobList != null && cachedJobList.size() > 0) {
                showJobs(cachedJobList);
            } else {
                CommonFunctions.displayDialog(this, CHECK_INTERNET_CONNECTION);
            }
        }
    }

    private void showJobs(List<JobData> jobs) {
        // The list is emptied before refilling, so repeated loads replace the rows rather than
        // appending to them.
        jobList.clear();
        jobList.addAll(jobs);
        jobAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes jobList directly, since the adapter shows that list in the same order.
        final JobData job = jobList.get(position);
        new AlertDialog.Builder(this)
                .setTitle(job.getJobName() + " (" + job.getJobNumber() + ")")
                .setMessage(JOB_SELECTION_CONFIRMATION)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The same JSON string is both stored as the selected job and passed as
                        // the intent extra.
                        String selectedJob = new Gson().toJson(job);
                        appPreferences.putSelectedJob(selectedJob);
                        Intent intent = new Intent(JobListActivity.this, DashboardActivity.class);
                        intent.putExtra(SELECTED_JOB, selectedJob);
                        // This screen is not finished, so it stays in the back stack under the
                        // dashboard.
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void responseResult(Object result) {
        if (result instanceof JobInfo) {
            JobInfo jobInfo = (JobInfo) result;
            // A status-1 reply with an empty list is still cached and shown, leaving the list
            // empty and showing no dialog.
            if (jobInfo.getStatus() == 1 && jobInfo.getData() != null) {
                // The cache is overwritten on each successful load. getJobList's offline path
                // reads it, and so does the dashboard's time clock path.
                appPreferences.putJobList(new Gson().toJson(jobInfo.getData()));
                showJobs(jobInfo.getData());
            } else {
                CommonFunctions.displayDialog(this, jobInfo.getMessage());
            }
        }
    }
}

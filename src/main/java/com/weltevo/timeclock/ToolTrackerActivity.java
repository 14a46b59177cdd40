/*
 * Shows the tool tracker menu for the job saved in preferences. onCreate parses the selected job's
 * JSON into jobData, and initObjects fills the job label and title, builds five menu rows and
 * wires each row's id to one tool screen: checkout, tool list, job tool list, assign list or tool
 * manager. The static reference lives from onCreate to onDestroy, so getInstance gives null
 * outside that span. The back arrow placed in the menu slot closes the screen.
 */
package com.weltevo.timeclock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltevo.timeclock.adapters.DashboardItemAdapter;
import com.weltevo.timeclock.model.DashboardItem;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ToolTrackerActivity extends AppCompatActivity implements Constants, ResponseResult {

    private static ToolTrackerActivity reference;
    private AppPreferences appPreferences;
    private TextView jobNumberTextView;
    private RecyclerView recyclerView;
    private DashboardItemAdapter adapter;
    private JobData jobData;

    /**
     * Null until onCreate runs, and null again after onDestroy.
     */
    public static ToolTrackerActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_tracker);
        reference = this;
        appPreferences = new AppPreferences(this);
        // Nothing is parsed when the saved job is null or empty, leaving jobData null for the
        // fallback text in initObjects.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }
        initObjects();
    }

    @Override
    protected void onDestroy() {
        try {
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects() {
        jobNumberTextView = findViewById(R.id.jobNumberTextView);

        // With a job, the label reads the name, a spaced dash, then the number, parsed as HTML;
        // without one it shows the job-not-found string.
        if (jobData != null)
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        else
            jobNumberTextView.setText(getString(R.string.job_not_found));
        TextView headerTextView = findViewById(R.id.headerTextView);
        // On tablets the title is set as plain text. Elsewhere it passes through Html.fromHtml, so
        // markup in the string is rendered.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_tool_tracker));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_tool_tracker)));
        }

        ArrayList<DashboardItem> dashboardItemArrayList = new ArrayList<DashboardItem>();
        // Row ids run 1 to 5 in list order and must stay in step with the if-chain in the click
        // listener. All five rows share the same icon.
        dashboardItemArrayList.add(0, new DashboardItem(1, getString(R.string.title_checkout), R.drawable.ic_epc_etc));
        dashboardItemArrayList.add(1, new DashboardItem(2, getString(R.string.title_tool_list), R.drawable.ic_epc_etc));
        dashboardItemArrayList.add(2, new DashboardItem(3, getString(R.string.title_tool_job_list), R.drawable.ic_epc_etc));
        dashboardItemArrayList.add(3, new DashboardItem(4, getString(R.string.title_assign_list), R.drawable.ic_epc_etc));
        dashboardItemArrayList.add(4, new DashboardItem(5, getString(R.string.title_tool_manager), R.drawable.ic_epc_etc));

        ImageView ivImage = findViewById(R.id.ivMenu);
        ivImage.setImageResource(R.drawable.ic_action_arrow_back);
        ivImage.setVisibility(View.VISIBLE);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        // Unlike the production tracker menu, this adapter is also given an explicit row layout,
        // passed as the last argument.
        adapter = new DashboardItemAdapter(dashboardItemArrayList, new DashboardItemAdapter.OnDashboardItemClickListener() {
            @Override
            public void onDashboardItemClick(DashboardItem dashboardItem) {
                // The tapped row's id picks the screen; for example, id 4 opens
                // AssignToolsListActivity. An id outside 1 to 5 starts nothing.
                if (dashboardItem.getId() == 1) {
                    Intent i = new Intent(ToolTrackerActivity.this, CheckoutActivity.class);
                    startActivity(i);
                } else if (dashboardItem.getId() == 2) {
                    Intent i = new Intent(ToolTrackerActivity.this, MyToolsListActivity.class);
                    startActivity(i);
                } else if (dashboardItem.getId() == 3) {
                    Intent i = new Intent(ToolTrackerActivity.this, MyJobToolsListActivity.class);
                    startActivity(i);
                } else if (dashboardItem.getId() == 4) {
                    Intent i = new Intent(ToolTrackerActivity.this, AssignToolsListActivity.class);
                    startActivity(i);
                } else if (dashboardItem.getId() == 5) {
                    Intent i = new Intent(ToolTrackerActivity.this, ToolManagerActivity.class);
                    startActivity(i);
                }
            }
        }, R.layout.dashboard_center_list_item);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responseResult(Object o) {

    }
}

/*
 * Shows the order menu for the job saved in preferences. The job name and number head the screen,
 * and a two-row list opens either the commodity order list or the buyout order list. onCreate
 * decodes the stored job JSON before initObjects runs, because the header text depends on it. Each
 * row click starts the matching screen with an "isBuyout" string extra, "0" or "1", which that
 * screen reads in its own onCreate.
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

public class OrderActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Holds the most recently created instance for getInstance; onDestroy sets it back to null.
     */
    private static OrderActivity reference;
    private TextView jobNumberTextView;
    private RecyclerView recyclerView;
    private DashboardItemAdapter adapter;
    private AppPreferences appPreferences;
    private JobData jobData;

    public static OrderActivity getInstance() {
        return reference;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        reference = this;

        appPreferences = new AppPreferences(this);


        // The job is decoded only when the stored string is non-empty. Otherwise jobData stays
        // null and the header shows the job-not-found text.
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

        if (jobData != null) {
            // Because the text goes through Html.fromHtml, any markup in the job name or number is
            // rendered rather than shown literally.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        TextView tvHeaderTitle = findViewById(R.id.headerTextView);

        // Tablet layouts show the title string as plain text. Other layouts parse it as HTML so
        // its markup is applied.
        if (getResources().getBoolean(R.bool.isTablet)) {
            tvHeaderTitle.setText(getString(R.string.title_order));
        } else {
            tvHeaderTitle.setText(Html.fromHtml(getString(R.string.title_order)));
        }


        ArrayList<DashboardItem> listItem = new ArrayList<>();
        // The row ids, not the list positions, decide the target screen in the click handler
        // below: id 1 opens commodity orders and id 2 opens buyout orders.
        listItem.add(0, new DashboardItem(1, getString(R.string.title_commodity), R.drawable.ic_epc_etc));
        listItem.add(1, new DashboardItem(2, getString(R.string.title_buyout), R.drawable.ic_epc_etc));


        ImageView ivMenu = findViewById(R.id.ivMenu);

        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        adapter = new DashboardItemAdapter(listItem, new DashboardItemAdapter.OnDashboardItemClickListener() {
            @Override
            public void onDashboardItemClick(DashboardItem item) {
                // Any id other than 1 or 2 does nothing.
                if (item.getId() == 1) {

                    Intent intent = new Intent(OrderActivity.this, OrderCommodityActivity.class);
                    intent.putExtra("isBuyout", "0");
                    startActivity(intent);
                } else if (item.getId() == 2) {
                    Intent intent = new Intent(OrderActivity.this, OrderBuyoutActivity.class);
                    intent.putExtra("isBuyout", "1");
                    startActivity(intent);
                }
            }
        }, R.layout.dashboard_center_list_item);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }


    /**
     * This is empty because this screen sends no requests, so it has no replies to handle.
     */
    @Override
    public void responseResult(Object response) {
    }
}

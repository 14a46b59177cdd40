/*
 * Shows a two-entry material menu for the job chosen earlier, labelling the header from the
 * selected-job JSON in AppPreferences. Tapping an entry opens the buyout release or order form
 * screen, and the arrow icon closes this screen. A static reference to the live instance is set in
 * onCreate and cleared in onDestroy, so getInstance returns null whenever no instance exists.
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

/**
 * Activity showing the material tracker menu for the selected job
 */
public class MaterialTrackerActivity extends AppCompatActivity implements Constants, ResponseResult {
    private RecyclerView recyclerView;
    private TextView jobNumberTextView;
    private DashboardItemAdapter adapter;
    private AppPreferences appPreferences;
    private JobData jobData;
    /**
     * Holds the most recently created instance; it is null before onCreate and after onDestroy.
     */
    private static MaterialTrackerActivity reference;

    public static MaterialTrackerActivity getInstance(){
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_tracker);
        // A second instance replaces the first here, and destroying either one clears the
        // reference.
        reference=this;

        appPreferences=new AppPreferences(this);

        // With no saved job, jobData stays null and initObjects shows job_not_found instead.
        if(appPreferences.getSelectedJob()!= null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        initObjects();
    }

    @Override
    protected void onDestroy() {
        try {
            reference=null;
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects(){
        jobNumberTextView=findViewById(R.id.jobNumberTextView);
        if(jobData != null) {
            // Name and number are joined as "name - number" and passed through Html.fromHtml, so
            // any markup in them is rendered.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName()+" - "+jobData.getJobNumber()));
        }else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        TextView header=findViewById(R.id.headerTextView);

        // Tablets show the title string as is, while phones render it as HTML.
        if(getResources().getBoolean(R.bool.isTablet)){
            header.setText(getString(R.string.title_material_tracker));
        }else {
            header.setText(Html.fromHtml(getString(R.string.title_material_tracker)));

        }

        // Menu entries: buyout release (id 1) and order form (id 2)
        ArrayList<DashboardItem> moduleList=new ArrayList<>();
        // The click handler matches on these ids, not on list position, so both places must change
        // together.
        moduleList.add(0,new DashboardItem(1,getString(R.string.title_buyout_release), R.drawable.ic_buyout_release));
        moduleList.add(1,new DashboardItem(2,getString(R.string.title_order), R.drawable.ic_order_form));

        ImageView menuImageView=findViewById(R.id.ivMenu);
        menuImageView.setImageResource(R.drawable.ic_action_arrow_back);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialTrackerActivity.this.finish();
            }
        });

        recyclerView=findViewById(R.id.recyclerView);
        adapter=new DashboardItemAdapter(moduleList, new DashboardItemAdapter.OnDashboardItemClickListener() {
            @Override
            public void onDashboardItemClick(DashboardItem dashboardItem) {
                // An item with any id other than 1 or 2 does nothing when tapped.
                if(dashboardItem.getId() == 1){
                    Intent intent=new Intent(MaterialTrackerActivity.this, BuyoutReleaseOrderActivity.class);
                    startActivity(intent);
                }else if(dashboardItem.getId() == 2){

                    Intent intent=new Intent(MaterialTrackerActivity.this, OrderActivity.class) ;
                    startActivity(intent);
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }
    /**
     * Left empty; no request from this screen delivers a result here.
     */
    @Override
    public void responseResult(Object obj) {

    }
}

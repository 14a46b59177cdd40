/*
 * Lists the tools tied to the selected job and lets the user scan tool QR codes to assign them to
 * it, keeping a local SQLite copy in step with the server. On start it calls
 * CommonFunctions.sendScanToolReportUnsync, then loads the job's tool list page by page, asking
 * for the next page when the user scrolls to the end; offline, it reads the list from the database
 * instead. A scan looks the code up locally, updates the list at once and queues a record in
 * listNewScanTools, which sendScanToolReport posts or, offline, saves to the database as offline
 * rows. Server replies return through responseResult, which clears isLoading, writes results to
 * the database and restarts the camera after an accepted scan. The camera starts through
 * mLoadCamera after a short delay and stops on pause, on Done and before each read code is
 * handled.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.MyToolDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.GetToolJobSyncData;
import com.weltevo.timeclock.model.GetToolListInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SubmitNewToolResponse;
import com.weltevo.timeclock.model.SubmitScanToolResponse;
import com.weltevo.timeclock.model.SubmitScanToolUnSyncResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.ToolSQLiteHelper;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyJobToolsListActivity extends AppCompatActivity implements Constants, ResponseResult, QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Delay in milliseconds between a postDelayed call and the run of mLoadCamera.
     */
    private static final int CAMERA_DELAY = 100;
    private AppPreferences appPreferences;
    private JobData jobData;

    /**
     * Shared pattern for createdOn, scanDate and every stored sync date, so values written here
     * and sent to the server use one format.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ToolSQLiteHelper toolSQLiteHelper;

    /**
     * Set in onCreate and set back to null in onDestroy, so getInstance returns null whenever no
     * instance of this screen is alive.
     */
    private static MyJobToolsListActivity reference;
    public static MyJobToolsListActivity getInstance(){
        return reference;
    }

    //launch screen vars
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter in initObjects, so every change here must be
     * followed by a notify call on the adapter to show up.
     */
    private ArrayList<GetToolAllToolDataItem> listToolData = new ArrayList<>();
    private MyToolDataAdapter adapter;
    private TextView jobNumberTextView;
    private QRCodeReaderView qrDecoderView;
    private View placeHolderView;
    /**
     * Scans not yet confirmed by the server. Each map holds toolId, userId, createdOn, scanDate,
     * jobId, employeeId and assignBy, and the list is emptied only by updateScanToolStatus.
     */
    ArrayList<Map<String,String>> listNewScanTools = new ArrayList<>();

    private QRCodeReaderView.OnQRCodeReadListener qrListener;
    private Handler mHandler = new Handler();
    private GetToolAllToolDataItem selectedToolItem = null;
    private SubmitNewToolResponse submitNewToolResponse = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_job_tool_list);
        reference = this;
        toolSQLiteHelper = ToolSQLiteHelper.getInstance(this);
        Bundle bundle = getIntent().getExtras();
        appPreferences = new AppPreferences(this);
        // jobData stays null when no job is stored, and the header then shows job_not_found. The
        // request paths read jobData.getJobId(), so they rely on a selected job; scans are ignored
        // without one.
        if(appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()){
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        initObjects();

        // Runs after initObjects because the load paths clear and notify the adapter built there.
        syncToolList();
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

    /**
     * init objects
     */
    private void initObjects(){
        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        if(jobData != null) {
            // Shown as "name - number" through Html.fromHtml, so markup in either value is
            // rendered rather than shown as text.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        }else{
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        TextView headerTextView = findViewById(R.id.headerTextView);
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_tool_job_list));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_tool_job_list)));
        }

        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View mainLayout = findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        TextView tvQrReset = findViewById(R.id.tvQrReset);
        tvQrReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset and Scan both go through mLoadCamera, so each rechecks the camera
                // permission before the preview restarts.
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });

        View tvScan = findViewById(R.id.tvScan);
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });

        View tvDone = findViewById(R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only stops the preview; queued scans are not touched.
                stopCamera();
            }
        });

        qrDecoderView = findViewById(R.id.qrdecoderview);
        qrDecoderView.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        qrListener = MyJobToolsListActivity.this;
        qrDecoderView.setOnQRCodeReadListener(this);

        placeHolderView = findViewById(R.id.placeHolderView);

        recyclerView = findViewById(R.id.recyclerView);
        // A fresh list is made here and then given to the adapter, so the adapter and listToolData
        // share this one object from now on.
        listToolData = new ArrayList<GetToolAllToolDataItem>();

        adapter = new MyToolDataAdapter(this, listToolData, true, new MyToolDataAdapter.OnMyToolItemClickListener() {
            @Override
            public void onMyToolItemClick(GetToolAllToolDataItem item) {

            }
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView,newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView,dx,dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Asks for the next page only while no request is pending, more pages remain and
                // the last row is fully in view. Example: with totalpage 3 and pageno 1, reaching
                // the last row calls loadMoreToolList, pageno becomes 2 and isLoading stays true
                // until responseResult handles that page.
                if(!isLoading)
                {
                    if (pageno < totalpage) {
                        if ( linearLayoutManager!= null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == listToolData.size() - 1) {
                            loadMoreToolList();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the preview when the screen leaves the foreground; nothing restarts it on return
        // until Scan, Reset or a finished scan report posts mLoadCamera.
        stopCamera();
    }

    // Restarts the camera preview and the decoding loop
    private void startCamera() {
        //Resume the camera
        try {
            // Clears the decoder state so a code read before the restart is not reported again.
            if(qrDecoderView !=null && qrDecoderView.getQRCodeReader()!=null) {
                qrDecoderView.getQRCodeReader().reset();
            }
            // The listener is detached while the preview is stopped and restarted, so no code is
            // handled mid-restart; it is attached again only after startPreview.
            qrDecoderView.setOnQRCodeReadListener(null);
            qrDecoderView.getCameraManager().stopPreview();
            qrDecoderView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
            qrDecoderView.getCameraManager().startPreview();
            qrDecoderView.setOnQRCodeReadListener(this);
            placeHolderView.setVisibility(View.GONE);
            qrDecoderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    // Stops the camera preview and the decoding loop
    private void stopCamera() {
        //Stop the camera
        try {
            // Detaching the listener first keeps any frame still being decoded from reaching
            // onQRCodeRead after the stop.
            qrDecoderView.setOnQRCodeReadListener(null);
            qrDecoderView.getCameraManager().stopPreview();
            qrDecoderView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    // Starts the camera if the permission is granted, otherwise asks for it
    private final Runnable mLoadCamera = new Runnable() {
        @Override
        public void run() {
            // Starts the camera at once when the permission is held; otherwise the request result
            // arrives in onRequestPermissionsResult under code 101.
            if (ContextCompat.checkSelfPermission(MyJobToolsListActivity.this,
                    android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestForCameraPermission();
            }
        }
    };

    public void onQRCodeReadStatic(String text) {
        Log.e("QR text", text);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.e("QR text", text);
        // Stopping first detaches the listener, so one code leads to one scanQRCode call and the
        // camera is restarted only by the report or retry paths.
        stopCamera();
        scanQRCode(text);
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    @Override
    public void cameraNotFound() {

    }

    private void requestForCameraPermission() {
        // Request code 101 is the value onRequestPermissionsResult checks to start the camera.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 101) {
            // On denial or an empty result nothing happens and the preview stays off until the
            // user taps Scan again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //hide soft keyboard
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();

            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Also keeps the keyboard hidden when the window next gains focus.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            // On any failure focus is moved to the drawer_layout view, which takes it away from an
            // input field.
            RelativeLayout mainLayout = findViewById(R.id.drawer_layout);
            mainLayout.requestFocus();
        }
    }

    public void scanQRCode(String qrCode){
        // Without a selected job ("job not found") a code has no job to be scanned to.
        if(jobData == null){
            return;
        }
        // Lookup uses the trimmed code and the stored company id, so only tools of this company
        // already in the local database are found.
        GetToolAllToolDataItem localToolItem = toolSQLiteHelper.getToolDetailByCode(qrCode.trim(), appPreferences.getCompanyId());
        if(localToolItem != null) {
            // The row shown at once is marked assigned to the current user and online; the
            // database is written later by updateScanToolStatus.
            localToolItem.setAssigned(true);
            localToolItem.setOffline(false);
            localToolItem.setUserId(appPreferences.getUserId());
            localToolItem.setUserName(appPreferences.getName());

            int index = 0;
            boolean isUpdated = false;
            // Tool ids are compared without case. A matching row is replaced in place and only
            // that row redrawn; otherwise the tool is added as the new first row.
            for (GetToolAllToolDataItem item : listToolData) {
                if (item.getToolId().equalsIgnoreCase(localToolItem.getToolId())) {
                    listToolData.set(index, localToolItem);
                    adapter.notifyItemChanged(index);
                    isUpdated = true;
                    break;
                }
                index++;
            }

            if(!isUpdated){
                listToolData.add(0, localToolItem);
                adapter.notifyDataSetChanged();
            }

            // Both dates use the same moment of the scan; employeeId is "0" and assignBy is the
            // current user, the same values updateScanToolStatus writes locally.
            Map<String,String> mapItem = new HashMap<>();
            mapItem.put("toolId", localToolItem.getToolId());
            mapItem.put("userId", appPreferences.getUserId());
            mapItem.put("createdOn", dateTimeFormat.format(new Date()));
            mapItem.put("scanDate", dateTimeFormat.format(new Date()));
            mapItem.put("jobId", jobData.getJobId());
            mapItem.put("employeeId", "0");
            mapItem.put("assignBy", appPreferences.getUserId());
            listNewScanTools.add(mapItem);
            if(listNewScanTools != null && listNewScanTools.size() > 0){
                // sendScanToolReport sends every pending map at once, so scans left from a
                // rejected report are sent again with this one.
                sendScanToolReport();
            }else {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        }else{
            // An unknown code opens a non-cancelable dialog; Yes restarts the camera after the
            // delay and No leaves it stopped.
            new AlertDialog.Builder(this).setTitle("Alert")
                    .setMessage("Tool Not Found. Do you want to try again?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            mHandler.postDelayed(mLoadCamera,CAMERA_DELAY);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    public void updateScanToolStatus(boolean isOfflineSync){
        try {
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                for(Map<String,String> item : listNewScanTools) {
                    // Looks the tool up by id alone, with empty user and job filters, so the row
                    // is found whoever held it before.
                    GetToolAllToolDataItem localToolItem = toolSQLiteHelper.getToolDetailById(item.get("toolId"), "", "");
                    if (localToolItem != null) {
                        localToolItem.setJobId(jobData.getJobId());
                        localToolItem.setUserId(appPreferences.getUserId());
                        localToolItem.setUserName(appPreferences.getName());
                        localToolItem.setCreatedOn(item.get("createdOn"));
                        localToolItem.setReScanRequired("no");
                        localToolItem.setReturned(false);
                        localToolItem.setEmployeeId("0");
                        // The flag tells later sync code whether this assignment still has to be
                        // sent: true when stored offline, false after the server accepted it.
                        localToolItem.setOffline(isOfflineSync);
                        localToolItem.setAssigned(true);
                        toolSQLiteHelper.insertIntoDB(localToolItem);
                    }
                }
                // Cleared only after every row is written; an exception in the loop skips this, so
                // all pending scans stay queued.
                listNewScanTools.clear();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void responseResult(Object result) {
        // Reply to the unsynced scan upload started in syncToolList. On status 1 the local records
        // are marked synced and the saved record in preferences removed; in every case the list is
        // then loaded from page 1.
        if(result instanceof SubmitScanToolUnSyncResponse){
            SubmitScanToolUnSyncResponse response =(SubmitScanToolUnSyncResponse) result;
            Log.d("JobTool UnSync Response", new Gson().toJson(response));
            if(response.getStatus() == 1){
               toolSQLiteHelper.updateToolsSyncedRecords();
               appPreferences.removeCurrentToolsSyncedRecords();
            }
            initialToolList();
        }
        else if(result instanceof GetToolListInfo){
            GetToolListInfo response =(GetToolListInfo) result;
            Log.d("JobTool List Response", new Gson().toJson(response));
            if(response.getStatus() == 1) {
                // The page count from each reply bounds the scroll paging check and decides below
                // when the sync date is saved.
                totalpage = response.getData().getTotNumOfPage();
                String syncDate = dateTimeFormat.format(new Date());
                if(response.getData().getAllToolData() != null){
                    ArrayList<GetToolAllToolDataItem> deleteItemArray = response.getData().getAllToolData().getDeleted();
                    if(deleteItemArray != null && deleteItemArray.size() > 0){
                        // Tools the server lists as deleted are removed from the local database
                        // before the added or updated ones are written.
                        toolSQLiteHelper.deleteToolsbyIds(deleteItemArray);
                    }

                    ArrayList<GetToolAllToolDataItem> addedItemArray = response.getData().getAllToolData().getAdded_updated();
                    if(addedItemArray != null && addedItemArray.size() > 0){
                        for(GetToolAllToolDataItem item : addedItemArray){
                            // Page 1 items are stored with a fresh baseline: unassigned, returned,
                            // no rescan. Later pages only refresh the sync date and company on
                            // rows already held for this user and job. Items with no local row are
                            // stored with the page 1 baseline.
                            if(pageno == 1 || toolSQLiteHelper.getToolDetailById(item.getToolId(), "", "") == null) {
                                item.setLastSyncDate(syncDate);
                                item.setUserId(appPreferences.getUserId());
                                item.setAssigned(false);
                                item.setOffline(false);
                                item.setReScanRequired("no");
                                item.setReturned(true);
                                item.setEmployeeId("0");
                                toolSQLiteHelper.insertIntoDB(item);
                            }else  {
                                GetToolAllToolDataItem localToolItem = toolSQLiteHelper.getToolDetailById(item.getToolId(), appPreferences.getUserId(), jobData.getJobId());
                                if(localToolItem != null) {
                                    localToolItem.setLastSyncDate(syncDate);
                                    localToolItem.setCompanyId(item.getCompanyId());
                                    toolSQLiteHelper.insertIntoDB(localToolItem);
                                }
                            }
                        }
                    }
                }else if(pageno == 1){
                    // A page 1 reply with no tool data gives all of this user's tools on this job
                    // the baseline values through the three status updates (0, 0 and 1).
                    toolSQLiteHelper.updateAssignStatus(0,appPreferences.getUserId(),jobData.getJobId());
                    toolSQLiteHelper.updateReScanStatus(0,appPreferences.getUserId(),jobData.getJobId());
                    toolSQLiteHelper.updateReturnedStatus(1,appPreferences.getUserId(),jobData.getJobId());
                }

                // Tools on the job are stored under the current job as online and not returned,
                // and appended to the list shown, so each page adds its rows below the earlier
                // ones.
                if(response.getData().getJobToolData() != null){
                    ArrayList<GetToolAllToolDataItem> jobToolItemArray = response.getData().getJobToolData();
                    if(jobToolItemArray != null && jobToolItemArray.size() > 0){
                        for(GetToolAllToolDataItem item : jobToolItemArray){
                            item.setLastSyncDate(syncDate);
                            item.setJobId(jobData.getJobId());
                            item.setUserId(item.getUserId());
                            item.setOffline(false);
                            item.setReturned(false);
                            toolSQLiteHelper.insertIntoDB(item);
                        }
                        listToolData.addAll(jobToolItemArray);
                        adapter.notifyDataSetChanged();
                    }else if(pageno == 1){
                        // Same page 1 baseline as above, used when the job's tool data is present
                        // but empty.
                        toolSQLiteHelper.updateAssignStatus(0,appPreferences.getUserId(),jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0,appPreferences.getUserId(),jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1,appPreferences.getUserId(),jobData.getJobId());
                    }
                }else if(pageno == 1){
                    toolSQLiteHelper.updateAssignStatus(0,appPreferences.getUserId(),jobData.getJobId());
                    toolSQLiteHelper.updateReScanStatus(0,appPreferences.getUserId(),jobData.getJobId());
                    toolSQLiteHelper.updateReturnedStatus(1,appPreferences.getUserId(),jobData.getJobId());
                }

                // The last sync time for each job is kept in preferences and sent back as
                // last_sync_date. It is written once the last page is in, so every page of one
                // list is asked with the same date as page 1.
                ArrayList<GetToolJobSyncData> listSyncData = appPreferences.getToolListDataSync();
                // Looks for the current job's entry and updates its time, or adds a new entry when
                // the job has none or no list is stored yet.
                boolean isJobExist = false;
                if(listSyncData != null && listSyncData.size() > 0) {
                    for (GetToolJobSyncData item : listSyncData) {
                        if (item.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                            item.setLastSyncDate(dateTimeFormat.format(new Date()));
                            isJobExist = true;
                            break;
                        }
                    }
                }else{
                    listSyncData = new ArrayList<>();
                }
                if(!isJobExist){
                    listSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                }
                // Saved only once the last page is in. Example: with totalpage 3, replies to pages
                // 1 and 2 change only the copy in memory and page 3 writes it, so all three
                // requests carry the same last_sync_date.
                if(pageno >= totalpage) {
                    appPreferences.putToolListDataSync(new Gson().toJson(listSyncData));
                }
            }else{
                // Any status other than 1 falls back to the tools held in the local database.
                getToolListOffline();
            }
            // Cleared for every list reply, failed or not, so scrolling can ask for the next page
            // again.
            isLoading = false;
        }
        else if(result instanceof SubmitScanToolResponse){
            SubmitScanToolResponse response =(SubmitScanToolResponse) result;
            Log.d("Scan Tool Response", new Gson().toJson(response));
            if(response.getStatus() == 1) {
                updateScanToolStatus(false);
                // After an accepted report the scans are written as synced and the camera is
                // started again for the next tool.
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }else{
                // On rejection the scans stay in listNewScanTools and the camera is not restarted.
                CommonFunctions.displayDialog(this, response.getMessage());
            }
            isLoading = false;
        }

    }

    public void refreshToolList(){
        // Public entry point that reloads the list from page 1, online or offline.
        initialToolList();
    }

    //get last sync all tool data
    private void syncToolList(){
        if(CommonFunctions.isConnectedToInternet(this)) {
            // When the call returns true the list is not loaded here; the
            // SubmitScanToolUnSyncResponse branch of responseResult calls initialToolList.
            if(!CommonFunctions.sendScanToolReportUnsync(this, true)){
                initialToolList();
            }
        }else{
            getToolListOffline();
        }
    }

    private void initialToolList(){
        if(CommonFunctions.isConnectedToInternet(this)) {
            // Resets paging and empties both the list and the adapter so page 1 replaces what was
            // shown rather than adding to it.
            pageno = 1;
            isLoading = false;
            listToolData.clear();
            adapter.clearAllData();
            getToolList();
        }else{
            getToolListOffline();
        }
    }

    public void getToolList() {
        try{
            // Set before the request so the scroll listener cannot ask for another page until
            // responseResult clears it.
            isLoading = true;
            ArrayList<GetToolJobSyncData> listSyncData = appPreferences.getToolListDataSync();
            String lastSyncDate = "";
            // An empty string is sent when this job has no stored sync time.
            if(listSyncData != null && listSyncData.size() > 0) {
                for (GetToolJobSyncData item : listSyncData) {
                    if (item.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                        lastSyncDate = item.getLastSyncDate();
                        break;
                    }
                }
            }

            Map<String,String> params = new HashMap<>();
            params.put("action", "jobToolData");
            params.put("jobId", jobData.getJobId());
            params.put("pageNo", "" + pageno);
            params.put("last_sync_date", lastSyncDate);
            params.put("token", CommonFunctions.getSessionToken(this));
            // session token is left out of the log
            Map<String,String> logParams = new HashMap<>(params);
            logParams.remove("token");
            Log.d("JobTool List Request", logParams.toString());
            // The reply is handed to this activity, whose responseResult handles it as
            // GetToolListInfo.
            new VolleyJSONCaller(this, "jobToolData", "https://www.company.example/sr_toolTracker.php", params, Request.Method.POST).execute();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void getToolListOffline(){
        try{
            listToolData.clear();
            // Reads the job's tools from the database with an empty user filter and drops returned
            // ones, so only tools still out on the job are shown.
            ArrayList<GetToolAllToolDataItem> jobTools = toolSQLiteHelper.getToolReScanListByJob("", jobData.getJobId(), false);
            if(jobTools != null && jobTools.size() > 0) {
                for (GetToolAllToolDataItem item : jobTools) {
                    if(!item.isReturned()) {
                        listToolData.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True while a list page or scan report request is pending; read by the scroll listener.
     */
    private boolean isLoading = false;
    /**
     * Page last asked for, starting at 1; reset by initialToolList and raised by loadMoreToolList.
     */
    private int pageno=1;
    /**
     * Page count from the last list reply; paging stops once pageno reaches it.
     */
    private int totalpage = 1;

    private void loadMoreToolList()
    {
        if(CommonFunctions.isConnectedToInternet(this)) {
            // The page number is raised only when online, so an offline scroll neither skips a
            // page nor sends a request.
            pageno++;
            getToolList();
        }
    }

    public void sendScanToolReport()
    {
        if(!CommonFunctions.isConnectedToInternet(this))
        {
            // Offline, the pending scans are stored as offline rows, the queue is emptied and the
            // camera restarts for the next tool.
            updateScanToolStatus(true);
            mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
        }
        else
        {
            isLoading = true;

            Map<String,String> params = new HashMap<>();
            params.put("action", "scanTool");
            // The whole queue is sent as one JSON array of the scan maps; the session token is
            // sent with it but left out of the log below.
            params.put("toolDataArray", new Gson().toJson(listNewScanTools));
            params.put("token", CommonFunctions.getSessionToken(this));
            // session token is left out of the log
            Map<String,String> logParams = new HashMap<>(params);
            logParams.remove("token");
            Log.d("Scan Tool Request", logParams.toString());
            new VolleyJSONCaller(this, "scanTool", "https://www.company.example/sr_toolTracker.php", params, Request.Method.POST).execute();
        }

    }
}

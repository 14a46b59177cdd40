/*
 * Shows the tools that the server returns as the user's tools on the selected job. It lets the
 * user assign a tool by scanning or typing its QR code, add a new tool, and send the tools flagged
 * for rescan, keeping a local SQLite copy in step with the server. onCreate reads the job from
 * preferences, wires the views in initObjects, then pushes unsynced scans before loading the list
 * page by page. Every server call passes this activity to VolleyJSONCaller as the ResponseResult
 * receiver, and responseResult branches on the reply type to update the database, the list and the
 * popups. Paging state (pageno, totalpage, isLoading) is shared by the scroll listener,
 * getToolList and responseResult.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.MyToolDataAdapter;
import com.weltevo.timeclock.adapters.ToolCategoryDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.weltevo.timeclock.model.CheckToolAssignmentResponse;
import com.weltevo.timeclock.model.GetEmployeeDataItem;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.GetToolCategoryDataItem;
import com.weltevo.timeclock.model.GetToolCategoryListInfo;
import com.weltevo.timeclock.model.GetToolJobSyncData;
import com.weltevo.timeclock.model.GetToolListInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SubmitNewToolResponse;
import com.weltevo.timeclock.model.SubmitPerformInventoryResponse;
import com.weltevo.timeclock.model.SubmitScanToolResponse;
import com.weltevo.timeclock.model.SubmitScanToolUnSyncResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.EmployeeSQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.ToolCategorySQLiteHelper;
import com.weltevo.timeclock.util.ToolSQLiteHelper;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResponseResult to receive the parsed replies of its own server calls, and
 * OnQRCodeReadListener to receive codes from the camera view.
 */
public class MyToolsListActivity extends AppCompatActivity implements Constants, ResponseResult, QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Supplies the user id, company id, selected job JSON, the per-job sync dates and the session
     * setup used by every request.
     */
    private AppPreferences appPreferences;
    private ToolSQLiteHelper toolSQLiteHelper;
    private EmployeeSQLiteHelper employeeSQLiteHelper;
    /**
     * One format serves createdOn, scanDate and every sync date, so all of them share the
     * "yyyy-MM-dd HH:mm:ss" shape.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Stays null when no job is stored in preferences; scanQRCode then returns at once and the
     * done button sends nothing.
     */
    private JobData jobData;
    private TextView jobNumberTextView;
    private QRCodeReaderView qrDecoderView;
    /**
     * Kept so startCamera can detach the listener while the preview restarts and attach it again
     * afterwards.
     */
    private QRCodeReaderView.OnQRCodeReadListener qrListener;
    private View placeHolderView;
    /**
     * Backs the adapter directly, so every change here must be followed by an adapter notify call.
     */
    private ArrayList<GetToolAllToolDataItem> listToolData = new ArrayList<GetToolAllToolDataItem>();
    /**
     * Scans waiting to be reported, one parameter map per tool. The queue is emptied only in
     * updateScanToolStatus, so a failed report leaves its scans here to go out with the next one.
     */
    ArrayList<Map<String, String>> listNewScanTools = new ArrayList<Map<String, String>>();
    private RecyclerView recyclerView;
    private MyToolDataAdapter adapter;
    private TextView tvPerformInventory;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy, so getInstance
     * returns null once the screen is gone.
     */
    private static MyToolsListActivity reference;
    /**
     * Delay in milliseconds before mLoadCamera runs each time the camera is restarted.
     */
    private static final int CAMERA_DELAY = 100;
    private Handler mHandler = new Handler();
    private FrameLayout flPopup;
    private LinearLayout llToolNotFound, llNewTool, llKeyIn;
    private EditText etEQ, etPO, etDescription, etSN, etCost;
    /**
     * A TextView rather than an EditText: it is filled only by the date picker, as month/day/year.
     */
    private TextView etPODate;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    /**
     * year, month and dayOfMonth hold today's date, refreshed on each tap of the date field and
     * used as the picker's start date.
     */
    int year;
    int month;
    int dayOfMonth;
    /**
     * Disabled so the user cannot edit it. It holds the code that was not found and becomes the
     * toolCode of a new tool.
     */
    private EditText etQR;
    private ToolCategoryDataAdapter toolCategoryDataAdapter;
    /**
     * Set only by picking from the category dropdown and reset by showPopup(2). Typing text
     * without picking leaves it null.
     */
    private GetToolCategoryDataItem selectCategoryItem;
    private AutoCompleteTextView etCategory;
    /**
     * True from a successful addTool reply until the following scanTool reply is handled, which
     * then opens the condition screen for the new tool.
     */
    private Boolean isNewTool = false;
    /**
     * The list row tapped while online, kept so checkToolAssignment can send its id and the reply
     * can open the condition screen with it.
     */
    private GetToolAllToolDataItem selectedToolItem = null;
    /**
     * Last addTool reply, kept because the scanTool reply that follows needs its tool data.
     */
    private SubmitNewToolResponse submitNewToolResponse = null;
    private EditText etKeyInQrCode;
    private ArrayList<GetToolCategoryDataItem> listCategory;
    /**
     * Last page requested; 1 after initialToolList, raised by loadMoreToolList.
     */
    private int pageno = 1;
    /**
     * Page count from the last tool-list reply; the scroll listener loads more only while pageno
     * is below it.
     */
    private int totalpage = 1;
    /**
     * True from the moment a request is sent until responseResult finishes, so scrolling cannot
     * fire a second page request meanwhile.
     */
    private boolean isLoading = false;

    public static MyToolsListActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tool_list);
        // Published before anything else uses the screen, so getInstance works during the sync
        // that follows.
        reference = this;
        toolSQLiteHelper = ToolSQLiteHelper.getInstance(this);
        employeeSQLiteHelper = EmployeeSQLiteHelper.getInstance(this);
        appPreferences = new AppPreferences(this);
        // The job is stored as JSON text; it is parsed only when present and non-empty, otherwise
        // jobData stays null.
        if (appPreferences.getSelectedJob() != null
                && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }
        // initObjects must run first because it assigns tvPerformInventory, which the next line
        // uses.
        initObjects();
        tvPerformInventory.setVisibility(View.GONE);
        // Online, queued offline scans are pushed before the list loads; offline, the list comes
        // from the local database.
        syncToolList();
        // Requests the category list; the reply arrives in responseResult as
        // GetToolCategoryListInfo and is saved locally for the new-tool form.
        CommonFunctions.getToolCategoryList(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the static handle so getInstance no longer returns this closed screen.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects() {
        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        if (jobData != null) {
            // The job name and number go through Html.fromHtml, so any markup in them is rendered
            // rather than shown as text.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }
        TextView headerTextView = findViewById(R.id.headerTextView);
        // Phones render the title string as HTML, tablets show it as plain text.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_tool_list));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_tool_list)));
        }
        ImageView ivMenu = findViewById(R.id.ivMenu);
        ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
        ivMenu.setVisibility(View.VISIBLE);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tapping the background, the popup frame or the new-tool panel only closes the keyboard.
        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        findViewById(R.id.tvQrReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is started through the delayed runnable, which checks the permission
                // first.
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });
        flPopup = findViewById(R.id.flPopup);
        llToolNotFound = findViewById(R.id.llToolNotFound);
        llNewTool = findViewById(R.id.llNewTool);
        llNewTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        llKeyIn = findViewById(R.id.llKeyIn);
        etKeyInQrCode = findViewById(R.id.etKeyInQrCode);
        etCategory = findViewById(R.id.etCategory);
        // A threshold of 0 lets the dropdown list every category even with nothing typed.
        etCategory.setThreshold(0);
        listCategory = new ArrayList<>();
        toolCategoryDataAdapter = new ToolCategoryDataAdapter(this, R.layout.dropdown_list_item, R.id.name, listCategory);
        etCategory.setAdapter(toolCategoryDataAdapter);
        etCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The picked item comes from the adapter at the clicked position, not from the
                // typed text.
                selectCategoryItem = (GetToolCategoryDataItem) parent
                        .getItemAtPosition(position);
            }
        });
        etCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus opens the whole dropdown; losing it clears a text made only of
                // spaces.
                if (hasFocus) {
                    etCategory.showDropDown();
                } else {
                    if (etCategory.getText().toString().trim().isEmpty()) {
                        etCategory.getText().clear();
                    }
                }
            }
        });
        etCategory.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // When the focused field is emptied, a single space is put back, so the text is
                // never empty while focused. This is why the category checks in sendNewToolReport
                // trim the text before testing it.
                if (etCategory.isFocused() && etCategory.getText().toString().isEmpty()) {
                    etCategory.setText(" ");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        etDescription = findViewById(R.id.etDesc);
        etSN = findViewById(R.id.etSN);
        etEQ = findViewById(R.id.etEQ);
        etCost = findViewById(R.id.etCost);
        etPO = findViewById(R.id.etPO);
        etPODate = findViewById(R.id.etPODate);
        etPODate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time the field is tapped.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(MyToolsListActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, so 1 is added: picking month index 2, day 5
                        // writes "3/5/" followed by the year.
                        etPODate.setText((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    }
                }, year, month, dayOfMonth);
                // Capped at the current time, so a purchase date in the future cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        etQR = findViewById(R.id.etQR);
        // The field is only a display of the unknown code; the user cannot change it before saving
        // a new tool.
        etQR.setEnabled(false);
        flPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        findViewById(R.id.tvScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });
        findViewById(R.id.tvScanAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts scanning and closes the not-found panel.
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
                hidePopup();
            }
        });
        findViewById(R.id.tvKeyIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panel for typing a code by hand.
                showPopup(3);
            }
        });
        findViewById(R.id.tvNewTool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-tool form, which also reloads its categories.
                showPopup(2);
            }
        });
        findViewById(R.id.tvCancelT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        findViewById(R.id.tvSaveP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A typed code goes through the same scanQRCode path as a camera read.
                if (!etKeyInQrCode.getText().toString().isEmpty()) {
                    scanQRCode(etKeyInQrCode.getText().toString().trim());
                } else {
                    CommonFunctions.displayDialog(MyToolsListActivity.this, "Please enter QR Code.");
                }
            }
        });
        findViewById(R.id.tvCancelP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        findViewById(R.id.tvSaveN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // Online this sends addTool. Offline it stores the tool locally and queues its
                // scan.
                sendNewToolReport();
            }
        });
        findViewById(R.id.tvCancelN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        tvPerformInventory = findViewById(R.id.tvPerformInventory);
        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only online with a selected job, and sends nothing when no tool needs a
                // rescan.
                if (jobData != null && CommonFunctions.isConnectedToInternet(MyToolsListActivity.this)) {
                    ArrayList<GetToolAllToolDataItem> itemsToReScan = toolSQLiteHelper.getToolReScanListByJob(appPreferences.getUserId(),
                            jobData.getJobId(), true);
                    if (itemsToReScan != null && itemsToReScan.size() > 0) {
                        sendPerformInventoryReport(itemsToReScan);
                    }
                }
            }
        });
        qrDecoderView = findViewById(R.id.qrdecoderview);
        qrDecoderView.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        qrListener = this;
        qrDecoderView.setOnQRCodeReadListener(qrListener);
        placeHolderView = findViewById(R.id.placeHolderView);
        recyclerView = findViewById(R.id.recyclerView);
        listToolData = new ArrayList<GetToolAllToolDataItem>();
        adapter = new MyToolDataAdapter(MyToolsListActivity.this, listToolData, new MyToolDataAdapter.OnMyToolItemClickListener() {
            @Override
            public void onMyToolItemClick(GetToolAllToolDataItem toolDataItem) {
                // Online, the server first confirms the assignment and the condition screen opens
                // from that reply. Offline, the tapped tool is passed straight to the condition
                // screen as JSON under "selectedTool".
                if (CommonFunctions.isConnectedToInternet(MyToolsListActivity.this)) {
                    selectedToolItem = toolDataItem;
                    checkToolAssignment();
                } else {
                    Intent intent = new Intent(MyToolsListActivity.this,
                            ToolConditionActivity.class);
                    intent.putExtra("selectedTool", new Gson().toJson(toolDataItem));
                    startActivity(intent);
                }
            }
        });

        // Rows do not change the list's size, so the RecyclerView skips measuring itself on
        // content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page loads only when no request is running, more pages remain and the
                // last row is fully visible. Example: with 20 rows, pageno 1 and totalpage 3, a
                // fully visible row 19 asks for page 2.
                if (!isLoading && pageno < totalpage) {
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == listToolData.size() - 1) {
                        loadMoreToolList();
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera preview is stopped whenever the screen is left.
        stopCamera();
    }

    private final Runnable mLoadCamera = new Runnable() {
        @Override
        public void run() {
            // With the camera permission already granted the preview starts. Otherwise the request
            // goes out with code 101, and onRequestPermissionsResult starts the camera when that
            // code comes back granted.
            if (ContextCompat.checkSelfPermission(MyToolsListActivity.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestForCameraPermission();
            }
        }
    };

    private void startCamera() {
        try {
            // The reader is reset and the preview stopped before restarting, so a previous decode
            // state does not carry over. Any failure here is swallowed and the camera simply stays
            // as it was.
            if (qrDecoderView != null && qrDecoderView.getQRCodeReader() != null) {
                qrDecoderView.getQRCodeReader().reset();
            }
            // The listener is detached while the preview restarts and attached again after, so no
            // code is reported during the switch.
            qrDecoderView.setOnQRCodeReadListener(null);
            qrDecoderView.getCameraManager().stopPreview();
            qrDecoderView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
            qrDecoderView.getCameraManager().startPreview();
            qrDecoderView.setOnQRCodeReadListener(qrListener);
            // The placeholder is hidden only once the preview is running and the listener is
            // attached.
            placeHolderView.setVisibility(View.GONE);
            qrDecoderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void stopCamera() {
        try {
            // Detaching the listener first stops further reads from arriving while the preview
            // shuts down.
            qrDecoderView.setOnQRCodeReadListener(null);
            qrDecoderView.getCameraManager().stopPreview();
            qrDecoderView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Only logs the text. Nothing in this activity calls it.
     */
    public void onQRCodeReadStatic(String text) {
        Log.e("QR text", text);
    }

    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.e("QR text", text);
        // The camera stops on the first read, so a code is handled once. Scanning resumes only
        // when a later step posts mLoadCamera again.
        stopCamera();
        scanQRCode(text);
    }

    @Override
    public void cameraNotFound() {

    }

    private void requestForCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Only a granted first result starts the camera; a denial leaves the placeholder
                // showing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // type: 1 = tool not found, 2 = new tool form, 3 = key in QR code
    public void showPopup(int type) {
        // Every panel is hidden first, so exactly one panel is visible afterwards.
        hidePopup();
        if (type == 1) {
            llToolNotFound.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // The category field and selection are cleared, and categories are reloaded from the
            // local table for the user's company, so the form always starts blank with current
            // categories.
            etCategory.getText().clear();
            selectCategoryItem = null;
            toolCategoryDataAdapter.clearAll();
            listCategory = ToolCategorySQLiteHelper.getInstance(this).getToolCatList(appPreferences.getCompanyId());
            toolCategoryDataAdapter.addAll(listCategory);
            etDescription.getText().clear();
            etSN.getText().clear();
            etEQ.getText().clear();
            etCost.getText().clear();
            etPO.getText().clear();
            // The date field is a TextView, so it is cleared with setText rather than through its
            // Editable.
            etPODate.setText("");
            llNewTool.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            etKeyInQrCode.getText().clear();
            llKeyIn.setVisibility(View.VISIBLE);
        }
        // The popup frame is shown for any type. An unknown type shows the frame with no panel
        // inside.
        flPopup.setVisibility(View.VISIBLE);
    }

    public void hidePopup() {
        // The keyboard is closed before the panels go, so it does not stay over the list.
        hideKeyboard();
        llToolNotFound.setVisibility(View.GONE);
        llKeyIn.setVisibility(View.GONE);
        llNewTool.setVisibility(View.GONE);
        flPopup.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        try {
            // Only a focused view can own the keyboard; with no focus nothing is done.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The window is also set to keep the soft keyboard hidden from now on.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            // On any failure, focus moves to the root layout instead.
            RelativeLayout relMain = findViewById(R.id.drawer_layout);
            relMain.requestFocus();
        }
    }

    public void scanQRCode(String codeNo) {
        // Without a selected job ("job not found") a code has no job to be scanned to.
        if (jobData == null) {
            return;
        }
        // The lookup uses the trimmed code and the user's company, so a tool stored under another
        // company is not found.
        GetToolAllToolDataItem toolDataItem = toolSQLiteHelper.getToolDetailByCode(codeNo.trim(), appPreferences.getCompanyId());
        if (toolDataItem != null) {
            // A found tool is marked assigned and online before it is shown and reported.
            toolDataItem.setAssigned(true);
            toolDataItem.setOffline(false);
            int i = 0;
            // After the loop, i is the index of the matching row, or the list size when nothing
            // matched. Example: with 3 rows and no match, i ends at 3 and the tool is inserted at
            // the top. A match at row 1 replaces that row in place.
            for (GetToolAllToolDataItem item : listToolData) {
                if (item.getToolId().equalsIgnoreCase(toolDataItem.getToolId())) {
                    listToolData.set(i, toolDataItem);
                    adapter.notifyItemChanged(i);
                    break;
                }
                i++;
            }
            if (i == listToolData.size()) {
                listToolData.add(0, toolDataItem);
                adapter.notifyDataSetChanged();
            }
            // Each scan is queued as one map, and the whole queue goes out in the next scan
            // report.
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("toolId", toolDataItem.getToolId());
            requestParams.put("userId", appPreferences.getUserId());
            requestParams.put("createdOn", dateTimeFormat.format(new Date()));
            requestParams.put("scanDate", dateTimeFormat.format(new Date()));
            requestParams.put("jobId", jobData.getJobId());
            requestParams.put("employeeId", "0");
            requestParams.put("assignBy", appPreferences.getUserId());
            listNewScanTools.add(requestParams);
            // The queue was just added to, so the report is always sent from here.
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                sendScanToolReport();
            } else {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        } else {
            // An unknown code is shown in the disabled field and the not-found panel opens, from
            // which a new tool can be made with that code.
            if (!codeNo.isEmpty()) {
                etQR.setText(codeNo);
                showPopup(1);
            }
        }
    }

    public void updateScanToolStatus(boolean isOffline) {
        try {
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                for (Map<String, String> params : listNewScanTools) {
                    // Each queued tool is reloaded by id alone, with empty user and job, and then
                    // saved under the current job and user. It is saved as assigned, not returned,
                    // with no rescan, employee "0", and the scan's createdOn.
                    GetToolAllToolDataItem toolDataItem = toolSQLiteHelper.getToolDetailById(params.get("toolId"), "", "");
                    if (toolDataItem != null) {
                        toolDataItem.setJobId(jobData.getJobId());
                        toolDataItem.setUserId(appPreferences.getUserId());
                        toolDataItem.setCreatedOn(params.get("createdOn"));
                        toolDataItem.setReScanRequired("no");
                        toolDataItem.setReturned(false);
                        toolDataItem.setEmployeeId("0");
                        // isOffline true marks rows written without a server reply. These are the
                        // rows pushed by the unsync call in syncToolList.
                        toolDataItem.setOffline(isOffline);
                        toolDataItem.setAssigned(true);
                        toolSQLiteHelper.insertIntoDB(toolDataItem);
                    }
                }
                // The queue is cleared only after every row is stored, so a failed send leaves the
                // scans queued.
                listNewScanTools.clear();
            }
            // The button shows when any tool on this job still needs a rescan.
            ArrayList<GetToolAllToolDataItem> itemsToReScan = toolSQLiteHelper.getToolReScanListByJob(appPreferences.getUserId(),
                    jobData.getJobId(), true);
            if (itemsToReScan != null && itemsToReScan.size() > 0) {
                tvPerformInventory.setVisibility(View.VISIBLE);
            } else {
                tvPerformInventory.setVisibility(View.GONE);
            }
            // Offline the button becomes INVISIBLE rather than GONE, so it keeps its space but
            // cannot be used.
            if (!CommonFunctions.isConnectedToInternet(this)) {
                tvPerformInventory.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void responseResult(Object object) {
        // A successful unsync reply marks the pushed scans as synced locally and clears the saved
        // list of them. Either way, the tool list is then reloaded from page 1.
        if (object instanceof SubmitScanToolUnSyncResponse) {
            SubmitScanToolUnSyncResponse unSyncResponse = (SubmitScanToolUnSyncResponse) object;
            Log.d("MyTool UnSync Response", new Gson().toJson(unSyncResponse));
            if (unSyncResponse.getStatus() == 1) {
                toolSQLiteHelper.updateToolsSyncedRecords();
                appPreferences.removeCurrentToolsSyncedRecords();
            }
            initialToolList();
        } else if (object instanceof GetToolCategoryListInfo) {
            GetToolCategoryListInfo listInfo = (GetToolCategoryListInfo) object;
            Log.d("Tool Cat UnSync Response", new Gson().toJson(listInfo));
            // Categories are saved only on status 1; otherwise the local list stays as it was.
            if (listInfo.getStatus() == 1) {
                CommonFunctions.saveToolCategoryList(MyToolsListActivity.this, listInfo.getData());
            }
        } else if (object instanceof GetToolListInfo) {
            GetToolListInfo listInfo = (GetToolListInfo) object;
            Log.d("Tool List Response", new Gson().toJson(listInfo));
            if (listInfo.getStatus() == 1) {
                // The total page count is refreshed from every page reply.
                totalpage = listInfo.getData().getTotNumOfPage();
                // One timestamp is taken so every row written from this page gets the same sync
                // date.
                String newSyncDate = dateTimeFormat.format(new Date());
                if (listInfo.getData().getAllToolData() != null) {
                    // Tools the server lists as deleted are removed from the local table first.
                    ArrayList<GetToolAllToolDataItem> deletedToolData = listInfo.getData().getAllToolData().getDeleted();
                    if (deletedToolData != null && deletedToolData.size() > 0) {
                        toolSQLiteHelper.deleteToolsbyIds(deletedToolData);
                    }
                    ArrayList<GetToolAllToolDataItem> allToolData = listInfo.getData().getAllToolData().getAdded_updated();
                    if (allToolData != null && allToolData.size() > 0) {
                        for (GetToolAllToolDataItem item : allToolData) {
                            // Page 1 is treated as the full picture, so every added or updated
                            // tool is rewritten with default flags: not assigned, returned, no
                            // rescan, employee "0". Later pages do not reset anything. They only
                            // refresh the sync date and company id of rows already stored for this
                            // user and job; a tool with no local row at all is stored as page 1
                            // stores it.
                            if (pageno == 1 || toolSQLiteHelper.getToolDetailById(item.getToolId(), "", "") == null) {
                                item.setLastSyncDate(newSyncDate);
                                item.setJobId(jobData.getJobId());
                                item.setUserId(appPreferences.getUserId());
                                item.setAssigned(false);
                                item.setOffline(false);
                                item.setReScanRequired("no");
                                item.setReturned(true);
                                item.setEmployeeId("0");
                                toolSQLiteHelper.insertIntoDB(item);
                            } else {
                                GetToolAllToolDataItem dataItem = toolSQLiteHelper.getToolDetailById(item.getToolId(),
                                        appPreferences.getUserId(), jobData.getJobId());
                                if (dataItem != null) {
                                    dataItem.setLastSyncDate(newSyncDate);
                                    dataItem.setCompanyId(item.getCompanyId());
                                    toolSQLiteHelper.insertIntoDB(dataItem);
                                }
                            }
                        }
                    }
                } else {
                    // With no tool data on page 1, every tool of this user and job is reset to not
                    // assigned, no rescan and returned.
                    if (pageno == 1) {
                        toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(),
                                jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(),
                                jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(),
                                jobData.getJobId());
                    }
                }
                if (listInfo.getData().getUserToolData() != null) {
                    // These tools are stored as held by the user: online and not returned, keeping
                    // the assigned and rescan values sent by the server.
                    ArrayList<GetToolAllToolDataItem> userToolData = listInfo.getData().getUserToolData();
                    if (userToolData != null && userToolData.size() > 0) {
                        for (GetToolAllToolDataItem item : userToolData) {
                            item.setLastSyncDate(newSyncDate);
                            item.setJobId(jobData.getJobId());
                            item.setUserId(appPreferences.getUserId());
                            item.setOffline(false);
                            item.setReturned(false);
                            toolSQLiteHelper.insertIntoDB(item);
                            // Any tool whose server rescan flag is "yes" turns on the
                            // perform-inventory button.
                            if (item.getReScanRequired().equalsIgnoreCase("yes")) {
                                tvPerformInventory.setVisibility(View.VISIBLE);
                            }
                        }
                        // The visible list gets only these tools, added after the rows of earlier
                        // pages.
                        listToolData.addAll(userToolData);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Page 1 with an empty user list gets the same reset as when the list is
                        // missing.
                        if (pageno == 1) {
                            toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(),
                                    jobData.getJobId());
                            toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(),
                                    jobData.getJobId());
                            toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(),
                                    jobData.getJobId());
                        }
                    }
                } else {
                    if (pageno == 1) {
                        toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(),
                                jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(),
                                jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(),
                                jobData.getJobId());
                    }
                }
                // Employees are synced in the same reply: deleted ones are removed, and added or
                // updated ones are saved under this job and user with an empty date.
                if (listInfo.getData().getAllEmployeeData() != null) {
                    ArrayList<GetEmployeeDataItem> deletedEmpData = listInfo.getData().getAllEmployeeData().getDeleted();
                    if (deletedEmpData != null && deletedEmpData.size() > 0) {
                        employeeSQLiteHelper.deleteEmpsbyIds(deletedEmpData);
                    }
                    ArrayList<GetEmployeeDataItem> listEmp = listInfo.getData().getAllEmployeeData().getAdded_updated();
                    if (listEmp != null && listEmp.size() > 0) {
                        for (GetEmployeeDataItem item : listEmp) {
                            item.setJobId(jobData.getJobId());
                            item.setUserId(appPreferences.getUserId());
                            item.setDate("");
                            item.setOffline(false);
                            employeeSQLiteHelper.insertIntoDB(item);
                        }
                    }
                }
                // Stores the time of this sync for the current job, replacing the job's existing
                // entry or adding a new one. getToolList sends it back as last_sync_date, which
                // lets the server answer with changes only. It is stored once the last page is in,
                // so later pages are asked with the same date as page 1.
                ArrayList<GetToolJobSyncData> listSyncData = appPreferences.getToolListDataSync();
                if (listSyncData != null && listSyncData.size() > 0) {
                    // The loop updates this job's entry in place. Example: with entries for jobs A
                    // and B, syncing B sets B's date and keeps A's, while a new job C is appended.
                    boolean newJob = true;
                    for (GetToolJobSyncData syncData : listSyncData) {
                        if (syncData.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                            syncData.setLastSyncDate(dateTimeFormat.format(new Date()));
                            newJob = false;
                            break;
                        }
                    }
                    if (newJob) {
                        listSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                    }
                } else {
                    listSyncData = new ArrayList<>();
                    listSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                }
                if (pageno >= totalpage) {
                    appPreferences.putToolListDataSync(new Gson().toJson(listSyncData));
                }
            } else {
                // A failed list reply falls back to the local data.
                getToolListOffline();
            }
        } else if (object instanceof SubmitScanToolResponse) {
            SubmitScanToolResponse toolResponse = (SubmitScanToolResponse) object;
            Log.d("Scan Tool Response", new Gson().toJson(toolResponse));
            if (toolResponse.getStatus() == 1) {
                // The popup is closed on success whether the scan came from the camera, the keyed
                // code or the new-tool form.
                hidePopup();
                // isNewTool is set when addTool succeeds. The scanTool that follows assigns the
                // new tool, its queue is stored and cleared, and then the condition screen opens
                // with the tool data returned by addTool instead of the normal scan path.
                if (isNewTool) {
                    isNewTool = false;
                    updateScanToolStatus(false);
                    if (submitNewToolResponse != null && submitNewToolResponse.getData() != null) {
                        Intent intent = new Intent(MyToolsListActivity.this,
                                ToolConditionActivity.class);
                        intent.putExtra("selectedTool", new Gson().toJson(submitNewToolResponse.getData()));
                        startActivity(intent);
                    }
                } else {
                    // A normal scan stores the queued tools as online and restarts the camera for
                    // the next code.
                    updateScanToolStatus(false);
                    mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
                }
            } else {
                // On failure the queue is not cleared, so these scans go out again with the next
                // scan report, which is then handled as a normal scan.
                isNewTool = false;
                // The camera is not restarted here, so scanning resumes only when the user taps
                // scan or reset.
                CommonFunctions.displayDialog(this, toolResponse.getMessage());
            }
        } else if (object instanceof SubmitPerformInventoryResponse) {
            SubmitPerformInventoryResponse performResponse = (SubmitPerformInventoryResponse) object;
            Log.d("Perform Inv Response", new Gson().toJson(performResponse));
            if (performResponse.getStatus() == 1) {
                // The server has taken the rescan list, so every local rescan flag for this user
                // and job is cleared and the button hidden.
                toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(),
                        jobData.getJobId());
                tvPerformInventory.setVisibility(View.GONE);
                new AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage(performResponse.getMessage())
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                CommonFunctions.displayDialog(this, performResponse.getMessage());
            }
        } else if (object instanceof SubmitNewToolResponse) {
            SubmitNewToolResponse newToolResponse = (SubmitNewToolResponse) object;
            // Stored before the status is checked, so a failed reply also replaces the previous
            // one.
            submitNewToolResponse = newToolResponse;
            Log.d("New Tool Response", new Gson().toJson(newToolResponse));
            if (newToolResponse.getStatus() == 1) {
                if (newToolResponse.getData() != null) {
                    // Set before the scan report goes out, so its reply takes the new-tool path.
                    isNewTool = true;
                    hidePopup();
                    Map<String, String> requestParams = new HashMap<>();
                    // The new tool is queued under the id the server returned and reported as
                    // assigned to the user, like a camera scan.
                    requestParams.put("toolId", newToolResponse.getData().getToolId());
                    requestParams.put("userId", appPreferences.getUserId());
                    requestParams.put("createdOn", dateTimeFormat.format(new Date()));
                    requestParams.put("scanDate", dateTimeFormat.format(new Date()));
                    requestParams.put("jobId", jobData.getJobId());
                    requestParams.put("employeeId", "0");
                    requestParams.put("assignBy", appPreferences.getUserId());
                    listNewScanTools.add(requestParams);
                    sendScanToolReport();
                }
            } else {
                CommonFunctions.displayDialog(this, newToolResponse.getMessage());
            }
        } else if (object instanceof CheckToolAssignmentResponse) {
            CheckToolAssignmentResponse assignmentResponse = (CheckToolAssignmentResponse) object;
            Log.d("Check Tool Response", new Gson().toJson(assignmentResponse));
            // Status 1 opens the condition screen with the row tapped earlier. Any other status
            // shows the message, and pressing Ok reloads the list from page 1.
            if (assignmentResponse.getStatus() == 1) {
                Intent intent = new Intent(MyToolsListActivity.this,
                        ToolConditionActivity.class);
                intent.putExtra("selectedTool", new Gson().toJson(selectedToolItem));
                startActivity(intent);
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage(assignmentResponse.getMessage())
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                initialToolList();
                            }
                        }).show();
            }
        }
        // Runs after every reply type, so a request failure reported through this method also
        // frees the scroll listener.
        isLoading = false;
    }

    public void refreshToolList() {
        initialToolList();
    }

    private void syncToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            // When the push of unsynced scans returns false, the list loads at once. Otherwise
            // loading is left to the unsync branch of responseResult, which calls initialToolList.
            if (!CommonFunctions.sendScanToolReportUnsync(this, true)) {
                initialToolList();
            }
        } else {
            getToolListOffline();
        }
    }

    private void initialToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            // Paging restarts at page 1 and both the list and the adapter are emptied before the
            // request, so rows from an earlier load do not stay.
            pageno = 1;
            isLoading = false;
            listToolData.clear();
            adapter.clearAllData();
            getToolList();
        } else {
            getToolListOffline();
        }
    }

    public void getToolList() {
        try {
            // Marked busy before the request so the scroll listener waits for the reply.
            isLoading = true;
            String last_sync_date = "";
            // Uses the sync date saved for this job; it stays empty when this job has no stored
            // entry.
            ArrayList<GetToolJobSyncData> listSyncData = appPreferences.getToolListDataSync();
            if (listSyncData != null && listSyncData.size() > 0) {
                for (GetToolJobSyncData syncData : listSyncData) {
                    if (syncData.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                        last_sync_date = syncData.getLastSyncDate();
                        break;
                    }
                }
            }
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("action", "toolData");
            requestParams.put("userId", appPreferences.getUserId());
            requestParams.put("jobId", jobData.getJobId());
            requestParams.put("employeeId", "0");
            requestParams.put("pageNo", "" + pageno);
            requestParams.put("last_sync_date", last_sync_date);
            Log.d("Tool List Request", requestParams.toString());
            // The token is added after the log line, so the logged parameters do not include it.
            requestParams.put("token", CommonFunctions.getSessionToken(this));
            // The tag "toolData" names the request; the reply arrives in responseResult as
            // GetToolListInfo.
            new VolleyJSONCaller(this,
                    "toolData",
                    "https://www.jobsite-api.example/sr_toolTracker.php",
                    requestParams, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getToolListOffline() {
        try {
            // The button is hidden first and shown again only if a stored tool needs a rescan.
            tvPerformInventory.setVisibility(View.GONE);
            listToolData.clear();
            // Reads the stored tools of this user and job, passing false where the rescan checks
            // pass true.
            ArrayList<GetToolAllToolDataItem> allToolItems = toolSQLiteHelper.getToolReScanListByJob(appPreferences.getUserId(),
                    jobData.getJobId(), false);
            if (allToolItems != null && allToolItems.size() > 0) {
                for (GetToolAllToolDataItem item : allToolItems) {
                    // A tool is listed when it is not returned or needs a rescan, and only when
                    // its employee id is "0". Example: a returned tool with rescan "no" is hidden,
                    // while a returned tool with rescan "yes" is shown.
                    if ((!item.isReturned() || item.getReScanRequired().equalsIgnoreCase("yes"))
                            && item.getEmployeeId().equalsIgnoreCase("0")) {
                        listToolData.add(item);
                    }
                    if (item.getReScanRequired().equalsIgnoreCase("yes")) {
                        tvPerformInventory.setVisibility(View.VISIBLE);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, the button is made INVISIBLE even if a rescan was found above.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            tvPerformInventory.setVisibility(View.INVISIBLE);
        }
    }

    private void loadMoreToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            // The page number rises only when online, so an offline scroll does not skip a page.
            pageno = pageno + 1;
            getToolList();
        }
    }

    public void sendNewToolReport() {
        if (!CommonFunctions.isConnectedToInternet(this)) {
            // Offline, the tool is built locally with the form values and the same default flags
            // used for synced tools, and marked with scanType "addTool".
            GetToolAllToolDataItem toolDataItem = new GetToolAllToolDataItem();
            toolDataItem.setScanType("addTool");
            toolDataItem.setCompanyId(appPreferences.getCompanyId());
            toolDataItem.setUserId(appPreferences.getUserId());
            toolDataItem.setJobId(jobData.getJobId());
            toolDataItem.setDescription(etDescription.getText().toString().trim());
            toolDataItem.setSrNo(etSN.getText().toString().trim());
            toolDataItem.setCost(etCost.getText().toString().trim());
            toolDataItem.setEqNumber(etEQ.getText().toString().trim());
            toolDataItem.setPurchaseOrder(etPO.getText().toString().trim());
            toolDataItem.setPurchaseDate(etPODate.getText().toString().trim());
            toolDataItem.setToolCode(etQR.getText().toString().trim());
            // The picked category is used only if the field still has non-blank text; otherwise
            // "0" is sent.
            if (selectCategoryItem != null && !etCategory.getText().toString().trim().isEmpty()) {
                toolDataItem.setCategoryId(selectCategoryItem.getId());
            } else {
                toolDataItem.setCategoryId("0");
            }
            toolDataItem.setLastSyncDate(dateTimeFormat.format(new Date()));
            toolDataItem.setAssigned(true);
            toolDataItem.setOffline(false);
            toolDataItem.setReScanRequired("no");
            toolDataItem.setReturned(true);
            toolDataItem.setEmployeeId("0");
            toolDataItem.setCreatedOn(dateTimeFormat.format(new Date()));
            // Saved first with id "0", then saved again under the row id returned by the first
            // insert, which becomes the tool's local id.
            toolDataItem.setToolId("0");
            long newId = toolSQLiteHelper.insertIntoDB(toolDataItem);
            toolDataItem.setToolId(Long.toString(newId));
            toolSQLiteHelper.insertIntoDB(toolDataItem);
            // The new tool goes to the top of the list and is queued as a scan. sendScanToolReport
            // then stores it as offline, since there is no connection.
            listToolData.add(0, toolDataItem);
            adapter.notifyDataSetChanged();
            hidePopup();
            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("toolId", toolDataItem.getToolId());
            requestParams.put("userId", appPreferences.getUserId());
            requestParams.put("createdOn", dateTimeFormat.format(new Date()));
            requestParams.put("scanDate", dateTimeFormat.format(new Date()));
            requestParams.put("jobId", jobData.getJobId());
            requestParams.put("employeeId", "0");
            requestParams.put("assignBy", appPreferences.getUserId());
            listNewScanTools.add(requestParams);
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                sendScanToolReport();
            } else {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
            return;
        }
        // Online, the form is sent as addTool; the queued scan is added only when the reply
        // succeeds.
        isLoading = true;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "addTool");
        requestParams.put("companyId", appPreferences.getCompanyId());
        requestParams.put("userId", appPreferences.getUserId());
        requestParams.put("jobId", jobData.getJobId());
        requestParams.put("description", etDescription.getText().toString().trim());
        requestParams.put("srNo", etSN.getText().toString().trim());
        requestParams.put("cost", etCost.getText().toString().trim());
        requestParams.put("eqNumber", etEQ.getText().toString().trim());
        requestParams.put("purchaseOrder", etPO.getText().toString().trim());
        requestParams.put("purchaseDate", etPODate.getText().toString().trim());
        // The tool code is the unknown code held in the disabled field by the not-found path.
        requestParams.put("toolCode", etQR.getText().toString().trim());
        if (selectCategoryItem != null && !etCategory.getText().toString().trim().isEmpty()) {
            requestParams.put("categoryId", selectCategoryItem.getId());
        } else {
            requestParams.put("categoryId", "0");
        }
        Log.d("New Tool Request", requestParams.toString());
        requestParams.put("token", CommonFunctions.getSessionToken(this));
        new VolleyJSONCaller(this,
                "addTool",
                "https://www.jobsite-api.example/sr_toolTracker.php",
                requestParams, Request.Method.POST).execute();
    }

    public void sendScanToolReport() {
        if (!CommonFunctions.isConnectedToInternet(this)) {
            // Offline, the queued scans are written to the database flagged offline, the queue is
            // cleared and the camera restarts.
            updateScanToolStatus(true);
            mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            return;
        }
        isLoading = true;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "scanTool");
        // The whole queue is sent as one JSON array under toolDataArray; it is cleared only when
        // the reply succeeds.
        requestParams.put("toolDataArray", new Gson().toJson(listNewScanTools));
        Log.d("Scan Tool Request", requestParams.toString());
        requestParams.put("token", CommonFunctions.getSessionToken(this));
        new VolleyJSONCaller(this,
                "scanTool",
                "https://www.jobsite-api.example/sr_toolTracker.php",
                requestParams, Request.Method.POST).execute();
    }

    public void sendPerformInventoryReport(ArrayList<GetToolAllToolDataItem> listItems) {
        isLoading = true;
        ArrayList<Map<String, String>> listTools = new ArrayList<Map<String, String>>();
        // Each tool is reported with its stored createdOn as its scan date and its own job id.
        for (GetToolAllToolDataItem dataItem : listItems) {
            Map<String, String> toolParams = new HashMap<>();
            toolParams.put("toolId", dataItem.getToolId());
            toolParams.put("userId", appPreferences.getUserId());
            toolParams.put("scanDate", dataItem.getCreatedOn());
            toolParams.put("jobId", dataItem.getJobId());
            listTools.add(toolParams);
        }
        Map<String, String> requestParams = new HashMap<>();
        // The reply arrives as SubmitPerformInventoryResponse and, on success, clears the local
        // rescan flags.
        requestParams.put("action", "removeRescan");
        requestParams.put("toolDataArray", new Gson().toJson(listTools));
        Log.d("Perform Inv Request", requestParams.toString());
        requestParams.put("token", CommonFunctions.getSessionToken(this));
        new VolleyJSONCaller(this,
                "removeRescan",
                "https://www.jobsite-api.example/sr_toolTracker.php",
                requestParams, Request.Method.POST).execute();
    }

    public void checkToolAssignment() {
        isLoading = true;
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("action", "checkToolAssignment");
        // selectedToolItem must be set before this call; the list click handler sets it just
        // before calling.
        requestParams.put("toolId", selectedToolItem.getToolId());
        requestParams.put("userId", appPreferences.getUserId());
        requestParams.put("jobId", jobData.getJobId());
        Log.d("Check Tool Request", requestParams.toString());
        requestParams.put("token", CommonFunctions.getSessionToken(this));
        new VolleyJSONCaller(this,
                "checkToolAssignment",
                "https://www.jobsite-api.example/sr_toolTracker.php",
                requestParams, Request.Method.POST).execute();
    }

}

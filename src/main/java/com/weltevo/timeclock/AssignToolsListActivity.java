/*
 * Builds a list of tools for the selected job by scanning QR codes with the camera, typing a code
 * in, or creating a new tool, then reports those scans to the server and opens the assign screen.
 * Tool rows live in a local SQLite table. On start the activity restores a list saved while
 * offline, pushes unsynced scans, and pulls the server's tool list page by page into that table.
 * After every change, getToolListOffline rebuilds the visible list from the table, using the
 * scanned-code and removed-code lists. All server replies arrive in responseResult, dispatched by
 * their type, and listNewScanTools holds scan records until a report succeeds or they are stored
 * offline.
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
import com.weltevo.timeclock.adapters.AssignToolDataAdapter;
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

public class AssignToolsListActivity extends AppCompatActivity implements Constants, ResponseResult, QRCodeReaderView.OnQRCodeReadListener {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * onCreate and after the activity is destroyed.
     */
    private static AssignToolsListActivity reference;
    private AppPreferences appPreferences;
    /**
     * Parsed from the selected-job JSON in preferences. It stays null when no job is selected, and
     * most methods below read its job id without a null check.
     */
    private JobData jobData;
    private TextView jobNumberTextView;

    /**
     * Formats createdOn, scanDate and every sync date in this class with a 24-hour clock in the
     * device's default time zone.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ToolSQLiteHelper toolSQLiteHelper;
    private EmployeeSQLiteHelper employeeSQLiteHelper;
    /**
     * Every table row for the job as of the last rebuild in getToolListOffline; the response
     * handler uses a local variable with the same name.
     */
    private ArrayList<GetToolAllToolDataItem> listAllToolData = new ArrayList<>();
    /**
     * Subset of listAllToolData that is assigned, not returned and has employee id "0". scanQRCode
     * and getUnAssignOfflineToolList update it in place or add to its front.
     */
    private ArrayList<GetToolAllToolDataItem> listUserToolData = new ArrayList<>();
    /**
     * The list the adapter shows. It is replaced once in initObjects before the adapter is built,
     * and after that only cleared and refilled, so the adapter keeps seeing the same instance.
     */
    private ArrayList<GetToolAllToolDataItem> listAssignTools = new ArrayList<>();
    /**
     * Codes the user removed from the list this session; getToolListOffline drops rows with these
     * codes.
     */
    private ArrayList<String> listDeletedTools = new ArrayList<>();
    /**
     * Codes scanned this session, each kept once and in scan order; getToolListOffline shows only
     * rows whose code is in this list.
     */
    private ArrayList<String> listScannedTools = new ArrayList<>();
    /**
     * Scan records waiting to be sent, each a map with the keys toolId, userId, createdOn,
     * scanDate, jobId, employeeId and assignBy. They are serialized as one JSON array in
     * sendScanToolReport.
     */
    ArrayList<Map<String, String>> listNewScanTools = new ArrayList<>();
    private FrameLayout flPopup;
    private LinearLayout llToolNotFound, llNewTool, llKeyIn;
    private AutoCompleteTextView etCategory;
    private ArrayList<GetToolCategoryDataItem> listCategory;
    private ToolCategoryDataAdapter toolCategoryDataAdapter;
    private GetToolCategoryDataItem selectCategoryItem;
    private EditText etDescription, etSN, etCost, etEQ, etPO, etKeyInQrCode;
    private TextView etPODate;
    private EditText etQR;
    /**
     * Calendar and the three date fields hold today's date each time the PO date picker opens, and
     * serve as the picker's starting date.
     */
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    int year;
    int dayOfMonth;
    int month;
    /**
     * Created when the activity is constructed, so the delayed camera starts it posts run on the
     * main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * True only between a successful new-tool reply and the reply to the scan report sent right
     * after it.
     */
    private Boolean isNewTool = false;
    /**
     * Tool tapped in the list, stored before checkToolAssignment and read back when the check
     * reply arrives.
     */
    private GetToolAllToolDataItem selectedToolItem = null;
    /**
     * Last new-tool reply, kept so the scan-report branch can open the condition screen with the
     * new tool's data.
     */
    private SubmitNewToolResponse submitNewToolResponse = null;

    /**
     * Delay in milliseconds before each camera start is attempted.
     */
    private static final int CAMERA_DELAY = 100;
    private QRCodeReaderView qrDecoderView;
    /**
     * Kept so startCamera can attach the listener again after it detaches it during a restart.
     */
    private QRCodeReaderView.OnQRCodeReadListener qrListener;
    private View placeHolderView;

    private RecyclerView recyclerView;
    private AssignToolDataAdapter adapter;
    /**
     * pageno is the page being requested and totalpage comes from the latest tool-list reply;
     * paging starts again at 1 in initialToolList.
     */
    private int pageno = 1, totalpage = 1;
    /**
     * Set true before each request and back to false at the end of responseResult, whichever reply
     * type arrived.
     */
    private boolean isLoading = false;

    public static AssignToolsListActivity getInstance() {
        return reference;
    }


    /**
     * Order matters: jobData must be parsed before initObjects, which shows it in the header, and
     * before getUnAssignOfflineToolList, which restores saved scans into the session lists.
     * syncToolList then sends pending data or loads the list, and the category list is requested
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_tool_list);
        reference = this;

        toolSQLiteHelper = ToolSQLiteHelper.getInstance(this);
        employeeSQLiteHelper = EmployeeSQLiteHelper.getInstance(this);

        appPreferences = new AppPreferences(this);

        // A missing or empty preference leaves jobData null, and the header then shows the
        // job-not-found text.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        initObjects();

        getUnAssignOfflineToolList();
        syncToolList();
        CommonFunctions.getToolCategoryList(this);
    }

    /**
     * Clearing the reference first means getInstance returns null even if stopping the camera
     * throws.
     */
    @Override
    protected void onDestroy() {
        try {
            reference = null;
            stopCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Binds the views and wires every listener. It also creates the adapter, which initialToolList
     * and getToolListOffline use, so it must run before them.
     */
    private void initObjects() {

        jobNumberTextView = findViewById(R.id.jobNumberTextView);
        if (jobData != null) {
            // Shows the header as "job name - job number", parsed as HTML.
            jobNumberTextView.setText(Html.fromHtml("" + jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        TextView headerTextView = findViewById(R.id.headerTextView);
        // Tablets show the title string as is, and phones render the HTML markup in it.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_assign_list));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_assign_list)));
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

        // A tap on the background only closes the soft keyboard.
        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        TextView tvQrReset = findViewById(R.id.tvQrReset);
        tvQrReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera start goes through mLoadCamera, which checks the camera permission
                // first.
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });

        // Container for the three panels; showPopup makes one of them visible inside it.
        flPopup = findViewById(R.id.flPopup);
        llToolNotFound = findViewById(R.id.llToolNotFound);
        llNewTool = findViewById(R.id.llNewTool);
        llNewTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        llKeyIn = findViewById(R.id.llKeyIn);
        etKeyInQrCode = findViewById(R.id.etKeyInQrCode);

        etCategory = findViewById(R.id.etCategory);
        // AutoCompleteTextView raises a threshold of 0 to 1, so the single blank kept by the
        // watcher below is enough to show all categories.
        etCategory.setThreshold(0);
        listCategory = new ArrayList<>();

        toolCategoryDataAdapter = new ToolCategoryDataAdapter(this, R.layout.dropdown_list_item, R.id.name, listCategory);
        etCategory.setAdapter(toolCategoryDataAdapter);

        etCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Only a pick from the list sets the category; text typed without a pick leaves
                // the previous choice, which showPopup(2) resets to null.
                selectCategoryItem = (GetToolCategoryDataItem) parent.getItemAtPosition(pos);
            }
        });

        etCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with only spaces clears the field, so the blank kept for the
                // dropdown never counts as a category in sendNewToolReport's trimmed checks.
                if (hasFocus) {
                    etCategory.showDropDown();
                } else if (etCategory.getText().toString().trim().isEmpty()) {
                    etCategory.getText().clear();
                }
            }
        });

        etCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // keeps a blank so the dropdown can still be shown while focused
                if (etCategory.isFocused() && etCategory.getText().toString().isEmpty()) {
                    etCategory.setText(" ");
                }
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
                // The picker opens on today's date and its maximum is now, so no future purchase
                // date can be chosen.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(AssignToolsListActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
                        // Shown as month/day/year without zero padding; the month gets +1 because
                        // DatePicker months start at 0, so a picked month index 0 shows as 1.
                        etPODate.setText((month + 1) + "/" + dayofMonth + "/" + year);
                    }
                }, year, month, dayOfMonth);

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        etQR = findViewById(R.id.etQR);
        // Holds the unknown code from a failed scan and becomes the new tool's toolCode, so the
        // user cannot edit it.
        etQR.setEnabled(false);

        flPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        findViewById(R.id.tvScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });

        findViewById(R.id.tvScanAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts scanning and closes the tool-not-found panel.
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
                hidePopup();
            }
        });

        findViewById(R.id.tvKeyIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(3);
            }
        });

        findViewById(R.id.tvNewTool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPopup(2);
            }
        });

        findViewById(R.id.tvCancelT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        findViewById(R.id.tvSaveP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The empty check uses the raw text but scanQRCode gets it trimmed, so spaces
                // alone pass the check. scanQRCode then shows no popup for that empty code if it
                // finds no tool.
                if (etKeyInQrCode.getText().toString().isEmpty()) {
                    CommonFunctions.displayDialog(AssignToolsListActivity.this, "Please enter QR Code.");
                } else {
                    scanQRCode(etKeyInQrCode.getText().toString().trim());
                }
            }
        });

        findViewById(R.id.tvCancelP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        findViewById(R.id.tvSaveN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Fields are sent as typed; this method does not check them before sending.
                sendNewToolReport();
            }
        });

        findViewById(R.id.tvCancelN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });

        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When tools are listed, confirming drops the list saved for offline use before
                // closing. Pending scans in listNewScanTools are dropped with the activity in
                // either case.
                if (listAssignTools != null && listAssignTools.size() > 0) {
                    new AlertDialog.Builder(AssignToolsListActivity.this).setTitle("Alert").setMessage("This data will be lost. Are you sure?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    appPreferences.removeOfflineAssignToolListDataSync();
                                    finish();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    finish();
                }
            }
        });

        findViewById(R.id.tvAssign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, nothing is sent here: getToolListOffline has already saved the list to
                // preferences while offline, and getUnAssignOfflineToolList restores it on the
                // next start.
                if (!CommonFunctions.isConnectedToInternet(AssignToolsListActivity.this)) {
                    CommonFunctions.displayDialog(AssignToolsListActivity.this, "You are not connected to the internet at this time. Your \"Assign Tool List\" has been saved. You can assign the list once internet has been re-established.");
                } else {
                    // Pending scans are reported first, and the assign screen is then opened from
                    // responseResult after a successful reply. With no pending scans the list goes
                    // straight to the assign screen, and with both lists empty nothing happens.
                    if (listNewScanTools != null && listNewScanTools.size() > 0) {
                        sendScanToolReport();
                    } else if (listAssignTools != null && listAssignTools.size() > 0) {
                        Intent intent = new Intent(AssignToolsListActivity.this, AssignToolsToUserActivity.class);
                        intent.putExtra("selectedAssignTools", new Gson().toJson(listAssignTools));
                        startActivity(intent);
                    }
                }
            }
        });

        qrDecoderView = findViewById(R.id.qrdecoderview);
        // Uses the back-facing camera.
        qrDecoderView.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);

        qrListener = this;
        qrDecoderView.setOnQRCodeReadListener(this);

        placeHolderView = findViewById(R.id.placeHolderView);

        recyclerView = findViewById(R.id.recyclerView);

        listAssignTools = new ArrayList<GetToolAllToolDataItem>();
        adapter = new AssignToolDataAdapter(this, listAssignTools, new AssignToolDataAdapter.OnMyToolItemClickListener() {

            @Override
            public void onMyToolItemClick(GetToolAllToolDataItem myTool) {
                // Online, the server is asked whether the tool may be handled, and the condition
                // screen opens only on a success reply. Offline, the condition screen opens at
                // once with the tool as JSON.
                if (CommonFunctions.isConnectedToInternet(AssignToolsListActivity.this)) {
                    selectedToolItem = myTool;
                    checkToolAssignment();
                } else {
                    Intent intent = new Intent(AssignToolsListActivity.this, ToolConditionActivity.class);
                    intent.putExtra("selectedTool", new Gson().toJson(myTool));
                    startActivity(intent);
                }
            }

            @Override
            public void onRemoveItemClick(int index, GetToolAllToolDataItem myTool) {
                // The code is added to the removed list so later rebuilds in getToolListOffline
                // filter it out. It is also taken off the scanned list so it is not matched again,
                // and its pending scans are dropped so Assign does not send them.
                listDeletedTools.add(myTool.getToolCode());
                listScannedTools.remove(myTool.getToolCode());
                listNewScanTools.removeIf(scan -> myTool.getToolId().equalsIgnoreCase(scan.get("toolId")));
                listAssignTools.remove(index);

                // Posted to the list's message queue. The saved offline list is rewritten only
                // when one already exists, so an online session does not create one here.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        try {
                            ArrayList<GetToolAllToolDataItem> listDataSync = appPreferences.getOfflineAssignToolListDataSync();
                            if (listDataSync != null && listDataSync.size() > 0) {
                                appPreferences.putOfflineAssignToolListDataSync(new Gson().toJson(listAssignTools));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Stopping in onPause keeps the preview from running in the background; scanning resumes only
     * after the user taps a scan button again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    /**
     * Resets the decoder and detaches the listener before stopping and restarting the preview, so
     * no read is delivered mid-restart. The placeholder covers the view during the swap, and the
     * listener is attached again at the end.
     */
    private void startCamera() {
        try {
            if (qrDecoderView != null && qrDecoderView.getQRCodeReader() != null) {
                qrDecoderView.getQRCodeReader().reset();
            }
            qrDecoderView.setOnQRCodeReadListener(null);
            qrDecoderView.getCameraManager().stopPreview();
            qrDecoderView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
            qrDecoderView.getCameraManager().startPreview();
            qrDecoderView.setOnQRCodeReadListener(qrListener);
            placeHolderView.setVisibility(View.GONE);
            qrDecoderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Detaching the listener first means no further codes are delivered until startCamera runs
     * again; the placeholder takes the camera view's place.
     */
    private void stopCamera() {
        try {
            qrDecoderView.setOnQRCodeReadListener(null);
            qrDecoderView.getCameraManager().stopPreview();
            qrDecoderView.setVisibility(View.GONE);
            placeHolderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

    }

    /**
     * Without the camera permission it asks for it, and onRequestPermissionsResult starts the
     * camera once the permission is granted.
     */
    private final Runnable mLoadCamera = new Runnable() {
        @Override
        public void run() {
            if (ContextCompat.checkSelfPermission(AssignToolsListActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestForCameraPermission();
            }

        }
    };

    /**
     * Only logs the text; unlike onQRCodeRead, it does not scan it.
     */
    public void onQRCodeReadStatic(final String text) {
        Log.e("QR text", text);
    }

    @Override
    public void onQRCodeRead(final String text, final PointF[] points) {
        Log.e("QR text", text);
        // Stopping first makes one read produce one scan. scanQRCode queues the camera to start
        // again when the code matches a tool.
        stopCamera();
        scanQRCode(text);
    }

    private void requestForCameraPermission() {
        // Request code 101 is the one onRequestPermissionsResult matches.
        ActivityCompat.requestPermissions(AssignToolsListActivity.this, new String[]{Manifest.permission.CAMERA}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denial does nothing, and other request codes are passed to the superclass.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hides every panel first so only one is visible. Type 1 is tool not found, 2 the new-tool
     * form, and 3 the key-in field. Any other value shows the empty container.
     */
    public void showPopup(int type) {
        hidePopup();
        if (type == 1) {
            llToolNotFound.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // The form is reset each time it opens, including the category choice, so values from
            // a previous tool are not sent again.
            etCategory.getText().clear();
            selectCategoryItem = null;
            toolCategoryDataAdapter.clearAll();

            // Categories are reloaded from the local table for the company, which includes any
            // list saved since the last time the form opened.
            listCategory = ToolCategorySQLiteHelper.getInstance(this).getToolCatList(appPreferences.getCompanyId());
            toolCategoryDataAdapter.addAll(listCategory);

            etDescription.getText().clear();
            etSN.getText().clear();
            etEQ.getText().clear();
            etCost.getText().clear();
            etPO.getText().clear();
            etPODate.setText("");
            llNewTool.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            etKeyInQrCode.getText().clear();
            llKeyIn.setVisibility(View.VISIBLE);
        }

        flPopup.setVisibility(View.VISIBLE);
    }

    public void hidePopup() {
        hideKeyboard();
        llToolNotFound.setVisibility(View.GONE);
        llKeyIn.setVisibility(View.GONE);
        llNewTool.setVisibility(View.GONE);
        flPopup.setVisibility(View.GONE);
    }

    /**
     * Acts only when a view has focus. If hiding throws, focus is moved to the drawer layout
     * instead.
     */
    public void hideKeyboard() {
        try {
            View v = getCurrentFocus();
            if (v != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        } catch (Exception e) {
            RelativeLayout layout = findViewById(R.id.drawer_layout);
            layout.requestFocus();
        }
    }

    /**
     * A known code marks the tool assigned, queues a scan record, remembers its code, ties the row
     * to the job and rebuilds the list. An unknown non-empty code opens the not-found panel with
     * the code filled in.
     */
    public void scanQRCode(String qrCode) {
        // Without a selected job ("job not found") a code has no job to be assigned to.
        if (jobData == null) {
            return;
        }
        GetToolAllToolDataItem tool = toolSQLiteHelper.getToolDetailByCode(qrCode.trim(), appPreferences.getCompanyId());
        if (tool != null) {
            tool.setAssigned(true);
            tool.setOffline(false);

            // Replaces the matching user tool in place. If the loop ends without a match, index
            // equals the size, for example 3 for a list of three, and the tool is added to the
            // front.
            int index = 0;
            for (GetToolAllToolDataItem userTool : listUserToolData) {
                if (userTool.getToolId().equalsIgnoreCase(tool.getToolId())) {
                    listUserToolData.set(index, tool);
                    break;
                }
                index++;
            }

            if (index == listUserToolData.size()) {
                listUserToolData.add(0, tool);
            }

            // A repeat scan of the same code adds another record here, while listScannedTools
            // keeps the code only once.
            Map<String, String> mapData = new HashMap<>();
            mapData.put("toolId", tool.getToolId());
            mapData.put("userId", appPreferences.getUserId());
            mapData.put("createdOn", dateTimeFormat.format(new Date()));
            mapData.put("scanDate", dateTimeFormat.format(new Date()));
            mapData.put("jobId", jobData.getJobId());
            mapData.put("employeeId", "0");
            mapData.put("assignBy", appPreferences.getUserId());
            listNewScanTools.add(mapData);

            if (!listScannedTools.contains(tool.getToolCode())) {
                listScannedTools.add(tool.getToolCode());
            }

            // The camera starts again after each hit, so codes can be scanned one after another.
            mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);

            // Ties the row to the current job so the job query in getToolListOffline returns it.
            toolSQLiteHelper.updateToolJobId(jobData.getJobId(), tool.getToolId());

            getToolListOffline();
        } else {
            // An empty code shows nothing, not even the not-found panel.
            if (!qrCode.isEmpty()) {
                etQR.setText(qrCode);
                showPopup(1);
            }
        }
    }

    /**
     * Writes each pending scan into its tool row, found by id alone, stamping job, user, the
     * record's createdOn, employee "0", not returned, no rescan, and the given offline flag. It
     * then clears the pending list. Records without a row are skipped but still cleared, and an
     * exception before the clear leaves the list intact.
     */
    public void updateScanToolStatus(boolean isOfflineScan) {
        try {
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                for (Map<String, String> mapData : listNewScanTools) {
                    GetToolAllToolDataItem tool = toolSQLiteHelper.getToolDetailById(mapData.get("toolId"), "", "");
                    if (tool != null) {
                        tool.setJobId(jobData.getJobId());
                        tool.setUserId(appPreferences.getUserId());
                        tool.setCreatedOn(mapData.get("createdOn"));
                        tool.setReScanRequired("no");
                        tool.setReturned(false);
                        tool.setEmployeeId("0");
                        tool.setOffline(isOfflineScan);
                        toolSQLiteHelper.insertIntoDB(tool);
                    }
                }
                listNewScanTools.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the reply type. Every branch ends with isLoading reset to false.
     */
    @Override
    public void responseResult(Object body) {
        if (body instanceof SubmitScanToolUnSyncResponse) {
            SubmitScanToolUnSyncResponse objResponse = (SubmitScanToolUnSyncResponse) body;
            Log.d("AssignTool UnSync Resp", new Gson().toJson(objResponse));

            // On success, local rows are marked synced and the stored records are removed. The
            // list is reloaded whatever the status.
            if (objResponse.getStatus() == 1) {
                toolSQLiteHelper.updateToolsSyncedRecords();
                appPreferences.removeCurrentToolsSyncedRecords();
            }
            initialToolList();
        } else if (body instanceof GetToolCategoryListInfo) {
            GetToolCategoryListInfo objResponse = (GetToolCategoryListInfo) body;
            Log.d("Tool Cat UnSync Response", new Gson().toJson(objResponse));

            if (objResponse.getStatus() == 1) {
                // Only a successful reply replaces the stored categories.
                CommonFunctions.saveToolCategoryList(this, objResponse.getData());
            }
        } else if (body instanceof GetToolListInfo) {
            GetToolListInfo objResponse = (GetToolListInfo) body;
            Log.d("Tool List Response", new Gson().toJson(objResponse));

            if (objResponse.getStatus() == 1) {
                // totalpage is taken from each page, so the paging below follows the latest count.
                totalpage = objResponse.getData().getTotNumOfPage();
                // One timestamp is shared by every row stored from this page.
                String lastSyncDate = dateTimeFormat.format(new Date());

                if (objResponse.getData().getAllToolData() != null) {
                    ArrayList<GetToolAllToolDataItem> listAllToolData = objResponse.getData().getAllToolData().getDeleted();
                    if (listAllToolData != null && listAllToolData.size() > 0) {
                        // Deleted tools are removed before added or updated ones are written.
                        toolSQLiteHelper.deleteToolsbyIds(listAllToolData);
                    }

                    listAllToolData = objResponse.getData().getAllToolData().getAdded_updated();
                    if (listAllToolData != null && listAllToolData.size() > 0) {
                        for (GetToolAllToolDataItem tool : listAllToolData) {
                            // Page 1 replaces each row with fresh local flags: not assigned, not
                            // offline, returned. Later pages only touch rows that already exist
                            // for this user and job, and store a tool with no local row as page 1
                            // does.
                            if (pageno == 1 || toolSQLiteHelper.getToolDetailById(tool.getToolId(), "", "") == null) {
                                tool.setLastSyncDate(lastSyncDate);
                                tool.setJobId(jobData.getJobId());
                                tool.setUserId(appPreferences.getUserId());
                                tool.setAssigned(false);
                                tool.setOffline(false);
                                tool.setReScanRequired("no");
                                tool.setReturned(true);
                                tool.setEmployeeId("0");

                                toolSQLiteHelper.insertIntoDB(tool);
                            } else {
                                // Later pages only refresh the sync date and company id on an
                                // existing row. A tool stored under another user or job is
                                // skipped.
                                GetToolAllToolDataItem toolItem = toolSQLiteHelper.getToolDetailById(tool.getToolId(), appPreferences.getUserId(), jobData.getJobId());
                                if (toolItem != null) {
                                    toolItem.setLastSyncDate(lastSyncDate);
                                    toolItem.setCompanyId(tool.getCompanyId());
                                    toolSQLiteHelper.insertIntoDB(toolItem);
                                }
                            }
                        }
                    }
                } else {
                    // A page 1 with no tool data resets this user's rows for the job to not
                    // assigned, no rescan and returned.
                    if (pageno == 1) {
                        toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(), jobData.getJobId());
                    }
                }

                // Tools the server lists for the user are stored as online and not returned, and
                // added to the in-memory user list. Then each tool in the current list writes its
                // own assigned flag and created time back to its row for this user and job.
                if (objResponse.getData().getUserToolData() != null) {
                    ArrayList<GetToolAllToolDataItem> listUserToolData = objResponse.getData().getUserToolData();
                    if (listUserToolData != null && listUserToolData.size() > 0) {
                        for (GetToolAllToolDataItem tool : listUserToolData) {
                            tool.setLastSyncDate(lastSyncDate);
                            tool.setJobId(jobData.getJobId());
                            tool.setUserId(appPreferences.getUserId());
                            tool.setOffline(false);
                            tool.setReturned(false);

                            toolSQLiteHelper.insertIntoDB(tool);
                        }

                        this.listUserToolData.addAll(listUserToolData);

                        for (GetToolAllToolDataItem tool : listAssignTools) {
                            toolSQLiteHelper.updateAssignandDateStatus((tool.isAssigned() ? 1 : 0), tool.getCreatedOn(), appPreferences.getUserId(), jobData.getJobId(), tool.getToolId());
                        }
                    } else {
                        if (pageno == 1) {
                            toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(), jobData.getJobId());
                            toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(), jobData.getJobId());
                            toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(), jobData.getJobId());
                        }
                    }
                } else {
                    if (pageno == 1) {
                        toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(), jobData.getJobId());
                    }
                }

                // Employee changes come with the tool pages: deleted ones are removed, and the
                // others are stored with the job, the user, an empty date and the online flag.
                if (objResponse.getData().getAllEmployeeData() != null) {
                    ArrayList<GetEmployeeDataItem> listEmployeeData = objResponse.getData().getAllEmployeeData().getDeleted();
                    if (listEmployeeData != null && listEmployeeData.size() > 0) {
                        employeeSQLiteHelper.deleteEmpsbyIds(listEmployeeData);
                    }

                    listEmployeeData = objResponse.getData().getAllEmployeeData().getAdded_updated();
                    if (listEmployeeData != null && listEmployeeData.size() > 0) {
                        for (GetEmployeeDataItem employee : listEmployeeData) {
                            employee.setJobId(jobData.getJobId());
                            employee.setUserId(appPreferences.getUserId());
                            employee.setDate("");
                            employee.setOffline(false);

                            employeeSQLiteHelper.insertIntoDB(employee);
                        }
                    }
                }

                // Stores one last sync date per job once the last page is in. getToolList sends
                // this as last_sync_date, so the next list for the same job asks only for changes
                // since now, and its later pages are asked with the same date as page 1.
                ArrayList<GetToolJobSyncData> listJobSyncData = appPreferences.getToolListDataSync();
                if (listJobSyncData != null && listJobSyncData.size() > 0) {
                    boolean isJobFound = false;
                    for (GetToolJobSyncData item : listJobSyncData) {
                        if (item.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                            item.setLastSyncDate(dateTimeFormat.format(new Date()));
                            isJobFound = true;
                            break;
                        }
                    }
                    if (!isJobFound) {
                        listJobSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                    }
                } else {
                    listJobSyncData = new ArrayList<>();
                    listJobSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                }
                if (pageno >= totalpage) {
                    appPreferences.putToolListDataSync(new Gson().toJson(listJobSyncData));
                }
                // The list is rebuilt after each page, so tools appear while later pages are still
                // loading.
                getToolListOffline();
                // Every page is synced: the next one is asked for as soon as this one is stored.
                if (pageno < totalpage) {
                    loadMoreToolList();
                }
            } else {
                // A failed status still rebuilds the list from what the table already holds.
                getToolListOffline();
            }

        } else if (body instanceof SubmitScanToolResponse) {
            SubmitScanToolResponse objResponse = (SubmitScanToolResponse) body;
            Log.d("Scan Tool Response", new Gson().toJson(objResponse));

            // On success the pending scans are always written as online rows and cleared. Only the
            // screen that opens next depends on isNewTool.
            if (objResponse.getStatus() == 1) {
                hidePopup();
                // isNewTool marks this scan report as the one sent right after a server-side new
                // tool. That case stores and clears the pending scans it carried and opens the
                // condition screen for the new tool instead of the assign screen.
                if (isNewTool) {
                    isNewTool = false;
                    updateScanToolStatus(false);
                    if (submitNewToolResponse != null && submitNewToolResponse.getData() != null) {
                        Intent intent = new Intent(AssignToolsListActivity.this, ToolConditionActivity.class);
                        intent.putExtra("selectedTool", new Gson().toJson(submitNewToolResponse.getData()));
                        startActivity(intent);
                    }
                } else {
                    updateScanToolStatus(false);
                    // Opens the assign screen with the list as JSON, but only when it is not
                    // empty.
                    if (listAssignTools != null && listAssignTools.size() > 0) {
                        Intent intent = new Intent(AssignToolsListActivity.this, AssignToolsToUserActivity.class);
                        intent.putExtra("selectedAssignTools", new Gson().toJson(listAssignTools));
                        startActivity(intent);
                    }
                }
            } else {
                // A failed report is no longer the one right after a new tool.
                isNewTool = false;
                CommonFunctions.displayDialog(AssignToolsListActivity.this, objResponse.getMessage());
            }
        } else if (body instanceof SubmitNewToolResponse) {
            SubmitNewToolResponse objResponse = (SubmitNewToolResponse) body;
            // Kept even on failure; only the scan-report branch reads it, after isNewTool has been
            // set.
            submitNewToolResponse = objResponse;
            Log.d("New Tool Response", new Gson().toJson(objResponse));

            if (objResponse.getStatus() == 1) {
                if (objResponse.getData() != null) {
                    isNewTool = true;
                    hidePopup();
                    // Queues a scan record for the server-created tool and sends the report at
                    // once. Any earlier pending scans travel in the same report.
                    Map<String, String> mapData = new HashMap<>();
                    mapData.put("toolId", objResponse.getData().getToolId());
                    mapData.put("userId", appPreferences.getUserId());
                    mapData.put("createdOn", dateTimeFormat.format(new Date()));
                    mapData.put("scanDate", dateTimeFormat.format(new Date()));
                    mapData.put("jobId", jobData.getJobId());
                    mapData.put("employeeId", "0");
                    mapData.put("assignBy", appPreferences.getUserId());
                    listNewScanTools.add(mapData);

                    if (!listScannedTools.contains(objResponse.getData().getToolCode())) {
                        listScannedTools.add(objResponse.getData().getToolCode());
                    }

                    sendScanToolReport();
                    getToolListOffline();
                }
            } else {
                CommonFunctions.displayDialog(AssignToolsListActivity.this, objResponse.getMessage());
            }
        } else if (body instanceof CheckToolAssignmentResponse) {
            CheckToolAssignmentResponse objResponse = (CheckToolAssignmentResponse) body;
            Log.d("Check Tool Response", new Gson().toJson(objResponse));

            // Success opens the condition screen for the tapped tool. Otherwise the message is
            // shown, and its Ok button reloads the list.
            if (objResponse.getStatus() == 1) {
                Intent intent = new Intent(AssignToolsListActivity.this, ToolConditionActivity.class);
                intent.putExtra("selectedTool", new Gson().toJson(selectedToolItem));
                startActivity(intent);
            } else {
                new AlertDialog.Builder(this).setTitle("Alert").setMessage(objResponse.getMessage())
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                initialToolList();
                            }
                        }).show();
            }
        }

        isLoading = false;
    }

    /**
     * A missing camera is ignored.
     */
    @Override
    public void cameraNotFound() {

    }

    /**
     * A frame without a QR code is ignored, and the reader keeps scanning.
     */
    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    /**
     * Starts the session over: scanned, removed and pending records are all dropped before the
     * list is reloaded.
     */
    public void refreshAssignToolList() {
        listAssignTools.clear();
        listScannedTools.clear();
        listDeletedTools.clear();
        listNewScanTools.clear();
        listAllToolData.clear();
        listUserToolData.clear();

        initialToolList();
    }

    /**
     * Reloads the list but keeps the session's scanned, removed and pending lists.
     */
    public void refreshToolList() {
        initialToolList();
    }

    /**
     * Online, unsynced scans are pushed first. When that call returns false the list loads at
     * once; otherwise the SubmitScanToolUnSyncResponse branch of responseResult loads it. Offline,
     * the list is rebuilt from the table.
     */
    private void syncToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            if (!CommonFunctions.sendScanToolReportUnsync(this, true)) {
                initialToolList();
            }
        } else {
            getToolListOffline();
        }
    }

    /**
     * Online, paging starts at page 1 and the visible list and adapter are emptied before the
     * request. Offline, only the table rebuild runs.
     */
    private void initialToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            pageno = 1;
            isLoading = false;
            listAssignTools.clear();
            adapter.clearAllData();
            getToolList();
        } else {
            getToolListOffline();
        }
    }

    public void getToolList() {
        try {
            isLoading = true;
            String lastSyncDate = "";
            // Uses the last sync date stored for this job, or an empty string when the job has
            // none.
            ArrayList<GetToolJobSyncData> listJobSyncData = appPreferences.getToolListDataSync();
            if (listJobSyncData != null && listJobSyncData.size() > 0) {
                for (GetToolJobSyncData item : listJobSyncData) {
                    if (item.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                        lastSyncDate = item.getLastSyncDate();
                        break;
                    }
                }
            }

            Map<String, String> params = new HashMap<>();
            params.put("action", "toolData");
            params.put("userId", appPreferences.getUserId());
            params.put("jobId", jobData.getJobId());
            params.put("employeeId", "0");
            params.put("pageNo", "" + pageno);
            params.put("last_sync_date", lastSyncDate);
            Log.d("Tool List Request", params.toString());
            // The token is added after the log line, so the logged parameters do not include it.
            params.put("token", CommonFunctions.getSessionToken(AssignToolsListActivity.this));

            // The reply comes back through responseResult, where the GetToolListInfo branch stores
            // it and asks for the next page.
            new VolleyJSONCaller(AssignToolsListActivity.this, "toolData", "https://api.timeclock-backend.example/tool_api.php", params, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the in-memory lists from the table for the job. Rows whose code was removed are
     * dropped, and only rows whose code was scanned this session are kept, in scan order. If the
     * table has no rows for the job, the visible list is left as it was.
     */
    public void getToolListOffline() {
        try {
            listAllToolData.clear();
            listUserToolData.clear();

            ArrayList<GetToolAllToolDataItem> list = toolSQLiteHelper.getToolReScanListByJob("", jobData.getJobId(), false);
            if (list != null && list.size() > 0) {
                for (GetToolAllToolDataItem item : list) {
                    listAllToolData.add(item);
                    // Returned rows, rows held for a non-zero employee and unassigned rows stay
                    // out of the user list.
                    if (!item.isReturned() && item.getEmployeeId().equalsIgnoreCase("0") && item.isAssigned()) {
                        listUserToolData.add(item);
                    }
                }

                // Works on a copy so removals do not disturb the loop over listAllToolData.
                ArrayList<GetToolAllToolDataItem> listTool = (ArrayList<GetToolAllToolDataItem>) listAllToolData.clone();
                for (String toolCode : listDeletedTools) {
                    for (GetToolAllToolDataItem item : listAllToolData) {
                        if (item.getToolCode().equalsIgnoreCase(toolCode)) {
                            listTool.remove(item);
                        }
                    }
                }

                ArrayList<GetToolAllToolDataItem> listAssignTool = new ArrayList<>();
                // The outer loop follows scan order, so scanning B and then A lists B first. Two
                // rows that share a code both appear.
                for (String toolCode : listScannedTools) {
                    for (GetToolAllToolDataItem item : listTool) {
                        if (item.getToolCode().equalsIgnoreCase(toolCode)) {
                            listAssignTool.add(item);
                        }
                    }
                }
                // Clearing and refilling keeps the instance the adapter holds, so
                // notifyDataSetChanged is enough.
                listAssignTools.clear();
                listAssignTools.addAll(listAssignTool);
                adapter.notifyDataSetChanged();

                // Offline, the list is saved so Assign can be used later and
                // getUnAssignOfflineToolList can restore it on the next start.
                if (!CommonFunctions.isConnectedToInternet(this)) {
                    appPreferences.putOfflineAssignToolListDataSync(new Gson().toJson(listAssignTools));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the tool-list reply only while pageno is below totalpage; with totalpage 3,
     * pages 1, 2 and 3 are requested one after another.
     */
    private void loadMoreToolList() {
        pageno++;
        getToolList();
    }

    /**
     * Restores the list saved while offline. Each saved tool of the current job is treated like a
     * fresh scan, with new timestamps, while tools of other jobs are skipped. The saved list
     * itself is not cleared here.
     */
    public void getUnAssignOfflineToolList() {
        ArrayList<GetToolAllToolDataItem> listOfflineToolSyncData = appPreferences.getOfflineAssignToolListDataSync();
        if (listOfflineToolSyncData != null && listOfflineToolSyncData.size() > 0) {
            for (GetToolAllToolDataItem item : listOfflineToolSyncData) {
                if (item.getJobId().equalsIgnoreCase(jobData.getJobId())) {

                    item.setAssigned(true);
                    item.setOffline(false);

                    int index = 0;
                    for (GetToolAllToolDataItem userTool : listUserToolData) {
                        if (userTool.getToolId().equalsIgnoreCase(item.getToolId())) {
                            listUserToolData.set(index, item);
                            break;
                        }
                        index++;
                    }

                    if (index == listUserToolData.size()) {
                        listUserToolData.add(0, item);
                    }

                    Map<String, String> mapData = new HashMap<>();
                    mapData.put("toolId", item.getToolId());
                    mapData.put("userId", appPreferences.getUserId());
                    mapData.put("createdOn", dateTimeFormat.format(new Date()));
                    mapData.put("scanDate", dateTimeFormat.format(new Date()));
                    mapData.put("jobId", jobData.getJobId());
                    mapData.put("employeeId", "0");
                    mapData.put("assignBy", appPreferences.getUserId());
                    listNewScanTools.add(mapData);

                    if (!listScannedTools.contains(item.getToolCode())) {
                        listScannedTools.add(item.getToolCode());
                    }

                    toolSQLiteHelper.updateToolJobId(jobData.getJobId(), item.getToolId());
                }
            }

            getToolListOffline();
        }
    }

    public void sendNewToolReport() {
        // Offline, the tool is created as a local row and queued as a scan. Online, an addTool
        // request is sent, and the reply's branch in responseResult queues the scan.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            GetToolAllToolDataItem objData = new GetToolAllToolDataItem();
            objData.setScanType("addTool");
            objData.setCompanyId(appPreferences.getCompanyId());
            objData.setUserId(appPreferences.getUserId());
            objData.setJobId(jobData.getJobId());
            objData.setDescription(etDescription.getText().toString().trim());
            objData.setSrNo(etSN.getText().toString().trim());
            objData.setCost(etCost.getText().toString().trim());
            objData.setEqNumber(etEQ.getText().toString().trim());
            objData.setPurchaseOrder(etPO.getText().toString().trim());
            objData.setPurchaseDate(etPODate.getText().toString().trim());
            objData.setToolCode(etQR.getText().toString().trim());

            // A category is used only if one was picked and the field is not blank. Picking one,
            // then clearing the field and leaving it, sends "0".
            if (selectCategoryItem != null && !etCategory.getText().toString().trim().isEmpty()) {
                objData.setCategoryId(selectCategoryItem.getId());
            } else {
                objData.setCategoryId("0");
            }

            objData.setLastSyncDate(dateTimeFormat.format(new Date()));
            objData.setAssigned(true);
            objData.setOffline(false);
            objData.setReScanRequired("no");
            objData.setReturned(true);
            objData.setEmployeeId("0");
            objData.setCreatedOn(dateTimeFormat.format(new Date()));
            // the offline tool takes the row id of its first insert as its tool id
            objData.setToolId("0");
            objData.setToolId(Long.toString(toolSQLiteHelper.insertIntoDB(objData)));
            toolSQLiteHelper.insertIntoDB(objData);

            hidePopup();
            Map<String, String> mapData = new HashMap<>();
            mapData.put("toolId", objData.getToolId());
            mapData.put("userId", appPreferences.getUserId());
            mapData.put("createdOn", dateTimeFormat.format(new Date()));
            mapData.put("scanDate", dateTimeFormat.format(new Date()));
            mapData.put("jobId", jobData.getJobId());
            mapData.put("employeeId", "0");
            mapData.put("assignBy", appPreferences.getUserId());
            listNewScanTools.add(mapData);

            if (!listScannedTools.contains(objData.getToolCode())) {
                listScannedTools.add(objData.getToolCode());
            }

            // Offline, sendScanToolReport writes the queued scans into their rows as offline
            // records and clears the queue before the list is rebuilt.
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                sendScanToolReport();
                getToolListOffline();
            } else {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        } else {
            // The reply arrives as a SubmitNewToolResponse.
            isLoading = true;
            Map<String, String> params = new HashMap<>();
            params.put("action", "addTool");
            params.put("companyId", appPreferences.getCompanyId());
            params.put("userId", appPreferences.getUserId());
            params.put("jobId", jobData.getJobId());
            params.put("description", etDescription.getText().toString().trim());
            params.put("srNo", etSN.getText().toString().trim());
            params.put("cost", etCost.getText().toString().trim());
            params.put("eqNumber", etEQ.getText().toString().trim());
            params.put("purchaseOrder", etPO.getText().toString().trim());
            params.put("purchaseDate", etPODate.getText().toString().trim());
            params.put("toolCode", etQR.getText().toString().trim());

            if (selectCategoryItem != null && !etCategory.getText().toString().trim().isEmpty()) {
                params.put("categoryId", selectCategoryItem.getId());
            } else {
                params.put("categoryId", "0");
            }

            Log.d("New Tool Request", params.toString());
            params.put("token", CommonFunctions.getSessionToken(AssignToolsListActivity.this));

            new VolleyJSONCaller(AssignToolsListActivity.this, "addTool", "https://api.timeclock-backend.example/tool_api.php", params, Request.Method.POST).execute();
        }
    }

    /**
     * Offline, the pending scans are stored locally as offline rows and cleared. Online, the whole
     * pending list is sent as one JSON array, and it is cleared only when a success reply arrives;
     * after a failure the scans stay queued.
     */
    public void sendScanToolReport() {
        if (!CommonFunctions.isConnectedToInternet(this)) {
            updateScanToolStatus(true);
        } else {
            isLoading = true;
            Map<String, String> params = new HashMap<>();
            params.put("action", "scanTool");
            params.put("toolDataArray", new Gson().toJson(listNewScanTools));
            Log.d("Scan Tool Request", params.toString());
            params.put("token", CommonFunctions.getSessionToken(AssignToolsListActivity.this));

            new VolleyJSONCaller(AssignToolsListActivity.this, "scanTool", "https://api.timeclock-backend.example/tool_api.php", params, Request.Method.POST).execute();
        }
    }

    /**
     * selectedToolItem and jobData must both be set before this is called; the reply arrives as a
     * CheckToolAssignmentResponse.
     */
    public void checkToolAssignment() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("action", "checkToolAssignment");
        params.put("toolId", selectedToolItem.getToolId());
        params.put("userId", appPreferences.getUserId());
        params.put("jobId", jobData.getJobId());
        Log.d("Check Tool Request", params.toString());
        params.put("token", CommonFunctions.getSessionToken(AssignToolsListActivity.this));

        new VolleyJSONCaller(AssignToolsListActivity.this, "checkToolAssignment", "https://api.timeclock-backend.example/tool_api.php", params, Request.Method.POST).execute();
    }
}

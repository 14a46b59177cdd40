/*
 * Checks tools out to employees on the selected job by QR scan: first an employee badge is read
 * and matched against the local employee table, then each tool code read is tied to that employee,
 * sent to the server when online or written locally as offline when not. onCreate loads the job
 * from preferences, wires the views and calls syncToolList, which either pushes unsynced scans or
 * asks for page 1 of the tool list. Every server reply comes back into responseResult, which
 * dispatches on the reply's class, writes tools and employees into the two SQLite helpers and then
 * calls getToolListOffline to rebuild the on-screen list from the local store. isEmp decides
 * whether a read code is a badge or a tool, selectedEmployee must be set before tools are scanned
 * or removed, and pageno, totalpage and isLoading drive paging from the list's scroll listener.
 */
package com.weltevo.timeclock;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import belka.us.androidtoggleswitch.widgets.BaseToggleSwitch;
import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.weltevo.timeclock.adapters.CheckoutToolDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.weltevo.timeclock.model.EmployeeImageResponse;
import com.weltevo.timeclock.model.GetEmployeeDataItem;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.GetToolJobSyncData;
import com.weltevo.timeclock.model.GetToolListInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.RemoveToolResponse;
import com.weltevo.timeclock.model.SubmitScanToolResponse;
import com.weltevo.timeclock.model.SubmitScanToolUnSyncResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.EmployeeSQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.ToolSQLiteHelper;
import com.weltevo.timeclock.volley.LatestReplies;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * responseResult receives the reply objects of the network calls made with this activity, and
 * onQRCodeRead receives the decoder's reads; both run the flow forward from here.
 */
public class CheckoutActivity extends AppCompatActivity implements Constants, ResponseResult, QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the activity is
     * created and after it is destroyed.
     */
    private static CheckoutActivity reference;
    /**
     * The same pattern writes createdOn, scanDate and sync stamps and parses createdOn back in the
     * removal check, so a value written here always parses there.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Request codes for the photo picker; onActivityResult ignores any other code.
     */
    private static final int PICK_CAMERA_REQUEST = 0;
    private static final int PICK_FILE_REQUEST = 1;
    private AppPreferences appPreferences;
    private JobData jobData;
    private EmployeeSQLiteHelper employeeSQLiteHelper;
    private ToolSQLiteHelper toolSQLiteHelper;
    private RecyclerView recyclerView;
    private CheckoutToolDataAdapter adapter;
    /**
     * Holds at most one entry, the path or URI of the chosen employee photo, because it is cleared
     * before each add.
     */
    private ArrayList<String> listToolImagesLive = new ArrayList<>();
    /**
     * The same list object is handed to the adapter, so edits here followed by a notify call
     * update the rows; the scroll listener compares its last index to the last visible row.
     */
    private ArrayList<GetToolAllToolDataItem> listUserToolData = new ArrayList<>();
    private TextView jobNumberTextView;
    /**
     * Queue of scan records, each a map of toolId, userId, createdOn, scanDate, jobId, employeeId
     * and assignBy; sent as one JSON array and cleared only by updateScanToolStatus after they are
     * written locally.
     */
    ArrayList<Map<String, String>> listNewScanTools = new ArrayList<>();
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    int month, dayOfMonth, year;

    /**
     * Milliseconds mLoadCamera waits after being posted.
     */
    private static final int CAMERA_DELAY = 100;
    /**
     * Request code for the photo permissions; the camera-only request uses 101, so
     * onRequestPermissionsResult can tell the two apart.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private ToggleSwitch toggleEmpTool;
    /**
     * Built on the thread that creates the activity, so posted runnables such as mLoadCamera run
     * on that thread.
     */
    private Handler mHandler = new Handler();
    private QRCodeReaderView qrDecoderView;
    private QRCodeReaderView.OnQRCodeReadListener qrListener;
    private View placeHolderView;
    /**
     * Null until a badge matches a local employee and again after resetEmployee; scanQRCode,
     * removeTool and uploadEmployeeImage read its id directly, while getToolList sends "0" and
     * getToolListOffline does nothing when it is null.
     */
    private GetEmployeeDataItem selectedEmployee;
    /**
     * The tool picked in the removal dialog; removeTool and updateRemoveToolStatus both read it,
     * so it is set before removeTool is called.
     */
    private GetToolAllToolDataItem selectedToolItem = null;
    private RelativeLayout rlEmployee;
    /**
     * Remembers the flag of the last getToolList call, so the list reply handler can pass it on to
     * getToolListOffline; true only for the request sent right after a badge scan.
     */
    private boolean toshow = false;
    /**
     * Only the reply to the last list request is handled: a reply to a request sent before a newer
     * one (the list asked again for a scanned employee) is dropped, so it is not stored as that
     * employee's.
     */
    private final LatestReplies listReplies = new LatestReplies();
    /**
     * Checks the camera permission each time it runs; when missing it asks for it with code 101,
     * and a grant then starts the camera from onRequestPermissionsResult.
     */
    private final Runnable mLoadCamera = new Runnable() {
        @Override
        public void run() {

            if (ContextCompat.checkSelfPermission(CheckoutActivity.this,
                    android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                requestForCameraPermission();
            }
        }
    };

    /**
     * Page of the tool list last asked for; reset to 1 by initialToolList and advanced by
     * loadMoreToolList.
     */
    private int pageno = 1;
    /**
     * Page count from the last list reply; paging stops once pageno reaches it.
     */
    private int totalpage = 1;
    /**
     * True while a request is in flight so the scroll listener does not ask for another page;
     * responseResult clears it after every reply.
     */
    private boolean isLoading = false;
    /**
     * True means the next code read is a badge, false means it is a tool code.
     */
    private boolean isEmp = true;

    public static CheckoutActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        // Stored before anything else runs, so getInstance already returns this activity during
        // initObjects and the first sync.
        reference = this;

        toolSQLiteHelper = ToolSQLiteHelper.getInstance(this);
        employeeSQLiteHelper = EmployeeSQLiteHelper.getInstance(this);

        appPreferences = new AppPreferences(this);

        // jobData stays null when no job is stored; the requests and local writes that read
        // jobData.getJobId() rely on a job being selected.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        initObjects();

        // Runs after initObjects because the offline path fills the adapter and views created
        // there.
        syncToolList();
    }

    @Override
    protected void onDestroy() {
        try {
            // Cleared so getInstance no longer hands out a destroyed activity.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initObjects() {
        jobNumberTextView = findViewById(R.id.jobNumberTextView);

        if (jobData != null) {
            // Name and number are joined with " - " and parsed as HTML, so entities in either
            // render as text.
            jobNumberTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
        } else {
            jobNumberTextView.setText(getString(R.string.job_not_found));
        }

        TextView headerTextView = findViewById(R.id.headerTextView);
        // Tablets show the title string as is; other devices parse it as HTML first.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_checkout));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_checkout)));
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

        findViewById(R.id.mainLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        toggleEmpTool = findViewById(R.id.switchEmpTool);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.proxima_nova_semibold);
        CommonFunctions.replaceFonts(toggleEmpTool, typeface);

        // Starts on position 0, badge mode, and stays disabled until an employee's tools are
        // shown; getToolListOffline enables it and moves it to position 1.
        toggleEmpTool.setCheckedTogglePosition(isEmp ? 0 : 1, true);
        enableDisableView(toggleEmpTool, false);
        // Choosing position 0 switches to badge mode and restarts the camera; any other change
        // switches to tool mode without starting the camera.
        toggleEmpTool.setOnToggleSwitchChangeListener(new BaseToggleSwitch.OnToggleSwitchChangeListener() {
            @Override
            public void onToggleSwitchChangeListener(int position, boolean isChecked) {
                if (position == 0 && isChecked) {
                    isEmp = true;
                    mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
                } else {
                    isEmp = false;
                }
            }
        });

        // Restarts the camera to read again in the current mode.
        findViewById(R.id.tvQrReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        });

        findViewById(R.id.tvScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetEmployee();
            }
        });

        findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopCamera();
            }
        });

        // Works only while connected. If none of the three permissions is granted, it opens the
        // picker when a rationale should be shown for all three and otherwise asks for all three
        // with REQUEST_PERMISSIONS; if any of them is granted, the picker opens at once.
        findViewById(R.id.tvEmpPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonFunctions.isConnectedToInternet(CheckoutActivity.this)) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(CheckoutActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(CheckoutActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(CheckoutActivity.this, Manifest.permission.CAMERA)) {
                            chooseImage(CheckoutActivity.this);
                        } else {
                            ActivityCompat.requestPermissions(CheckoutActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_PERMISSIONS);
                        }
                    } else {
                        Log.e("Else", "Else");
                        chooseImage(CheckoutActivity.this);
                    }
                }
            }
        });

        // The back camera is used and this activity is the read listener; startCamera and
        // stopCamera detach and reattach it around preview changes.
        qrDecoderView = findViewById(R.id.qrdecoderview);
        qrDecoderView.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
        qrListener = this;
        qrDecoderView.setOnQRCodeReadListener(this);

        placeHolderView = findViewById(R.id.placeHolderView);

        recyclerView = findViewById(R.id.recyclerView);
        // Row taps do nothing; only the remove action is handled.
        adapter = new CheckoutToolDataAdapter(this, listUserToolData, new CheckoutToolDataAdapter.OnMyToolItemClickListener() {
            @Override
            public void onMyToolItemClick(GetToolAllToolDataItem getToolAllToolDataItem) {
            }

            // Elapsed whole minutes since the tool's createdOn come from integer division by 60000
            // ms, so 10 min 59 s gives 10 and may still be removed, while 11 min gives 11 and is
            // refused. A createdOn that fails to parse throws and is swallowed, so the tap has no
            // effect.
            @Override
            public void onRemoveItemClick(int position, GetToolAllToolDataItem getToolAllToolDataItem) {
                try {
                    Date createdOn = dateTimeFormat.parse(getToolAllToolDataItem.getCreatedOn());
                    Date now = new Date();

                    long elapsedMillis = now.getTime() - createdOn.getTime();
                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;

                    long elapsedMinutes = elapsedMillis / minutesInMilli;

                    // A scanned tool can only be removed within 10 minutes of its scan
                    if (elapsedMinutes <= 10) {
                        new AlertDialog.Builder(CheckoutActivity.this)
                                .setTitle("Alert").setMessage("Are you sure you want to remove this tool?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Must be set before removeTool, which reads the tool's id
                                        // and scan date from it.
                                        selectedToolItem = getToolAllToolDataItem;
                                        removeTool();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        CommonFunctions.displayDialog(CheckoutActivity.this, "Time for tool deletion has elapsed.");
                        // Redraws every row so the refused row is shown again as the list holds
                        // it.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Loads the next page when no request is in flight, pages remain and the last row is fully
        // visible; for example with 20 rows, pageno 1 and totalpage 3, row 19 coming fully into
        // view asks for page 2.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (!isLoading) {
                    if (pageno < totalpage && layoutManager != null) {
                        if (layoutManager.findLastCompletelyVisibleItemPosition() == listUserToolData.size() - 1) {
                            loadMoreToolList();
                        }
                    }
                }
            }
        });
        rlEmployee = findViewById(R.id.rlEmployee);
    }

    /**
     * Walks the view tree depth first so every child of a group is switched too, not only the
     * outer view.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    /**
     * Stops the preview whenever the activity leaves the foreground; mLoadCamera must be posted
     * again to resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    /**
     * Detaches the listener while the preview is stopped and restarted, so no read arrives
     * mid-restart, then shows the decoder in place of the placeholder. Any exception is swallowed,
     * leaving the views as they were when it was thrown.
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
            qrDecoderView.setOnQRCodeReadListener(this);

            placeHolderView.setVisibility(View.GONE);
            qrDecoderView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Detaching the listener before stopping means no further reads are delivered until
     * startCamera attaches it again.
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

    public void onQRCodeReadStatic(String text) {
        Log.e("QR text", text);
    }

    /**
     * Stops the camera first so the same code is not read again while this one is handled; each
     * read path restarts the camera itself when it is done.
     */
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        Log.e("QR text", text);
        stopCamera();
        if (isEmp) {
            scanQREmpCode(text);
        } else {
            scanQRCode(text);
        }
    }

    private void requestForCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 101 is the camera-only request from mLoadCamera; a denial leaves the camera
        // stopped.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            }
        } else if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first result is checked, which for this request is the write-storage
            // permission, the first in the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseImage(CheckoutActivity.this);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On failure focus is moved to the drawer layout instead.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception ignored) {
            findViewById(R.id.drawer_layout).requestFocus();
        }
    }

    /**
     * A badge must contain ';' and the employee number is the trimmed text before the first one,
     * so "1234 ;rest" gives "1234". The number is then checked for format and looked up in the
     * local table for the current company; a match selects the employee and asks for their tools
     * with toshow true.
     */
    public void scanQREmpCode(String scannedCode) {
        if (scannedCode == null || !scannedCode.contains(";")) {
            showInvalidEmp();
            return;
        }
        String[] tokens = scannedCode.split(";");
        String empNumber = tokens[0].trim();
        //check employee number is valid or not
        if (CommonFunctions.isCorrectQRFormat(empNumber)) {
            //check employee is available in db or not
            GetEmployeeDataItem employeesData = employeeSQLiteHelper.getEmpDetailByNumber(empNumber, appPreferences.getCompanyId());
            if (employeesData != null) {
                selectedEmployee = employeesData;
                getToolList(true);
            } else {
                showInvalidEmp();
            }
        } else {
            showInvalidEmp();
        }
    }

    /**
     * Dismissing the dialog by any means resets to badge scanning.
     */
    public void showInvalidEmp() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name)).setMessage("Employee not available.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resetEmployee();
                    }
                }).show();
    }

    /**
     * Returns the screen to badge scanning: camera restarts, toggle back to position 0 and
     * disabled, employee panel and list hidden, selection and rows cleared.
     */
    public void resetEmployee() {
        mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
        toggleEmpTool.setCheckedTogglePosition(0, true);
        enableDisableView(toggleEmpTool, false);
        rlEmployee.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        selectedEmployee = null;
        listUserToolData.clear();
        adapter.clearAllData();
    }

    /**
     * Looks the code up in the local tool table for the current company. A known tool replaces the
     * row with the same toolId, matched case-insensitively, or is added at the top, then a scan
     * record is queued and the queue is sent.
     */
    public void scanQRCode(String scannedCode) {
        //check tool is available or not using tool code
        GetToolAllToolDataItem getToolAllToolDataItem = toolSQLiteHelper.getToolDetailByCode(scannedCode.trim(), appPreferences.getCompanyId());
        if (getToolAllToolDataItem != null) {
            // Marked assigned and online for display; the stored row is updated by
            // updateScanToolStatus once the send succeeds or the device is found offline.
            getToolAllToolDataItem.setAssigned(true);
            getToolAllToolDataItem.setOffline(false);

            int pos = 0;
            boolean found = false;
            for (GetToolAllToolDataItem toolData : listUserToolData) {
                if (toolData.getToolId().equalsIgnoreCase(getToolAllToolDataItem.getToolId())) {
                    listUserToolData.set(pos, getToolAllToolDataItem);
                    adapter.notifyItemChanged(pos);
                    found = true;
                    break;
                }
                pos++;
            }

            if (!found) {
                listUserToolData.add(0, getToolAllToolDataItem);
                adapter.notifyDataSetChanged();
            }

            Map<String, String> param = new HashMap<>();
            param.put("toolId", getToolAllToolDataItem.getToolId());
            param.put("userId", appPreferences.getUserId());
            param.put("createdOn", dateTimeFormat.format(new Date()));
            param.put("scanDate", dateTimeFormat.format(new Date()));
            // Both the job and the selected employee are read here, so tool scans need both to be
            // set.
            param.put("jobId", jobData.getJobId());
            param.put("employeeId", selectedEmployee.getEmployeeId());
            param.put("assignBy", appPreferences.getUserId());
            listNewScanTools.add(param);

            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                sendScanToolReport();
            } else {
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            }
        } else {
            // Yes restarts the camera for another try; No leaves it stopped until another action
            // restarts it.
            new AlertDialog.Builder(this)
                    .setTitle("Alert").setMessage("Tool Not Found. Do you want to try again?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Writes every queued scan into the local tool table: the stored tool is fetched by id, marked
     * assigned to the record's employee on this job with the record's createdOn, and flagged
     * offline when isoffline is true. The queue is then cleared and the list rebuilt; an exception
     * before the clear leaves the queue as it was.
     */
    public void updateScanToolStatus(final boolean isoffline) {
        try {
            if (listNewScanTools != null && listNewScanTools.size() > 0) {
                for (Map<String, String> scanData : listNewScanTools) {
                    GetToolAllToolDataItem getToolAllToolDataItem = toolSQLiteHelper.getToolDetailById(scanData.get("toolId"), "", "");

                    if (getToolAllToolDataItem != null) {

                        getToolAllToolDataItem.setAssigned(true);
                        getToolAllToolDataItem.setJobId(jobData.getJobId());
                        getToolAllToolDataItem.setUserId(appPreferences.getUserId());
                        getToolAllToolDataItem.setCreatedOn(scanData.get("createdOn"));
                        getToolAllToolDataItem.setReScanRequired("no");
                        getToolAllToolDataItem.setReturned(false);
                        getToolAllToolDataItem.setCreatedOn(scanData.get("createdOn"));
                        getToolAllToolDataItem.setEmployeeId(scanData.get("employeeId"));
                        getToolAllToolDataItem.setOffline(isoffline);
                        toolSQLiteHelper.insertIntoDB(getToolAllToolDataItem);
                    }
                }

                listNewScanTools.clear();
                getToolListOffline(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, the tool keeps scanType "removeTool" with user, employee, job and time, and
     * getToolListOffline hides such rows. Online, scan type and time are cleared and the employee
     * set to "0". Both paths mark it unassigned, returned and not needing rescan, then rebuild the
     * list.
     */
    public void updateRemoveToolStatus(boolean isoffline) {
        try {

            if (selectedToolItem != null) {
                if (isoffline) {
                    selectedToolItem.setScanType("removeTool");
                    selectedToolItem.setUserId(appPreferences.getUserId());
                    selectedToolItem.setEmployeeId(selectedEmployee.getEmployeeId());
                    selectedToolItem.setJobId(jobData.getJobId());
                    selectedToolItem.setCreatedOn(dateTimeFormat.format(new Date()));
                } else {
                    selectedToolItem.setScanType("");
                    selectedToolItem.setCreatedOn("");
                    selectedToolItem.setEmployeeId("0");
                }
                selectedToolItem.setAssigned(false);
                selectedToolItem.setOffline(isoffline);
                selectedToolItem.setReScanRequired("no");
                selectedToolItem.setReturned(true);
                toolSQLiteHelper.insertIntoDB(selectedToolItem);

                getToolListOffline(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the reply's class; each branch handles one request type built in this class or
     * in the unsync call.
     */
    @Override
    public void responseResult(Object object) {
        // On status 1 the locally pending scans are marked synced and the pending preference is
        // cleared; either way page 1 of the tool list is fetched next.
        if (object instanceof SubmitScanToolUnSyncResponse) {
            SubmitScanToolUnSyncResponse response = (SubmitScanToolUnSyncResponse) object;
            Log.d("Checkout UnSync Resp", new Gson().toJson(response));
            if (response.getStatus() == 1) {

                toolSQLiteHelper.updateToolsSyncedRecords();
                appPreferences.removeCurrentToolsSyncedRecords();
            }

            initialToolList();
        } else if (object instanceof GetToolListInfo) {

            GetToolListInfo getToolListInfo = (GetToolListInfo) object;
            Log.d("Tool List Response", new Gson().toJson(getToolListInfo));
            if (getToolListInfo.getStatus() == 1) {
                // Refreshed from every page, so the scroll listener always compares against the
                // latest count.
                totalpage = getToolListInfo.getData().getTotNumOfPage();
                // One stamp per reply, written on every tool stored from it.
                String last_sync_date = dateTimeFormat.format(new Date());
                if (getToolListInfo.getData().getAllToolData() != null) {
                    ArrayList<GetToolAllToolDataItem> listDeletedTools = getToolListInfo.getData().getAllToolData().getDeleted();

                    // Deleted tools are removed from the local table before added or updated ones
                    // are written.
                    if (listDeletedTools != null && listDeletedTools.size() > 0) {
                        toolSQLiteHelper.deleteToolsbyIds(listDeletedTools);
                    }
                    ArrayList<GetToolAllToolDataItem> listToolsAllToolData = getToolListInfo.getData().getAllToolData().getAdded_updated();
                    if (listToolsAllToolData != null && listToolsAllToolData.size() > 0) {
                        for (GetToolAllToolDataItem getToolAllToolDataItem : listToolsAllToolData) {
                            // Page 1 writes every added or updated tool as unassigned, returned
                            // and with employee "0", so it starts each full sync from a clean
                            // state. Later pages must not do this to tools already stored, or they
                            // would undo the assignments page 1 set; a tool not stored yet is
                            // written the same way as on page 1.
                            if (pageno == 1 || toolSQLiteHelper.getToolDetailById(getToolAllToolDataItem.getToolId(), "", "") == null) {
                                getToolAllToolDataItem.setLastSyncDate(last_sync_date);
                                getToolAllToolDataItem.setJobId(jobData.getJobId());
                                getToolAllToolDataItem.setUserId(appPreferences.getUserId());
                                getToolAllToolDataItem.setAssigned(false);
                                getToolAllToolDataItem.setOffline(false);
                                getToolAllToolDataItem.setReScanRequired("no");
                                getToolAllToolDataItem.setReturned(true);
                                getToolAllToolDataItem.setEmployeeId("0");

                                toolSQLiteHelper.insertIntoDB(getToolAllToolDataItem);
                            } else {
                                // Fetched by user and job; only the sync stamp and company id are
                                // refreshed, so the stored assignment fields stay as they are.
                                GetToolAllToolDataItem storedTool = toolSQLiteHelper.getToolDetailById(getToolAllToolDataItem.getToolId()
                                        , appPreferences.getUserId(), jobData.getJobId());
                                if (storedTool != null) {
                                    storedTool.setLastSyncDate(last_sync_date);
                                    storedTool.setCompanyId(getToolAllToolDataItem.getCompanyId());
                                    toolSQLiteHelper.insertIntoDB(storedTool);
                                }
                            }
                        }
                    }
                } else {
                    // On page 1 with no tool changes, the same clean state is applied by bulk
                    // updates to this user's tools on this job: unassigned, no rescan, returned,
                    // employee "0".
                    if (pageno == 1) {
                        toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateEmployeeId("0", appPreferences.getUserId(), jobData.getJobId());
                    }
                }

                // Tools in the user part of the reply are written with this job, user and sync
                // stamp; they are marked returned when an employee is selected and not returned
                // otherwise, and the other fields are kept as the reply gives them.
                if (getToolListInfo.getData().getUserToolData() != null) {
                    ArrayList<GetToolAllToolDataItem> listToolsUserToolData = getToolListInfo.getData().getUserToolData();
                    if (listToolsUserToolData != null && listToolsUserToolData.size() > 0) {
                        for (GetToolAllToolDataItem getToolAllToolDataItem : listToolsUserToolData) {
                            getToolAllToolDataItem.setLastSyncDate(last_sync_date);
                            getToolAllToolDataItem.setJobId(jobData.getJobId());
                            getToolAllToolDataItem.setUserId(appPreferences.getUserId());
                            getToolAllToolDataItem.setOffline(false);
                            if(selectedEmployee != null) {
                                getToolAllToolDataItem.setReturned(true);
                            } else {
                                getToolAllToolDataItem.setReturned(false);
                            }

                            toolSQLiteHelper.insertIntoDB(getToolAllToolDataItem);
                        }
                    } else {
                        // Page 1 with an empty user list applies the same bulk reset as above.
                        if (pageno == 1) {
                            toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(), jobData.getJobId());
                            toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(), jobData.getJobId());
                            toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(), jobData.getJobId());
                            toolSQLiteHelper.updateEmployeeId("0", appPreferences.getUserId(), jobData.getJobId());
                        }
                    }
                } else {
                    if (pageno == 1) {
                        toolSQLiteHelper.updateAssignStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReScanStatus(0, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateReturnedStatus(1, appPreferences.getUserId(), jobData.getJobId());
                        toolSQLiteHelper.updateEmployeeId("0", appPreferences.getUserId(), jobData.getJobId());
                    }
                }

                try {
                    // Employee changes are applied with deletions first; any exception here is
                    // ignored so the sync stamp and list refresh below still run.
                    if (getToolListInfo.getData().getAllEmployeeData() != null) {
                        ArrayList<GetEmployeeDataItem> listDeletedEmployees = getToolListInfo.getData().getAllEmployeeData().getDeleted();

                        if (listDeletedEmployees != null && listDeletedEmployees.size() > 0) {
                            employeeSQLiteHelper.deleteEmpsbyIds(listDeletedEmployees);
                        }
                        ArrayList<GetEmployeeDataItem> listToolsAllEmployeeData = getToolListInfo.getData().getAllEmployeeData().getAdded_updated();
                        if (listToolsAllEmployeeData != null && listToolsAllEmployeeData.size() > 0) {
                            for (GetEmployeeDataItem getEmployeeDataItem : listToolsAllEmployeeData) {
                                getEmployeeDataItem.setJobId(jobData.getJobId());
                                getEmployeeDataItem.setUserId(appPreferences.getUserId());
                                getEmployeeDataItem.setDate("");
                                getEmployeeDataItem.setOffline(false);
                                employeeSQLiteHelper.insertIntoDB(getEmployeeDataItem);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }

                // The last sync time is kept per job in preferences. The next getToolList for this
                // job sends it as last_sync_date, so only changes since then come back. It is
                // stored once the last page is in, so later pages are asked with the same date as
                // page 1.
                ArrayList<GetToolJobSyncData> listToolJobSyncData = appPreferences.getToolListDataSync();
                // Updates this job's entry when present, compared case-insensitively, or adds one;
                // the list is only written back below.
                if (listToolJobSyncData != null && listToolJobSyncData.size() > 0) {
                    boolean isJobIdFound = false;
                    for (GetToolJobSyncData getToolJobSyncData : listToolJobSyncData) {
                        if (getToolJobSyncData.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                            isJobIdFound = true;
                            getToolJobSyncData.setLastSyncDate(dateTimeFormat.format(new Date()));
                            break;
                        }
                    }
                    if (!isJobIdFound) {
                        listToolJobSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                    }
                } else {
                    listToolJobSyncData = new ArrayList<>();
                    listToolJobSyncData.add(new GetToolJobSyncData(jobData.getJobId(), dateTimeFormat.format(new Date())));
                }
                // With totalpage 3, pages 1 and 2 leave the stored date untouched and page 3
                // writes it.
                if (pageno >= totalpage) {
                    appPreferences.putToolListDataSync(new Gson().toJson(listToolJobSyncData));
                }
                // Redraws from the local store; the status-not-1 branch below does the same, so
                // the screen still shows what is stored.
                getToolListOffline(toshow);
            } else {
                getToolListOffline(toshow);
            }
        } else if (object instanceof EmployeeImageResponse) {
            // On success the photo URL is saved for the selected employee and shown with Glide, or
            // the placeholder when the URL is empty; failure shows the server's message.
            EmployeeImageResponse response = (EmployeeImageResponse) object;
            Log.d("Emp Picture Response", new Gson().toJson(response));
            if (response.getStatus() == 1) {
                try {
                    employeeSQLiteHelper.updateEmployeeImage(response.getData().getEmployeePic(), selectedEmployee.getEmployeeId());

                    if (!response.getData().getEmployeePic().isEmpty()) {
                        Glide.with(this).load(response.getData().getEmployeePic()).placeholder(R.drawable.noimage).into((ImageView) findViewById(R.id.tvEmpPhoto));
                    } else {
                        ((ImageView) findViewById(R.id.tvEmpPhoto)).setImageResource(R.drawable.noimage);
                    }
                } catch (Exception e) {

                }

            } else {
                CommonFunctions.displayDialog(this, response.getMessage());
            }
        } else if (object instanceof RemoveToolResponse) {
            // Status 1 completes the removal locally as an online change.
            RemoveToolResponse response = (RemoveToolResponse) object;
            Log.d("Remove Tool Response", new Gson().toJson(response));
            if (response.getStatus() == 1) {
                try {
                    updateRemoveToolStatus(false);
                } catch (Exception e) {

                }
            } else {
                CommonFunctions.displayDialog(this, response.getMessage());
            }
        } else if (object instanceof SubmitScanToolResponse) {
            // Success writes the queued scans as online and restarts the camera for the next tool;
            // on failure the records stay in listNewScanTools and go out again with the next
            // report.
            SubmitScanToolResponse response = (SubmitScanToolResponse) object;
            Log.d("Scan Tool Response", new Gson().toJson(response));
            if (response.getStatus() == 1) {
                updateScanToolStatus(false);
                mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
            } else {
                CommonFunctions.displayDialog(this, response.getMessage());
            }
        }
        // Cleared after every reply type so scroll paging can resume.
        isLoading = false;
    }

    public void refreshToolList() {
        initialToolList();
    }

    /**
     * Online, the unsync call is tried first; when it returns false the list is fetched here, and
     * when true no fetch is made here and the unsync reply handler calls initialToolList. Offline,
     * only the local store is shown.
     */
    private void syncToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            if (!CommonFunctions.sendScanToolReportUnsync(this, true)) {
                initialToolList();
            }
        } else {
            getToolListOffline(false);
        }
    }

    /**
     * Starts a fresh paged fetch from page 1 and clears isLoading so the request is not held back.
     */
    private void initialToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            pageno = 1;
            isLoading = false;
            getToolList(false);
        } else {
            getToolListOffline(false);
        }
    }

    /**
     * Offline, the list comes from the local store. Online, the request carries this job's stored
     * sync date, or "" when the job has none, the selected employee's id or "0", and the current
     * page.
     */
    public void getToolList(boolean toshow) {
        try {
            this.toshow = toshow;
            if (!CommonFunctions.isConnectedToInternet(this)) {
                getToolListOffline(toshow);
            } else {
                isLoading = true;
                String last_sync_date = "";
                ArrayList<GetToolJobSyncData> listToolJobSyncData = appPreferences.getToolListDataSync();
                if (listToolJobSyncData != null && listToolJobSyncData.size() > 0) {
                    for (GetToolJobSyncData getToolJobSyncData : listToolJobSyncData) {
                        if (getToolJobSyncData.getJobId().equalsIgnoreCase(jobData.getJobId())) {
                            last_sync_date = getToolJobSyncData.getLastSyncDate();
                            break;
                        }
                    }
                }

                Map<String, String> param = new HashMap<>();
                param.put("action", "toolData");
                param.put("userId", appPreferences.getUserId());
                param.put("jobId", jobData.getJobId());
                param.put("employeeId", selectedEmployee != null ? selectedEmployee.getEmployeeId() : "0");
                param.put("pageNo", pageno + "");
                param.put("last_sync_date", last_sync_date);
                Log.d("Tool List Request", param.toString());
                // Added after the request is logged, so the log line does not contain it.
                param.put("token", CommonFunctions.getSessionToken(this));
                new VolleyJSONCaller(this, "toolData", "https://www.fieldservice.example/sr_toolTracker.php", param, Request.Method.POST).replyTo(listReplies.forNext(this)).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a selected employee. Otherwise the rows are rebuilt from this user's
     * tools on this job for that employee, skipping offline removals; with toshow true the
     * employee panel is filled and a dialog offers to start tool scanning.
     */
    public void getToolListOffline(boolean toshow) {
        try {
            if (selectedEmployee != null ) {
                listUserToolData.clear();
                adapter.clearAllData();
                ArrayList<GetToolAllToolDataItem> listUserTool = toolSQLiteHelper.getToolListByEmpId(appPreferences.getUserId(), jobData.getJobId(), selectedEmployee.getEmployeeId());
                if (listUserTool != null && listUserTool.size() > 0) {
                    for (GetToolAllToolDataItem getToolAllToolDataItem : listUserTool) {
                        if(getToolAllToolDataItem.isOffline() && getToolAllToolDataItem.getScanType().equalsIgnoreCase("removeTool")) {
                            continue;
                        }
                        listUserToolData.add(getToolAllToolDataItem);
                    }
                    adapter.notifyDataSetChanged();
                }

                if (toshow) {
                    ((TextView) findViewById(R.id.tvEmpCode)).setText(selectedEmployee.getEmployeeNumber());
                    ((TextView) findViewById(R.id.tvEmpName)).setText(selectedEmployee.getEmployeeName());
                    try {
                        if (!selectedEmployee.getEmployeeImage().isEmpty()) {
                            Glide.with(this).load(selectedEmployee.getEmployeeImage()).placeholder(R.drawable.noimage).into((ImageView) findViewById(R.id.tvEmpPhoto));
                        } else {
                            ((ImageView) findViewById(R.id.tvEmpPhoto)).setImageResource(R.drawable.noimage);
                        }
                    } catch (Exception e) {

                    }
                    // Enables the toggle and moves it to position 1 so the next reads are tool
                    // codes.
                    enableDisableView(toggleEmpTool, true);
                    toggleEmpTool.setCheckedTogglePosition(1, true);
                    rlEmployee.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);

                    new AlertDialog.Builder(this)
                            .setTitle("Successful Employee Scan").setMessage("Do you want to scan tools now?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("Start Over", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    resetEmployee();
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the page only while connected; offline, pageno stays and a later scroll can try
     * again.
     */
    private void loadMoreToolList() {
        if (CommonFunctions.isConnectedToInternet(this)) {
            pageno++;
            getToolList(false);
        }
    }

    /**
     * Offline, the queue is written locally as offline and the camera restarts. Online, the whole
     * queue goes out as one JSON array and its reply is handled in responseResult.
     */
    public void sendScanToolReport() {
        if (!CommonFunctions.isConnectedToInternet(this)) {
            updateScanToolStatus(true);
            mHandler.postDelayed(mLoadCamera, CAMERA_DELAY);
        } else {
            isLoading = true;
            Map<String, String> param = new HashMap<>();
            param.put("action", "scanTool");
            param.put("toolDataArray", new Gson().toJson(listNewScanTools));
            Log.d("Scan Tool Request", param.toString());
            param.put("token", CommonFunctions.getSessionToken(this));
            new VolleyJSONCaller(this, "scanTool", "https://www.fieldservice.example/sr_toolTracker.php", param, Request.Method.POST).execute();
        }
    }

    /**
     * Camera asks for a capture whose result carries a thumbnail bitmap; Gallery asks for a single
     * image through a chooser.
     */
    private void chooseImage(Context context) {
        final CharSequence[] optionsMenu = {"Camera", "Gallery", "Cancel"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setItems(optionsMenu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (optionsMenu[which].equals("Camera")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePicture, PICK_CAMERA_REQUEST);
                } else if (optionsMenu[which].equals("Gallery")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityIfNeeded(Intent.createChooser(intent, "Select Picture"), PICK_FILE_REQUEST);
                } else if (optionsMenu[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the app's files directory; the file is
     * returned even when writing failed.
     */
    private File persistImage(Bitmap bitmap, String name) {
        File filesDir = getApplicationContext().getFilesDir();
        File imageFile = new File(filesDir, name + ".jpg");
        try {
            OutputStream os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return imageFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored.
        if ((requestCode != PICK_CAMERA_REQUEST && requestCode != PICK_FILE_REQUEST) || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_CAMERA_REQUEST) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                // The current time in milliseconds names the file, so each capture gets its own
                // file.
                String imagePath = persistImage(photo, "" + System.currentTimeMillis()).getAbsolutePath();
                listToolImagesLive.clear();
                listToolImagesLive.add(0, imagePath);
            }
        } else if (data.getClipData() != null) {
            int count = data.getClipData().getItemCount();
            for (int i = 0; i < count; i++) {
                String imageUri = data.getClipData().getItemAt(i).getUri().toString();
                listToolImagesLive.clear();
                listToolImagesLive.add(0, imageUri);
            }
        } else {
            String imageUri = data.getData().toString();
            listToolImagesLive.clear();
            listToolImagesLive.add(0, imageUri);
        }
        if (listToolImagesLive != null && listToolImagesLive.size() > 0) {
            uploadEmployeeImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the selected employee's id with every local path in listToolImagesLive as a multipart
     * upload, each named "image-" plus the employee id and the current time in milliseconds; its
     * reply arrives as EmployeeImageResponse.
     */
    public void uploadEmployeeImage() {
        isLoading = true;
        Map<String, String> param = new HashMap<>();
        param.put("action", "editEmployeePic");
        param.put("employeeId", selectedEmployee.getEmployeeId());
        param.put("userId", appPreferences.getUserId());
        param.put("createdOn", dateTimeFormat.format(new Date()));
        Log.d("Emp Picture Request", param.toString());
        param.put("token", CommonFunctions.getSessionToken(this));
        ArrayList<String> listImagePaths = new ArrayList<>();
        ArrayList<String> listImageNames = new ArrayList<>();
        if (listToolImagesLive != null && listToolImagesLive.size() > 0) {
            for (String imagePath : listToolImagesLive) {
                // Only local images need uploading
                if (!imagePath.contains("https:") && !imagePath.contains("http")) {
                    listImagePaths.add(imagePath);
                    listImageNames.add("image-" + selectedEmployee.getEmployeeId() + "-" + System.currentTimeMillis() + ".jpg");
                }
            }
        }
        new VolleyJSONCaller(this, "editEmployeePic", "https://www.fieldservice.example/sr_toolTracker.php", param, listImagePaths, listImageNames, Request.Method.POST, "").executeEmployeePicture();
    }

    /**
     * Offline, the removal is stored locally at once. Online, the server is asked first and the
     * local update waits for a status 1 reply.
     */
    public void removeTool() {
        if (!CommonFunctions.isConnectedToInternet(this)) {
            updateRemoveToolStatus(true);
        } else {
            isLoading = true;
            Map<String, String> param = new HashMap<>();
            param.put("action", "removeTool");
            param.put("employeeId", selectedEmployee.getEmployeeId());
            param.put("userId", appPreferences.getUserId());
            param.put("createdOn", dateTimeFormat.format(new Date()));
            param.put("jobId", jobData.getJobId());
            // The scan date sent is the tool's createdOn, the same time the 10 minute removal
            // check used.
            param.put("scanDate", selectedToolItem.getCreatedOn());
            param.put("toolId", selectedToolItem.getToolId());
            Log.d("Remove Tool Request", param.toString());
            param.put("token", CommonFunctions.getSessionToken(this));
            new VolleyJSONCaller(this, "removeTool", "https://www.fieldservice.example/sr_toolTracker.php", param, Request.Method.POST).execute();
        }
    }

    /**
     * A frame without a QR code needs no handling here.
     */
    @Override
    public void QRCodeNotFoundOnCamImage() {

    }

    @Override
    public void cameraNotFound() {

    }
}

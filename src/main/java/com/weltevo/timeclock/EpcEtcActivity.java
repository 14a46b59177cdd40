/*
 * Runs the screen where a user reports progress on the job stored in preferences. The user picks a
 * floor, then a budget, optionally an area and a sub system, and sets an EPC percentage and the
 * men, days and hours behind an ETC with press-and-hold buttons. The user also answers five option
 * ratings and then sends the report. Server calls go out through VolleyJSONCaller with an action
 * name, and responseResult routes each reply by its type to refill dropdowns or values. Startup
 * runs getFloorAreaList, its reply can lead to selectFloor, and that fires the budget, sub system
 * and EPC/ETC requests. A local SQLite helper keeps one record per sent combination per day, so a
 * repeat send on the same day asks before replacing.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.AreaDataAdapter;
import com.weltevo.timeclock.adapters.BudgetDataAdapter;
import com.weltevo.timeclock.adapters.FloorDataAdapter;
import com.weltevo.timeclock.adapters.OptionItemAdapter;
import com.weltevo.timeclock.adapters.SubSystemDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AreaData;
import com.weltevo.timeclock.model.BudgetData;
import com.weltevo.timeclock.model.BudgetInfo;
import com.weltevo.timeclock.model.FloorAreaInfo;
import com.weltevo.timeclock.model.FloorData;
import com.weltevo.timeclock.model.GetEpcEtcData;
import com.weltevo.timeclock.model.GetEpcEtcInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.OptionItem;
import com.weltevo.timeclock.model.SendEpcEtcInfo;
import com.weltevo.timeclock.model.SubSystemData;
import com.weltevo.timeclock.model.SubSystemInfo;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.EpcEtcSQLiteHelper;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implementing ResponseResult lets this activity receive parsed server replies in responseResult.
 * The selection fields, the value fields and the dropdown lists are shared between the UI
 * listeners, the timer tasks and the reply handler.
 */
public class EpcEtcActivity extends AppCompatActivity implements Constants, ResponseResult {
    // Date
    private final SimpleDateFormat inOutDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    // Model objects
    public ArrayList<AreaData> listAreaData;
    /**
     * Replaced by the server list in responseResult, with an "all sub system" entry of id "0" at
     * index 0.
     */
    public ArrayList<SubSystemData> listSubSystemData;
    /**
     * Holds the floor list from the getFloorArea reply. An "all floor" entry of id "0" is added
     * when the server does not send one.
     */
    private ArrayList<FloorData> listFloorData;
    /**
     * Holds the budget list from the getFloorBudget reply, with a "select budget" placeholder of
     * id "0" at index 0.
     */
    private ArrayList<BudgetData> listBudgetData;
    /**
     * Null means no area is chosen. The requests then send "0" for area_id, and the same
     * null-to-"0" rule applies to floor and sub system.
     */
    public AreaData selectedArea;
    public FloorData selectedFloor;
    /**
     * An id of "0" marks the placeholder entry. The send button and the area and sub system
     * controls treat it as no budget chosen.
     */
    public BudgetData selectedBudget;
    private SubSystemData selectedSubSystem;
    /**
     * Parsed from the JSON kept in preferences, or null when none is stored. Every request reads
     * its job id, so a null here makes the request methods throw inside their try blocks and send
     * nothing.
     */
    private JobData jobData;
    /**
     * Last data block received from a getEPCETC reply.
     */
    private GetEpcEtcData epcEtcData;
    // Setup properties
    private TextView btnSend;
    private ImageView ivAddArea, ivAddSubSystem, ivPlusEpc, ivMinusEpc;
    private AutoCompleteTextView tvArea, tvSubSystem, tvFloor, tvBudget;
    // EPC progress bar
    private ProgressBar progressBarEpc;
    private TextView tvProgressEpc;
    // EPC vars
    private int epcValue = 0;
    // ETC properties
    private TextView tvMen, tvDays, tvHours;
    /**
     * Chooses which ETC component the plus and minus buttons change: 1 men, 2 days, 3 hours. At
     * the starting value 0, timer ticks change nothing until a circle is tapped.
     */
    private int etcState = 0;
    private int menValue = 0;
    /**
     * Changed in steps of 0.5, so it can hold half days.
     */
    private float daysValue = 0;
    private int hoursValue = 0;
    // ETC vars
    private float etcValue = 0;
    private ImageView ivPlusEtc, ivMinusEtc;
    private TextView tvEtc;
    // Options properties
    private RecyclerView recyclerView;
    // Options vars
    private int materialValue = -1;
    private int toolsValue = -1;
    private int informationValue = -1;
    private int accessValue = -1;
    private int manpowerValue = -1;
    // Dropdown adapter
    private FloorDataAdapter floorDataAdapter;
    private AreaDataAdapter areaDataAdapter;
    private SubSystemDataAdapter subSystemDataAdapter;
    private BudgetDataAdapter budgetDataAdapter;

    private OptionItemAdapter optionItemAdapter;
    // Instance reference & preferences
    private static EpcEtcActivity reference;
    private AppPreferences appPreferences;
    // Local database object
    private EpcEtcSQLiteHelper epcEtcSQLiteHelper;
    // Checking timer
    Timer epcTimer = null;
    Timer etcTimer = null;

    /**
     * Returns null before onCreate has run and after onDestroy, so callers must check the result.
     */
    public static EpcEtcActivity getInstance() {
        return reference;
    }

    /**
     * The job is read from preferences before initObjects because the header text depends on it.
     * The views are created before the dropdowns are disabled, and getFloorAreaList runs last
     * because it clears the adapters that initObjects creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epc_etc);
        // Assign
        reference = this;
        // Local database initialization
        epcEtcSQLiteHelper = EpcEtcSQLiteHelper.getInstance(this);
        // Get AppPreferences
        appPreferences = new AppPreferences(this);
        // Check selected job data
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            // The selected job is stored as JSON in preferences. When it is missing, jobData stays
            // null and the header shows the job-not-found text.
            // Get selected position job data from preference
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }
        // Initialize views
        initObjects();
        // Disable budget dropdown search view
        tvBudget.setEnabled(false);
        // Half alpha is the visual mark for a disabled control. The budget dropdown stays disabled
        // until selectFloor picks a real floor.
        tvBudget.setAlpha(0.5f);
        // Disable area dropdown search view
        tvArea.setEnabled(false);
        // Area and sub system stay disabled until a budget other than the id "0" placeholder is
        // picked.
        tvArea.setAlpha(0.5f);
        // Disable sub system dropdown search view
        tvSubSystem.setEnabled(false);
        tvSubSystem.setAlpha(0.5f);
        // Disable add area view
        ivAddArea.setEnabled(false);
        // Without a usable budget, the add buttons would open the add screens with no budget
        // context, so they start disabled as well.
        ivAddArea.setAlpha(0.5f);
        // Disable add sub system view
        ivAddSubSystem.setEnabled(false);
        ivAddSubSystem.setAlpha(0.5f);
        // Get floor & area details
        getFloorAreaList();
    }

    /**
     * Clearing the static reference keeps getInstance from handing out a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        try {
            // Reset object
            reference = null;
            // Reset progress bar
            if (progressBarEpc != null) {
                // Sets the EPC bar back to zero. The null check covers the case where initObjects
                // failed before the bar was found.
                progressBarEpc.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Finds every view and attaches every listener inside one try block. An exception part way
     * through leaves the later views unassigned, and the code that runs after initObjects then
     * uses those fields.
     */
    private void initObjects() {
        try {
            // Set actionbar header text
            TextView headerTextView = findViewById(R.id.headerTextView);
            // Job data exists means update view with job details
            boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            if (jobData != null) {
                if (isTablet) {
                    // Html.fromHtml renders any markup in the job name or number. The header reads
                    // "name - number".
                    headerTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
                } else {
                    headerTextView.setText(Html.fromHtml(jobData.getJobName() + " - " + jobData.getJobNumber()));
                }
            } else {
                // With no stored job, the header shows the not-found text instead of job details.
                headerTextView.setText(getString(R.string.job_not_found));
            }
            // Set back button
            ImageView ivMenu = findViewById(R.id.ivMenu);
            // The menu icon is reused as a back arrow that simply finishes the activity.
            ivMenu.setImageResource(R.drawable.ic_action_arrow_back);
            ivMenu.setVisibility(View.VISIBLE);
            // Actionbar back button click listener
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finish current activity
                    finish();
                }
            });
            // Budget section
            tvBudget = findViewById(R.id.tvSelectBudget);
            // Filtering of the budget dropdown starts after one typed character.
            tvBudget.setThreshold(1);
            listBudgetData = new ArrayList<>();
            // The adapter starts with the empty list held in listBudgetData. Later replies replace
            // that field and push the new items through addAll.
            budgetDataAdapter = new BudgetDataAdapter(this, R.layout.activity_epc_etc, R.id.budgetName, listBudgetData);
            tvBudget.setAdapter(budgetDataAdapter);
            tvBudget.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selected budget
                    selectedBudget = (BudgetData) parent.getItemAtPosition(position);
                    if (selectedBudget != null) {
                        // The cursor index is taken from the length of the chosen budget's id
                        // string.
                        tvBudget.setSelection(selectedBudget.getBudgetId().length());
                        // Check budget
                        if (selectedBudget.getId().equalsIgnoreCase("0")) {
                            // Disable area dropdown search view
                            tvArea.setEnabled(false);
                            tvArea.setAlpha(0.5f);
                            // Disable sub system dropdown search view
                            tvSubSystem.setEnabled(false);
                            tvSubSystem.setAlpha(0.5f);
                            // Disable add area view
                            ivAddArea.setEnabled(false);
                            ivAddArea.setAlpha(0.5f);
                            // Disable add sub system view
                            ivAddSubSystem.setEnabled(false);
                            ivAddSubSystem.setAlpha(0.5f);
                        } else {
                            // Enable area dropdown search view
                            tvArea.setEnabled(true);
                            tvArea.setAlpha(1.0f);
                            // Enable sub system dropdown search view
                            tvSubSystem.setEnabled(true);
                            tvSubSystem.setAlpha(1.0f);
                            // Enable add area view
                            ivAddArea.setEnabled(true);
                            ivAddArea.setAlpha(1.0f);
                            // Enable add sub system view
                            ivAddSubSystem.setEnabled(true);
                            ivAddSubSystem.setAlpha(1.0f);
                            // Get EPCETC details
                            getEpcEtcData();
                        }
                    }
                }
            });
            // Handle focus on budget section
            tvBudget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Opening the dropdown on focus shows the whole list without needing any
                        // typed text.
                        tvBudget.showDropDown();
                    } else {
                        // On focus loss, text that is only whitespace is removed. This includes
                        // the single space that the text watcher puts in.
                        if (tvBudget.getText().toString().trim().isEmpty()) {
                            tvBudget.getText().clear();
                        }
                    }
                }
            });
            // Handle text change listener on budget dropdown
            tvBudget.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Only edits made while the field has focus are watched, so programmatic
                    // clears from the reset methods, which run without focus, stay empty.
                    if (tvBudget.isFocused()) {
                        String budgetValue = tvBudget.getText().toString();
                        if (budgetValue.isEmpty()) {
                            // Puts back one space when the user erases everything, so the field
                            // never stays empty while being edited. Because " " is not empty, the
                            // setText call does not trigger this branch again.
                            tvBudget.setText(" ");
                        }
                    }
                }
            });
            // Floor section
            tvFloor = findViewById(R.id.tvSelectFloor);
            // A threshold of 0 asks for suggestions without typed text. The focus handler also
            // opens the list directly.
            tvFloor.setThreshold(0);
            listFloorData = new ArrayList<>();
            floorDataAdapter = new FloorDataAdapter(this, R.layout.activity_epc_etc, R.id.name, listFloorData);
            tvFloor.setAdapter(floorDataAdapter);
            // Choosing a floor goes through selectFloor, which resets the dependent dropdowns and
            // fires the follow-up requests.
            tvFloor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selected floor
                    selectedFloor = (FloorData) parent.getItemAtPosition(position);
                    // Auto select floor here
                    selectFloor();
                }
            });
            // Handle focus on floor section
            tvFloor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        tvFloor.showDropDown();
                    } else {
                        if (tvFloor.getText().toString().trim().isEmpty()) {
                            tvFloor.getText().clear();
                        }
                    }
                }
            });
            // Handle text change listener on floor dropdown
            tvFloor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (tvFloor.isFocused()) {
                        String floorValue = tvFloor.getText().toString();
                        if (floorValue.isEmpty()) {
                            tvFloor.setText(" ");
                        }
                    }
                }
            });
            // Area section
            tvArea = findViewById(R.id.tvSelectArea);
            tvArea.setThreshold(0);
            listAreaData = new ArrayList<>();
            areaDataAdapter = new AreaDataAdapter(this, R.layout.activity_epc_etc, R.id.name, listAreaData);
            tvArea.setAdapter(areaDataAdapter);
            // Choosing an area reloads only the EPC/ETC values. The sub system list is not
            // refetched here.
            tvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selected area
                    selectedArea = (AreaData) parent.getItemAtPosition(position);
                    // Handle selected area
                    if (selectedArea != null) {
                        // Get EPCETC details
                        getEpcEtcData();
                    }
                }
            });
            // Handle area focus
            tvArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        tvArea.showDropDown();
                    } else {
                        if (tvArea.getText().toString().trim().isEmpty()) {
                            tvArea.getText().clear();
                        }
                    }
                }
            });
            // Handle text change listener on area dropdown
            tvArea.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (tvArea.isFocused()) {
                        String areaValue = tvArea.getText().toString();
                        if (areaValue.isEmpty()) {
                            tvArea.setText(" ");
                        }
                    }
                }
            });
            // Sub system section
            tvSubSystem = findViewById(R.id.tvSelectSubSystem);
            tvSubSystem.setThreshold(0);
            listSubSystemData = new ArrayList<>();
            subSystemDataAdapter = new SubSystemDataAdapter(this, R.layout.activity_epc_etc, R.id.name, listSubSystemData);
            tvSubSystem.setAdapter(subSystemDataAdapter);
            // Choosing a sub system reloads the EPC/ETC values for the new combination.
            tvSubSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selected sub system
                    selectedSubSystem = (SubSystemData) parent.getItemAtPosition(position);
                    // Handle selected sub system
                    if (selectedSubSystem != null) {
                        // Get EPCETC details
                        getEpcEtcData();
                    }
                }
            });
            // Handle sub system focus
            tvSubSystem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        tvSubSystem.showDropDown();
                    } else {
                        if (tvSubSystem.getText().toString().trim().isEmpty()) {
                            tvSubSystem.getText().clear();
                        }
                    }
                }
            });
            // Handle text change listener on sub system dropdown
            tvSubSystem.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (tvSubSystem.isFocused()) {
                        String subSystemValue = tvSubSystem.getText().toString();
                        if (subSystemValue.isEmpty()) {
                            tvSubSystem.setText(" ");
                        }
                    }
                }
            });
            // Add area button click listener
            ivAddArea = findViewById(R.id.ivAddArea);
            // Passes the typed area text to the add screen under "addArea", so a name that does
            // not match the list can be added directly. No budget at all shows the select-budget
            // error instead.
            ivAddArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide keyboard
                    hideKeyboard();
                    // Check selected budget
                    if (selectedBudget != null) {
                        // Launch add area activity
                        Intent intent = new Intent(EpcEtcActivity.this, AddAreaActivity.class);
                        intent.putExtra("addArea", tvArea.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_select_budget));
                    }
                }
            });
            // Add sub system button click listener
            ivAddSubSystem = findViewById(R.id.ivAddSubSystem);
            // Same flow as the add area button, passing the typed sub system text under
            // "addSubSystem".
            ivAddSubSystem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide keyboard
                    hideKeyboard();
                    // Check selected budget
                    if (selectedBudget != null) {
                        // Launch add sub system activity
                        Intent intent = new Intent(EpcEtcActivity.this, AddSubSystemActivity.class);
                        intent.putExtra("addSubSystem", tvSubSystem.getText().toString().trim());
                        startActivity(intent);
                    } else {
                        CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_select_budget));
                    }
                }
            });
            // EPC progressbar & buttons
            progressBarEpc = findViewById(R.id.progressBarEpc);
            tvProgressEpc = findViewById(R.id.tvProgressEpc);
            ivPlusEpc = findViewById(R.id.ivPlusEpc);
            ivMinusEpc = findViewById(R.id.ivMinusEpc);
            // The click fires when the finger lifts after the touch listener has already stopped
            // the timer. Stopping again is harmless because stopEpcTimer checks for null.
            ivPlusEpc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide keyboard
                    hideKeyboard();
                    // Stop EPC timer
                    stopEpcTimer();
                }
            });
            // Pressing starts a repeating increment, and lifting or cancelling stops it. Returning
            // false leaves the event unconsumed so the click listener still runs.
            ivPlusEpc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Hide keyboard
                            hideKeyboard();
                            // Start EPC timer
                            updateEpcTimer(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Stop EPC timer
                            stopEpcTimer();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Stop EPC timer
                            stopEpcTimer();
                            break;
                    }
                    return false;
                }
            });
            ivMinusEpc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide keyboard
                    hideKeyboard();
                    // Stop EPC timer
                    stopEpcTimer();
                }
            });
            // Mirror of the plus button. Holding it counts EPC down until it reaches the floor of
            // 0.
            ivMinusEpc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Hide keyboard
                            hideKeyboard();
                            // Start EPC timer
                            updateEpcTimer(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Stop EPC timer
                            stopEpcTimer();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Stop EPC timer
                            stopEpcTimer();
                            break;
                    }
                    return false;
                }
            });
            // ETC objects
            tvMen = findViewById(R.id.tvMen);
            tvDays = findViewById(R.id.tvDays);
            tvHours = findViewById(R.id.tvHours);
            ivPlusEtc = findViewById(R.id.ivPlusEtc);
            ivMinusEtc = findViewById(R.id.ivMinusEtc);
            tvEtc = findViewById(R.id.tvEtc);
            // ETC items listeners
            tvMen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    // Set current etc state
                    etcState = 1;
                    // Update other circles back ground
                    view.setBackgroundResource(R.drawable.circle_dark_blue);
                    tvDays.setBackgroundResource(R.drawable.circle_light_blue);
                    tvHours.setBackgroundResource(R.drawable.circle_light_blue);
                }
            });
            tvDays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    // Set current etc state
                    etcState = 2;
                    // Update other circles back ground
                    view.setBackgroundResource(R.drawable.circle_dark_blue);
                    tvMen.setBackgroundResource(R.drawable.circle_light_blue);
                    tvHours.setBackgroundResource(R.drawable.circle_light_blue);
                }
            });
            tvHours.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    // Set current etc state
                    etcState = 3;
                    // Update other circles back ground
                    view.setBackgroundResource(R.drawable.circle_dark_blue);
                    tvDays.setBackgroundResource(R.drawable.circle_light_blue);
                    tvMen.setBackgroundResource(R.drawable.circle_light_blue);
                }
            });
            // ETC options listener
            ivPlusEtc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide keyboard
                    hideKeyboard();
                    // Stop ETC timer
                    stopEtcTimer();
                }
            });
            // Holding the ETC plus button starts a repeating increase of the component chosen
            // through etcState.
            ivPlusEtc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Hide keyboard
                            hideKeyboard();
                            // Start ETC timer
                            updateEtcTimer(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Stop ETC timer
                            stopEtcTimer();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Stop ETC timer
                            stopEtcTimer();
                            break;
                    }
                    return false;
                }
            });
            ivMinusEtc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hide keyboard
                    hideKeyboard();
                    // Stop ETC timer
                    stopEtcTimer();
                }
            });
            // Holding the ETC minus button starts a repeating decrease. Each component stops at 0.
            ivMinusEtc.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Hide keyboard
                            hideKeyboard();
                            // Start ETC timer
                            updateEtcTimer(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Stop ETC timer
                            stopEtcTimer();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // Stop ETC timer
                            stopEtcTimer();
                            break;
                    }
                    return false;
                }
            });
            // Taps on these containers only dismiss the soft keyboard.
            findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                }
            });
            findViewById(R.id.ll3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                }
            });
            // Setup options data
            setupOptions();
            // Send button click listener
            btnSend = findViewById(R.id.btnSend);
            // Checks run in a fixed order: a real budget, then area text, then sub system text,
            // then the five options, then the zero-value check. Only after all of them does
            // confirmEpcEtcData look for a report already sent today.
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Check budget is selected or not; id "0" is the "Select budget" placeholder
                    if (selectedBudget == null || selectedBudget.getId().equalsIgnoreCase("0")) {
                        CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_select_budget));
                        return;
                    }
                    // Check area input / selected area is there or not
                    String areaName = tvArea.getText().toString().trim();
                    // Area text passes when it is empty, equals the "all area" label, or equals
                    // the selected area's name, ignoring case. For example, typing "Lobby" without
                    // picking it leaves selectedArea null, so the text is compared with "", fails,
                    // and the add-area dialog opens.
                    if (areaName.isEmpty() || areaName.equalsIgnoreCase(getString(R.string.all_area)) || areaName.equalsIgnoreCase(selectedArea != null ? selectedArea.getAreaName() : "")) {
                        // Check sub system input / selected sub system is there or not
                        String subSystemName = tvSubSystem.getText().toString().trim();
                        // Uses the same rule as the area check, applied to the sub system text and
                        // the selected sub system.
                        if (subSystemName.isEmpty() || subSystemName.equalsIgnoreCase(getString(R.string.all_sub_system)) || subSystemName.equalsIgnoreCase(selectedSubSystem != null ? selectedSubSystem.getSubSystemName() : "")) {
                            // Go ahead and perform functionalities here
                            if (materialValue == -1) {
                                CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_material));
                            } else if (toolsValue == -1) {
                                CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_tools));
                            } else if (informationValue == -1) {
                                CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_information));
                            } else if (accessValue == -1) {
                                CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_access));
                            } else if (manpowerValue == -1) {
                                CommonFunctions.displayDialog(EpcEtcActivity.this, getString(R.string.error_manpower));
                            } else {
                                // ETC is a product, so 3 men with 0 days counts as zero ETC. With
                                // EPC also at 0, the user must confirm before the report moves on.
                                if (epcValue == 0 && etcValue == 0) {
                                    // Not entered epc
                                    new AlertDialog.Builder(EpcEtcActivity.this).setTitle("Alert").setMessage("You have not entered an EPC or ETC, Do you want to continue?")
                                            .setCancelable(false).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    confirmEpcEtcData();
                                                }
                                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                } else {
                                    // Here all validation passed we will check with the offline database if exists
                                    confirmEpcEtcData();
                                }
                            }
                        } else {
                            // Sub system unavailable
                            new AlertDialog.Builder(EpcEtcActivity.this).setTitle("Alert").setMessage("You entered sub system is not available, Do you want to add?")
                                    .setCancelable(false).setPositiveButton("Add", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Reuses the add button's own handler, including its
                                            // budget check and the hand-off of the typed text.
                                            ivAddSubSystem.performClick();
                                        }
                                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining clears both the typed text and the
                                            // selection, so the next send treats the sub system as
                                            // empty.
                                            tvSubSystem.getText().clear();
                                            selectedSubSystem = null;
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } else {
                        // Area unavailable
                        new AlertDialog.Builder(EpcEtcActivity.this).setTitle("Alert").setMessage("You entered area is not available, Do you want to add?")
                                .setCancelable(false).setPositiveButton("Add", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ivAddArea.performClick();
                                    }
                                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Declining clears both the typed area text and the
                                        // selected area.
                                        tvArea.getText().clear();
                                        selectedArea = null;
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
            // Update progressbar view
            updateEpcProgressBar(epcValue);
            // Update ETC view value
            updateEtcValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets all five answers back to -1 and builds a new adapter each time it is called. Because
     * getEpcEtcData calls it, every change of budget, floor, area or sub system clears the option
     * answers.
     */
    private void setupOptions() {
        materialValue = -1;
        toolsValue = -1;
        informationValue = -1;
        accessValue = -1;
        manpowerValue = -1;
        // Option items
        ArrayList<OptionItem> optionItems = new ArrayList<>();
        // Ids 1 to 5 are the keys that the click listener below maps onto the five value fields.
        optionItems.add(0, new OptionItem(1, getString(R.string.material)));
        optionItems.add(1, new OptionItem(2, getString(R.string.tools)));
        optionItems.add(2, new OptionItem(3, getString(R.string.information)));
        optionItems.add(3, new OptionItem(4, getString(R.string.access)));
        optionItems.add(4, new OptionItem(5, getString(R.string.manpower)));
        // Recycler View instance
        recyclerView = findViewById(R.id.recyclerView);
        // Stores the adapter's selected value directly in the field for the option's id. Ids
        // outside 1 to 5 are ignored.
        optionItemAdapter = new OptionItemAdapter(optionItems, new OptionItemAdapter.OnOptionItemClickListener() {
            @Override
            public void onOptionItemClick(OptionItem optionItem, int selected) {
                // Hide keyboard
                hideKeyboard();
                // Check for the filter type selection
                if (optionItem.getId() == 1) {
                    // Set material value
                    materialValue = selected;
                } else if (optionItem.getId() == 2) {
                    // Set tools value
                    toolsValue = selected;
                } else if (optionItem.getId() == 3) {
                    // Set information value
                    informationValue = selected;
                } else if (optionItem.getId() == 4) {
                    // Set access value
                    accessValue = selected;
                } else if (optionItem.getId() == 5) {
                    // Set manpower value
                    manpowerValue = selected;
                }
            }
        });
        // The list holds exactly the five rows built above.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(optionItemAdapter);
    }

    /**
     * Any running EPC timer is cancelled first, so only one timer thread changes epcValue. The new
     * timer fires after 1 ms and then every 100 ms, so holding for one second moves EPC by about
     * 10. Each tick hands drawing to the main thread.
     */
    private void updateEpcTimer(final boolean increase) {
        // Stop timer first
        stopEpcTimer();
        // Timer object
        epcTimer = new Timer();
        // Update screen every 100ms
        epcTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Increments & decrements
                if (increase) {
                    epcValue = epcValue + 1;
                    // The clamp stops EPC at 100. From 100, one tick gives 101, which is set back
                    // to 100.
                    if (epcValue >= 100) {
                        epcValue = 100;
                    }
                } else {
                    epcValue = epcValue - 1;
                    // The clamp stops EPC at 0, so holding minus at 0 keeps it at 0.
                    if (epcValue <= 0) {
                        epcValue = 0;
                    }
                }
                // TimerTask runs on the timer's own thread, so the views are updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        updateEpcProgressBar(epcValue);
                    }
                });
            }
        }, 1, 100);
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again. Setting the field to null makes the
     * next press create a new one.
     */
    private void stopEpcTimer() {
        // Null check
        if (epcTimer != null) {
            // Timer cancellation
            epcTimer.cancel();
            epcTimer = null;
        }
    }

    private void updateEpcProgressBar(int value) {
        progressBarEpc.setProgress(value);
        // Shows the value as text, for example 42 becomes "42%".
        tvProgressEpc.setText(String.valueOf(value) + "%");
    }

    /**
     * Works like the EPC timer but ticks every 500 ms and changes only the component chosen by
     * etcState. Increases have no upper limit, while decreases stop at 0.
     */
    private void updateEtcTimer(final boolean increase) {
        // Stop timer first
        stopEtcTimer();
        // Timer object
        etcTimer = new Timer();
        // Update screen every 500ms
        etcTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Increments & decrements
                if (increase) {
                    if (etcState == 1) {
                        menValue = menValue + 1;
                    } else if (etcState == 2) {
                        // Days move in half-day steps, for example 1.0 becomes 1.5.
                        daysValue = (float) (daysValue + 0.5D);
                    } else if (etcState == 3) {
                        hoursValue = hoursValue + 1;
                    }
                } else {
                    if (etcState == 1) {
                        menValue = menValue - 1;
                        menValue = menValue >= 0 ? menValue : 0;
                    } else if (etcState == 2) {
                        daysValue = (float) (daysValue - 0.5D);
                        // Values that drop below zero are set back to 0. From 0.0, one minus tick
                        // gives -0.5, which becomes 0.
                        daysValue = daysValue >= 0 ? daysValue : 0;
                    } else if (etcState == 3) {
                        hoursValue = hoursValue - 1;
                        hoursValue = hoursValue >= 0 ? hoursValue : 0;
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Update ETC value
                        updateEtcValue();
                    }
                });
            }
        }, 1, 500);
    }

    private void stopEtcTimer() {
        // Null check
        if (etcTimer != null) {
            // Timer cancellation
            etcTimer.cancel();
            etcTimer = null;
        }
    }

    /**
     * Shows each component and recomputes ETC from them. Days use Float's string form, so 2
     * displays as "2.0". For example, 3 men × 1.5 days × 8 hours gives an ETC of 36.0.
     */
    private void updateEtcValue() {
        tvMen.setText(menValue + "");
        tvDays.setText(daysValue + "");
        tvHours.setText(hoursValue + "");
        // New ETC value
        etcValue = menValue * daysValue * hoursValue;
        // Rounds to at most two decimals and parses the result back. US symbols force a '.'
        // decimal separator, so Float.parseFloat works under locales that use a comma.
        etcValue = Float.parseFloat(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(etcValue));
        tvEtc.setText(getString(R.string.etc_full, etcValue));
    }

    // Hide the keyboard
    public void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            RelativeLayout relativeLayout = findViewById(R.id.drawer_layout);
            relativeLayout.requestFocus();
        }
    }

    // Get budget list
    public void getBudgetList() {
        try {
            // Defining a Map that contains all params
            final Map<String, String> hashMap = new HashMap<>();
            // Add parameters
            hashMap.put("job_id", jobData.getJobId());
            hashMap.put("floor_name", selectedFloor.getFloorName());
            // Action
            hashMap.put("action", "getFloorBudget");
            // Token
            hashMap.put("token", CommonFunctions.getSessionToken(this));
            // Execute JSON request
            new VolleyJSONCaller(this, "getFloorBudget", "https://api.example/sr_timetracker.php", hashMap, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get floor & area list
    public void getFloorAreaList() {
        try {
            // Defining a Map that contains all params
            final Map<String, String> hashMap = new HashMap<>();
            // Add parameters
            hashMap.put("job_id", jobData.getJobId());
            hashMap.put("budget_id", selectedBudget != null ? selectedBudget.getId() : "0");
            // Action
            hashMap.put("action", "getFloorArea");
            // Token
            hashMap.put("token", CommonFunctions.getSessionToken(this));
            // Reset adapters
            resetFloor();
            resetBudget();
            resetArea();
            resetSubSystem();
            // Execute JSON request
            new VolleyJSONCaller(this, "getFloorArea", "https://api.example/sr_timetracker.php", hashMap, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get sub system list
    public void getSubSystemList() {
        try {
            // Defining a Map that contains all params
            final Map<String, String> hashMap = new HashMap<>();
            // Add parameters
            hashMap.put("job_id", jobData.getJobId());
            hashMap.put("budget_id", selectedBudget != null ? selectedBudget.getId() : "0");
            hashMap.put("floor_id", selectedFloor != null ? selectedFloor.getFloorId() : "0");
            hashMap.put("area_id", selectedArea != null ? selectedArea.getAreaId() : "0");
            // Action
            hashMap.put("action", "getSubSystem");
            // Token
            hashMap.put("token", CommonFunctions.getSessionToken(this));
            // Reset subsystem
            resetSubSystem();
            // Execute JSON request
            new VolleyJSONCaller(this, "getSubSystem", "https://api.example/sr_timetracker.php", hashMap, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Get EPC & ETC details
    public void getEpcEtcData() {
        try {
            // Defining a Map that contains all params
            final Map<String, String> hashMap = new HashMap<>();
            // Add parameters
            hashMap.put("job_id", jobData.getJobId());
            hashMap.put("budget_id", selectedBudget != null ? selectedBudget.getId() : "0");
            hashMap.put("floor_id", selectedFloor != null ? selectedFloor.getFloorId() : "0");
            hashMap.put("area_id", selectedArea != null ? selectedArea.getAreaId() : "0");
            hashMap.put("sub_system_id", selectedSubSystem != null ? selectedSubSystem.getSubSystemId() : "0");
            hashMap.put("user_id", new AppPreferences(this).getUserId());
            // Action
            hashMap.put("action", "getEPCETC");
            // Token
            hashMap.put("token", CommonFunctions.getSessionToken(this));
            // Log the request without the session token
            Map<String, String> logParams = new HashMap<>(hashMap);
            logParams.remove("token");
            Log.d("Get EPC ETC Request", logParams + "");
            // Execute JSON request
            new VolleyJSONCaller(this, "getEPCETC", "https://api.example/sr_timetracker.php", hashMap, Request.Method.POST).execute();
            // Setup options
            setupOptions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Confirm EPC ETC data (Check whether to send or not)
    public void confirmEpcEtcData() {
        if (epcEtcSQLiteHelper.checkAddedToday(new AppPreferences(this).getUserId(), jobData.getJobId(), selectedBudget.getId(),
                selectedFloor != null ? selectedFloor.getFloorId() : "0", selectedArea != null ? selectedArea.getAreaId() : "0",
                selectedSubSystem != null ? selectedSubSystem.getSubSystemId() : "0", inOutDateFormat.format(new Date()))) {
            // Existing details found
            new AlertDialog.Builder(EpcEtcActivity.this).setTitle("Alert").setMessage("You already sent this report, Do you want to replace it with this one?")
                    .setCancelable(false).setPositiveButton("Send", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendEpcEtcData();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismiss the dialog
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            sendEpcEtcData();
        }
    }

    // Send EPC ETC info
    public void sendEpcEtcData() {
        try {
            // Defining a Map that contains all params
            final Map<String, String> hashMap = new HashMap<>();
            // Action
            hashMap.put("action", "sendEPCETC");
            // User ID
            hashMap.put("user_id", new AppPreferences(this).getUserId());
            // Job ID
            hashMap.put("job_id", jobData.getJobId());
            // Budget ID
            hashMap.put("budget_id", selectedBudget.getId());
            // Floor ID
            hashMap.put("floor_id", selectedFloor != null ? selectedFloor.getFloorId() : "0");
            // Area ID
            hashMap.put("area_id", selectedArea != null ? selectedArea.getAreaId() : "0");
            // Sub system ID
            hashMap.put("sub_system_id", selectedSubSystem != null ? selectedSubSystem.getSubSystemId() : "0");
            // EPC value
            hashMap.put("epc_input", epcValue + "");
            // Men count
            hashMap.put("no_of_men", menValue + "");
            // Days
            hashMap.put("no_of_days", daysValue + "");
            // Hours per day
            hashMap.put("hours_per_day", hoursValue + "");
            // Adjustment Qty
            hashMap.put("adjustment_qty", "0");
            // Material
            hashMap.put("material", materialValue + "");
            // Tools
            hashMap.put("tools", toolsValue + "");
            // Information
            hashMap.put("information", informationValue + "");
            // Access
            hashMap.put("access", accessValue + "");
            // Man power
            hashMap.put("manpower", manpowerValue + "");
            // Token
            hashMap.put("token", CommonFunctions.getSessionToken(this));
            // Log the request without the session token
            Map<String, String> logParams = new HashMap<>(hashMap);
            logParams.remove("token");
            Log.d("EPCETC Submit Request", logParams + "");
            // Execute JSON request
            new VolleyJSONCaller(this, "sendEPCETC", "https://api.example/sr_timetracker.php", hashMap, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Select floor instance method
    public void selectFloor() {
        // Check null
        if (selectedFloor != null) {
            // Save selected floor id to preferences
            appPreferences.putSelectedFloor(selectedFloor.getFloorId());
            // Reset area
            resetArea();
            // Reset budget
            resetBudget();
            // Reset subsystem
            resetSubSystem();
            if (!selectedFloor.getFloorId().equalsIgnoreCase("0")) {
                // Not all floor selected
                // Enable budget dropdown search view
                tvBudget.setEnabled(true);
                tvBudget.setAlpha(1.0f);
                // Puts the chosen floor's name in the field. The focus-only text watcher ignores
                // this programmatic change.
                tvFloor.setText(selectedFloor.getFloorName());
                // Get budget list
                getBudgetList();
                // Get sub system
                getSubSystemList();
                // Get EPC & ETC data
                getEpcEtcData();
                // The floor's own area list is used and changed in place. Once "all area" has been
                // inserted, selecting the same floor again finds it and does not add a second one.
                listAreaData = (ArrayList<AreaData>) selectedFloor.getAreaData();
                boolean hasAll = false;
                // Check all area data for all area option
                for (AreaData areaData : listAreaData) {
                    if (areaData.getAreaId().equalsIgnoreCase("0")) {
                        hasAll = true;
                        break;
                    }
                }
                // Check all area option
                if (!hasAll) {
                    listAreaData.add(0, new AreaData("0", getString(R.string.all_area)));
                }
                // Fills the area adapter with this floor's areas, headed by "all area".
                areaDataAdapter.addAll(listAreaData);
            } else {
                // Disable budget dropdown search view
                tvBudget.setEnabled(false);
                tvBudget.setAlpha(0.5f);
                // Disable area dropdown search view
                tvArea.setEnabled(false);
                tvArea.setAlpha(0.5f);
                // Disable sub system dropdown search view
                tvSubSystem.setEnabled(false);
                tvSubSystem.setAlpha(0.5f);
                // Disable add area view
                ivAddArea.setEnabled(false);
                ivAddArea.setAlpha(0.5f);
                // Disable add sub system view
                ivAddSubSystem.setEnabled(false);
                ivAddSubSystem.setAlpha(0.5f);
                // Clear dropdown floor
                tvFloor.getText().clear();
            }
        }
    }

    // Reset floor
    public void resetFloor() {
        try {
            // Reset selected floor
            selectedFloor = null;
            listFloorData.clear();
            floorDataAdapter.clearAll();
            // Clear dropdown floor
            tvFloor.getText().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reset budget
    public void resetBudget() {
        try {
            // Reset selected budget
            selectedBudget = null;
            listBudgetData.clear();
            budgetDataAdapter.clearAll();
            // Clear dropdown budget
            tvBudget.getText().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reset area
    public void resetArea() {
        try {
            // Reset selected area
            selectedArea = null;
            areaDataAdapter.clearAll();
            // Clear dropdown area
            tvArea.getText().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reset sub system
    public void resetSubSystem() {
        try {
            // Reset selected sub system
            selectedSubSystem = null;
            listSubSystemData.clear();
            subSystemDataAdapter.clearAll();
            // Clear dropdown sub system
            tvSubSystem.getText().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Add area receiver notification
    public void addAreaNotification(AreaData areaData) {
        try {
            selectedArea = areaData;
            if (selectedArea != null) {
                // Add area data to the list
                listAreaData.add(selectedArea);
                // Add data to the adapter
                areaDataAdapter.addSearchable(selectedArea);
                tvArea.setText(selectedArea.getAreaName());
                // Reset subsystem
                resetSubSystem();
                // Get sub system list
                getSubSystemList();
                // Get EPCETC details
                getEpcEtcData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Add sub system receiver notification
    public void addSubSystemNotification(SubSystemData subSystemData) {
        try {
            selectedSubSystem = subSystemData;
            if (selectedSubSystem != null) {
                // Add sub system data to the list
                listSubSystemData.add(selectedSubSystem);
                // Add data to the adapter
                subSystemDataAdapter.addSearchable(selectedSubSystem);
                tvSubSystem.setText(selectedSubSystem.getSubSystemName());
                // Get EPCETC details
                getEpcEtcData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each reply by its runtime type. In every branch a status of 1 means success, and
     * other statuses are ignored except for the send reply, whose message is shown either way.
     * Reply types not listed here are ignored.
     */
    @Override
    public void responseResult(Object response) {
        if (response instanceof BudgetInfo) {
            // Budget dropdown data
            BudgetInfo budgetInfo = (BudgetInfo) response;
            if (budgetInfo.getStatus() == 1) {
                ArrayList<BudgetData> list = (ArrayList<BudgetData>) budgetInfo.getData().getBudgetData();
                // A null or empty list leaves the budget adapter as it was. selectFloor has
                // already cleared it before requesting.
                if (list != null && list.size() > 0) {
                    listBudgetData = list;
                    listBudgetData.add(0, new BudgetData("0", getString(R.string.select_budget), ""));
                    budgetDataAdapter.addAll(listBudgetData);
                }
            }
        } else if (response instanceof FloorAreaInfo) {
            // Floor area info
            FloorAreaInfo floorAreaInfo = (FloorAreaInfo) response;
            // A floor named "All" in any case is relabelled with the all-floor string. The floor
            // whose id matches the saved preference becomes selectedFloor.
            if (floorAreaInfo.getStatus() == 1) {
                ArrayList<FloorData> list = (ArrayList<FloorData>) floorAreaInfo.getFloorData();
                if (list != null && list.size() > 0) {
                    listFloorData = list;
                    // Flag whether all floor exists or not
                    boolean hasAllFloor = false;
                    for (FloorData floorData : listFloorData) {
                        if (floorData.getFloorName().equalsIgnoreCase("All")) {
                            floorData.setFloorName(getString(R.string.all_floor));
                            hasAllFloor = true;
                        }
                        // Check saved floor id
                        if (appPreferences.getSelectedFloor().equalsIgnoreCase(floorData.getFloorId())) {
                            // Assign selected floor
                            selectedFloor = floorData;
                        }
                    }
                    if (!hasAllFloor) {
                        // When the server sends no "All" floor, an entry with id "0" and no areas
                        // is put at the front.
                        listFloorData.add(0, new FloorData("0", getString(R.string.all_floor), new ArrayList<AreaData>()));
                    }
                    floorDataAdapter.addAll(listFloorData);
                    // Load the area list of the all floor option
                    for (FloorData floorData : listFloorData) {
                        // The all-floor entry is found by its display label, so this matches
                        // either the relabelled server floor or the one added above. Its areas,
                        // headed by "all area", fill the area dropdown before any floor is chosen.
                        if (floorData.getFloorName().equalsIgnoreCase(getString(R.string.all_floor))) {
                            listAreaData = (ArrayList<AreaData>) floorData.getAreaData();
                            listAreaData.add(0, new AreaData("0", getString(R.string.all_area)));
                            areaDataAdapter.addAll(listAreaData);
                            break;
                        }
                    }
                    // Check selected floor, if exists then select that floor
                    if (selectedFloor != null && !selectedFloor.getFloorId().equalsIgnoreCase("0")) {
                        // Call select floor instance method
                        selectFloor();
                    }
                }
            }
        } else if (response instanceof SubSystemInfo) {
            // Sub system info
            SubSystemInfo subSystemInfo = (SubSystemInfo) response;
            // Logs the whole reply as JSON before it is used.
            Log.d("SubSystem Response", new Gson().toJson(subSystemInfo));
            if (subSystemInfo.getStatus() == 1) {
                ArrayList<SubSystemData> list = (ArrayList<SubSystemData>) subSystemInfo.getSubSystemData();
                if (list != null && list.size() > 0) {
                    listSubSystemData = list;
                    // Puts the "all sub system" entry with id "0" at the front, which matches the
                    // "0" the requests send when nothing is chosen.
                    listSubSystemData.add(0, new SubSystemData("0", getString(R.string.all_sub_system)));
                    subSystemDataAdapter.addAll(listSubSystemData);
                }
            }
        } else if (response instanceof GetEpcEtcInfo) {
            // EPC & ETC info
            GetEpcEtcInfo getEpcEtcInfo = (GetEpcEtcInfo) response;
            // Server values arrive as strings and are parsed into the working fields. For example,
            // epc "45", men "3", days "1.5" and hours "8" give a 45% bar and an ETC of 36.0.
            if (getEpcEtcInfo.getStatus() == 1) {
                GetEpcEtcData data = getEpcEtcInfo.getData();
                if (data != null) {
                    epcEtcData = data;
                    // Parse EPC data
                    epcValue = Integer.parseInt(epcEtcData.getEpc());
                    // The server's ETC is stored here, but updateEtcValue below recomputes
                    // etcValue from men, days and hours, so the displayed ETC is always that
                    // product.
                    etcValue = Float.parseFloat(epcEtcData.getEtc());
                    menValue = Integer.parseInt(epcEtcData.getNumberMen());
                    daysValue = Float.parseFloat(epcEtcData.getNumberDays());
                    hoursValue = Integer.parseInt(epcEtcData.getHoursPerDay());
                    // Update UI
                    updateEpcProgressBar(epcValue);
                    updateEtcValue();
                }
            }
        } else if (response instanceof SendEpcEtcInfo) {
            // EPC & ETC send response
            SendEpcEtcInfo sendEpcEtcInfo = (SendEpcEtcInfo) response;
            // A local record is written only after the server accepts the report, so only
            // successful sends trigger the later same-day warning. Pruning passes today's date to
            // the helper, which decides which rows count as old. The values are then reloaded and
            // the server message is shown.
            if (sendEpcEtcInfo.getStatus() == 1) {
                // Save to local database
                if (epcEtcSQLiteHelper != null) {
                    epcEtcSQLiteHelper.insertIntoDB(new AppPreferences(this).getUserId(), jobData.getJobId(), selectedBudget.getId(),
                            selectedFloor != null ? selectedFloor.getFloorId() : "0", selectedArea != null ? selectedArea.getAreaId() : "0",
                            selectedSubSystem != null ? selectedSubSystem.getSubSystemId() : "0", inOutDateFormat.format(new Date()));
                    // Delete old records from the db
                    epcEtcSQLiteHelper.deleteOldRecords(inOutDateFormat.format(new Date()));
                }
                // Get latest updated EPCETC details
                getEpcEtcData();
                // Show success message with result data
                CommonFunctions.displayDialog(EpcEtcActivity.this, sendEpcEtcInfo.getMessage());
            } else {
                // Show error message with result data
                CommonFunctions.displayDialog(EpcEtcActivity.this, sendEpcEtcInfo.getMessage());
            }
        }
    }
}

/*
 * Shows a paged, sortable and searchable list of tools for the stored company, and lets the user
 * assign one tool to a job and a user or put several checked tools into a category. List pages
 * come from the tool-tracker service through VolleyJSONCaller, and every reply returns to
 * responseResult, which tells them apart by their response type. Sort column, sort order, search
 * text and page number are kept in fields and sent with each list request. A new sort or search
 * first clears the list through initialToolList and then calls getToolList. Scrolling to the last
 * row asks for the next page. The job and user pickers load each other in turn: picking the one
 * that leads fills the other from the service, and replies preselect the tool's current job and
 * employee.
 */
package com.weltevo.timeclock;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.AssignJobDataAdapter;
import com.weltevo.timeclock.adapters.AssignUserDataAdapter;
import com.weltevo.timeclock.adapters.ToolCategoryDataAdapter;
import com.weltevo.timeclock.adapters.ToolManagerDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AssignJobData;
import com.weltevo.timeclock.model.AssignJobInfo;
import com.weltevo.timeclock.model.AssignUserData;
import com.weltevo.timeclock.model.AssignUserInfo;
import com.weltevo.timeclock.model.GetToolCategoryDataItem;
import com.weltevo.timeclock.model.GetToolCategoryListInfo;
import com.weltevo.timeclock.model.GetToolManagerDataItem;
import com.weltevo.timeclock.model.GetToolManagerListInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SubmitAssignCatToolResponse;
import com.weltevo.timeclock.model.SubmitAssignToolResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.TextViewDrawableSize;
import com.weltevo.timeclock.util.ToolCategorySQLiteHelper;
import com.weltevo.timeclock.volley.LatestReplies;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements ResponseResult, so this activity is the callback for every VolleyJSONCaller it
 * creates; responseResult must dispatch on the reply's class.
 */
public class ToolManagerActivity extends AppCompatActivity implements Constants, ResponseResult {

    private AppPreferences appPreferences;
    private ToolManagerDataAdapter adapter;
    private AssignUserDataAdapter assignUserDataAdapter;
    private AssignJobDataAdapter assignJobDataAdapter;
    /**
     * Tool whose row was tapped; the assign popup, submitData and the job, user and assign replies
     * all read it, so it must be set before showPopup(1).
     */
    private GetToolManagerDataItem selectedToolManagerDataItem;
    private FrameLayout flPopup;
    private LinearLayout llAssignTool, llAssignCatTool;
    private TextView tvToolQrP;
    private AutoCompleteTextView tvSelectJob, tvSelectUser, etCategory;
    /**
     * User picked in the user field, or preselected from a user list reply; submitData refuses to
     * send while it is null.
     */
    private AssignUserData assignUserData = null;
    private ArrayList<AssignUserData> listAssignUser;
    /**
     * Job picked in the job field, or preselected from a job list reply; cleared whenever the
     * leading picker changes.
     */
    private AssignJobData assignJobData = null;
    private ArrayList<AssignJobData> listAssignJob;
    private ArrayList<GetToolCategoryDataItem> listCategory;
    /**
     * Category chosen from the drop-down; reset to null each time the category popup opens.
     */
    private GetToolCategoryDataItem selectCategoryItem;
    private ToolCategoryDataAdapter toolCategoryDataAdapter;
    private LinearLayout rlJobUser;
    RadioButton rbJob,rbUser;
    /**
     * True when the job field leads (picking a job loads its users); false when the user field
     * leads (picking a user loads that user's jobs).
     */
    private Boolean isJobSelected = true;
    /**
     * Static handle to the running activity, set in onCreate and set back to null in onDestroy;
     * null at any other time.
     */
    private static ToolManagerActivity reference;
    private RecyclerView recyclerView;
    /**
     * Rows shown in the list; the same list object is passed to the adapter and is appended to
     * page by page, so sendReport and the select-all box only see pages loaded so far.
     */
    private ArrayList<GetToolManagerDataItem> listToolData;
    private SearchView orderSearchView;
    /**
     * Search text sent as search_text; an empty string is sent when no search is active.
     */
    private String strSearch = "";
    /**
     * Column headers whose right-hand compound drawable (index 2) is the sort arrow; the arrow
     * drawable itself is the record of the current sort direction.
     */
    private TextViewDrawableSize tvToolQr,tvToolDesc,tvJobAssigned,tvUserAssigned,tvInventoryStatus;
    /**
     * Sort column and direction sent with each list request; the start values match the ascending
     * arrow set on the description header in initObjects.
     */
    private String sortBy = "toolDescription",sortOrder = "asc";
    private JobData jobData;
    /**
     * Page last requested and page count from the latest reply; more pages are fetched only while
     * pageno is below totalpage.
     */
    private int pageno = 1, totalpage = 1;
    private CheckBox cbNo;
    private TextView jobNumberTextView;

    /**
     * Set when a list request starts and cleared when a list reply arrives, so scroll events
     * during a fetch do not request the same page again.
     */
    private boolean isLoading = false;
    /**
     * Only the reply to the last list request is handled: a reply to a request sent before a newer
     * one (a new sort or search) is dropped, so it is not added to the list reset for the newer
     * one.
     */
    private final LatestReplies listReplies = new LatestReplies();

    /**
     * Returns the live activity, or null before onCreate and after onDestroy.
     */
    public static ToolManagerActivity getInstance(){
        return reference;
    }

    /**
     * Builds the views before the first list request, because list replies go to the adapter
     * created in initObjects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tool_manager_list);

        // Published for getInstance; it holds until onDestroy clears it.
        reference = ToolManagerActivity.this;
        Bundle bundle = getIntent().getExtras();

        appPreferences = new AppPreferences(this);

        // The stored job is JSON text; it is parsed only when the preference is present and not
        // empty.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }

        initObjects();
        getToolList();
        // Starts the category fetch; its reply is a GetToolCategoryListInfo that responseResult
        // saves, and the category popup later reads the saved list.
        CommonFunctions.getToolCategoryList(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears the static handle so getInstance stops returning an activity that is being
            // destroyed.
            reference = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Wires every view and listener on the screen: headers, sorting, search, select-all, the tool
     * list with paging, and the two popups with their pickers.
     */
    private void initObjects() {

        TextView headerTextView = findViewById(R.id.headerTextView);

        // Tablets show the title string as is; other devices render it as HTML.
        if (getResources().getBoolean(R.bool.isTablet)) {
            headerTextView.setText(getString(R.string.title_tool_tracker));
        } else {
            headerTextView.setText(Html.fromHtml(getString(R.string.title_tool_tracker)));
        }

        ImageView actionImageView = findViewById(R.id.ivMenu);
        actionImageView.setImageResource(R.drawable.ic_action_arrow_back);
        actionImageView.setVisibility(View.VISIBLE);
        actionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The category popup opens only if at least one loaded row is checked; otherwise the user
        // gets a prompt.
        findViewById(R.id.tvAssign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (containsSelected(listToolData, true)){
                    showPopup(2);
                } else {
                    CommonFunctions.displayDialog(ToolManagerActivity.this, "Please select at least one tool.");
                }
            }
        });

        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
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

        tvToolQr = findViewById(R.id.tvToolQr);
        tvToolDesc = findViewById(R.id.tvToolDescription);
        tvJobAssigned = findViewById(R.id.tvJobAssigned);
        tvUserAssigned = findViewById(R.id.tvUserAssigned);
        tvInventoryStatus = findViewById(R.id.tvInventoryStatus);
        tvToolDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_asc, 0);


        // Sorting by tool code resets the description arrow to unsorted and then steps this
        // header's arrow: unsorted goes to descending, descending to ascending, ascending back to
        // descending. Drawables are compared by ConstantState because each getDrawable call
        // returns a new instance.
        tvToolQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvToolDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                sortBy = "toolCode";

                //select and change accordingly
                if (tvToolQr.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_unsort).getConstantState()) {
                    // Example: first tap while the arrow is unsorted gives sortOrder "desc"; a
                    // second tap gives "asc"; a third gives "desc" again.
                    tvToolQr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    sortOrder = "desc";
                } else if (tvToolQr.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_desc).getConstantState()) {
                    tvToolQr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_asc, 0);
                    sortOrder = "asc";
                } else if (tvToolQr.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_asc).getConstantState()) {
                    tvToolQr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    sortOrder = "desc";
                }

                // Clearing first resets pageno to 1 and empties the rows, so the reordered first
                // page is not appended to the old one.
                initialToolList();
                getToolList();


            }
        });

        // Same arrow cycle as the code column, with sortBy "toolDescription". The description
        // arrow starts ascending, so the first tap here switches to "desc".
        tvToolDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvToolQr.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_unsort, 0);
                sortBy = "toolDescription";

                //select and change accordingly
                if (tvToolDesc.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_unsort).getConstantState()) {
                    tvToolDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    sortOrder = "desc";
                } else if (tvToolDesc.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_desc).getConstantState()) {
                    tvToolDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_asc, 0);
                    sortOrder = "asc";
                } else if (tvToolDesc.getCompoundDrawables()[2].getConstantState() == getResources().getDrawable(R.drawable.ic_asc).getConstantState()) {
                    tvToolDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_desc, 0);
                    sortOrder = "desc";
                }

                initialToolList();
                getToolList();
            }
        });

        orderSearchView = findViewById(R.id.orderSearchView);
        // Submitting a query reloads from page 1 with that text; clearing the box reloads without
        // a filter.
        orderSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String queryStr) {
                // The query is stored before the reload, because getToolList reads strSearch when
                // it builds the request.
                strSearch = queryStr;
                orderSearchView.clearFocus();

                initialToolList();
                getToolList();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String queryStr) {
                if (queryStr.isEmpty()) {

                    // The reset is posted to the view's message queue, so it runs after the
                    // SearchView has finished handling the text change.
                    orderSearchView.post(new Runnable() {
                        @Override
                        public void run() {
                            strSearch = "";
                            orderSearchView.clearFocus();
                            initialToolList();
                            getToolList();
                        }
                    });
                }
                return true;
            }

        });

        cbNo = findViewById(R.id.cbNo);
        // Select-all sets every loaded row to the box's state; rows loaded later keep their own
        // selected flag from the data.
        cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listToolData.size() > 0){
                    for (GetToolManagerDataItem item : listToolData) {
                        item.setSelected(isChecked);
                    }
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        listToolData = new ArrayList<>();

        // A row tap opens the single-tool assign popup for that row; a row checkbox change updates
        // only that position.
        adapter = new ToolManagerDataAdapter(listToolData, new ToolManagerDataAdapter.OnToolItemClickListener() {
            @Override
            public void onToolItemClick(GetToolManagerDataItem item) {
                selectedToolManagerDataItem = item;
                showPopup(1);

            }

            @Override
            public void onCheckBoxChanged(int position, GetToolManagerDataItem item, boolean isSelected) {
                item.setSelected(isSelected);
                // The list and adapter update is posted, so it runs after the current checkbox
                // callback instead of during the RecyclerView's own bind or layout pass.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        listToolData.set(position, item);
                        adapter.updateData(position, item);
                    }
                });
            }

        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Next-page loading is driven by scrolling rather than by a load-more control.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Loads the next page only when the last loaded row is fully visible, no fetch is
                // running, and the server reported more pages. Example: totalpage 3, pageno 1, 20
                // rows loaded; row 19 fully visible leads to a request for page 2.
                if (linearLayoutManager != null && !isLoading && pageno < totalpage && linearLayoutManager.findLastCompletelyVisibleItemPosition() == listToolData.size() - 1) {
                    loadMoreToolList();
                }
            }
        });

        flPopup = findViewById(R.id.flPopup);
        llAssignTool = findViewById(R.id.llAssignTool);
        tvToolQrP = findViewById(R.id.tvToolQrP);

        // The save button of the single-tool popup sends the job and user assignment.
        findViewById(R.id.tvSaveN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                submitData();
            }
        });
        findViewById(R.id.tvCancelN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });

        findViewById(R.id.llAssignTool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        flPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        llAssignCatTool = findViewById(R.id.llAssignCatTool);
        llAssignCatTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // The save button of the category popup sends the category assignment for all checked
        // rows.
        findViewById(R.id.tvSaveC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                sendReport();
            }
        });

        findViewById(R.id.tvCancelC).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });

        etCategory = findViewById(R.id.etCategory);
        // A threshold of 0 lets the drop-down open with no typed text, so focusing the field shows
        // the whole list.
        etCategory.setThreshold(0);
        listCategory = new ArrayList<>();
        toolCategoryDataAdapter = new ToolCategoryDataAdapter(this,
                R.layout.dropdown_list_item, R.id.name, listCategory);

        etCategory.setAdapter(toolCategoryDataAdapter);
        etCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategoryItem = (GetToolCategoryDataItem) parent.getItemAtPosition(position);
            }
        });

        // Focus opens the list. On focus loss, text that is only blank (such as the placeholder
        // space) is removed.
        etCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    etCategory.showDropDown();
                } else {
                    if (etCategory.getText().toString().trim().isEmpty()) {
                        etCategory.getText().clear();
                    }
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
                // While the field has focus it is never left empty: a lone space is put back.
                // Checks on save use trim(), so that space never counts as a choice.
                if (etCategory.isFocused()) {
                    if (etCategory.getText().toString().isEmpty()) {
                        etCategory.setText(" ");
                    }
                }
            }
        });

        rlJobUser = findViewById(R.id.rlJobUser);

        rbJob = findViewById(R.id.rbJob);
        // Switches to job-first mode. Only when the mode actually changes does it move the job
        // field to the top, clear both pickers and their lists, and load the job list with user id
        // "0".
        rbJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tvSelectUser.clearFocus();
                tvSelectJob.clearFocus();
                hideKeyboard();

                if (!isJobSelected){
                    // Views are removed and added again at index 0 and 1 to swap their order
                    // inside rlJobUser.
                    rlJobUser.removeView(tvSelectJob);
                    rlJobUser.removeView(tvSelectUser);
                    rlJobUser.addView(tvSelectJob,0);
                    rlJobUser.addView(tvSelectUser,1);
                    rlJobUser.invalidate();
                    tvSelectJob.invalidate();
                    tvSelectUser.invalidate();

                    isJobSelected = true;

                    // Both selections and both lists are cleared, so no choice from the other mode
                    // survives the switch.
                    assignUserData = null;
                    listAssignUser.clear();
                    assignUserDataAdapter.clearAll();
                    tvSelectUser.getText().clear();

                    assignJobData = null;
                    listAssignJob.clear();
                    assignJobDataAdapter.clearAll();
                    tvSelectJob.getText().clear();

                    getJobByUser("0");
                }
            }
        });

        rbUser = findViewById(R.id.rbUser);
        // Mirror of the job button: switches to user-first mode, puts the user field on top,
        // clears both pickers and loads the user list with job id "0".
        rbUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tvSelectUser.clearFocus();
                tvSelectJob.clearFocus();
                hideKeyboard();

                if (isJobSelected) {
                    rlJobUser.removeView(tvSelectJob);
                    rlJobUser.removeView(tvSelectUser);
                    rlJobUser.addView(tvSelectUser, 0);
                    rlJobUser.addView(tvSelectJob, 1);
                    rlJobUser.invalidate();
                    tvSelectJob.invalidate();
                    tvSelectUser.invalidate();

                    isJobSelected = false;

                    assignJobData = null;
                    listAssignJob.clear();
                    assignJobDataAdapter.clearAll();
                    tvSelectJob.getText().clear();

                    assignUserData = null;
                    listAssignUser.clear();
                    assignUserDataAdapter.clearAll();
                    tvSelectUser.getText().clear();

                    getUserByJob("0");
                }
            }
        });

        tvSelectJob = findViewById(R.id.tvSelectJob);
        tvSelectJob.setThreshold(0);
        listAssignJob = new ArrayList<>();
        assignJobDataAdapter = new AssignJobDataAdapter(this,
                R.layout.dropdown_list_item, R.id.name, listAssignJob);

        tvSelectJob.setAdapter(assignJobDataAdapter);
        // Picking a job stores it and, in job-first mode, reloads the user list for that job
        // through selectJob.
        tvSelectJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                assignJobData = (AssignJobData) parent.getItemAtPosition(position);
                selectJob();
            }
        });

        tvSelectJob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    tvSelectJob.showDropDown();
                } else {
                    if (tvSelectJob.getText().toString().trim().isEmpty()) {
                        tvSelectJob.getText().clear();
                    }
                }
            }
        });

        tvSelectJob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same placeholder-space rule as the category field, so the field is never empty
                // while it has focus.
                if (tvSelectJob.isFocused()) {
                    if (tvSelectJob.getText().toString().isEmpty()) {
                        tvSelectJob.setText(" ");
                    }
                }
            }
        });

        tvSelectUser = findViewById(R.id.tvSelectUser);
        tvSelectUser.setThreshold(0);
        listAssignUser = new ArrayList<>();
        assignUserDataAdapter = new AssignUserDataAdapter(this,
                R.layout.dropdown_list_item, R.id.name, listAssignUser);

        tvSelectUser.setAdapter(assignUserDataAdapter);
        // Picking a user stores it and, in user-first mode, reloads the job list for that user
        // through selectUser.
        tvSelectUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                assignUserData = (AssignUserData) parent.getItemAtPosition(position);
                selectUser();
            }
        });

        tvSelectUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    tvSelectUser.showDropDown();
                } else {
                    if (tvSelectUser.getText().toString().trim().isEmpty()) {
                        tvSelectUser.getText().clear();
                    }
                }
            }
        });

        tvSelectUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same placeholder-space rule as the other two pickers.
                if (tvSelectUser.isFocused()) {
                    if (tvSelectUser.getText().toString().isEmpty()) {
                        tvSelectUser.setText(" ");
                    }
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus and keeps it hidden for the window;
     * does nothing when no view has focus.
     */
    public void hideKeyboard() {
        try {
            View view = ToolManagerActivity.this.getCurrentFocus();
            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            // If hiding the keyboard throws, focus is moved to the root layout instead.
            RelativeLayout mainView = findViewById(R.id.drawer_layout);
            mainView.requestFocus();
        }
    }

    /**
     * Shows one popup: id 1 is the single-tool job and user assignment, id 2 is the category
     * assignment for checked rows; any other id only hides both. hidePopup runs first so only one
     * panel is visible.
     */
    public void showPopup(int id){
        hidePopup();
        if (id == 1){
            if (selectedToolManagerDataItem != null) {
                tvToolQrP.setText(selectedToolManagerDataItem.getToolCode() + " - " + selectedToolManagerDataItem.getToolDescription());

                // Forcing isJobSelected to false makes the performClick below take its switch
                // branch every time, so each opening resets to job-first mode and reloads the job
                // list. Trace: getJobByUser("0"), then the job reply preselects the tool's job and
                // requests its users, then the user reply preselects the tool's employee.
                isJobSelected = false;
                rbJob.performClick();

                llAssignTool.setVisibility(View.VISIBLE);
                flPopup.setVisibility(View.VISIBLE);
            }
        } else if (id == 2){
            etCategory.getText().clear();
            selectCategoryItem = null;
            toolCategoryDataAdapter.clearAll();

            // Categories come from local storage for the company, which responseResult fills after
            // the fetch started in onCreate.
            listCategory = ToolCategorySQLiteHelper.getInstance(this).getToolCatList(appPreferences.getCompanyId());
            toolCategoryDataAdapter.addAll(listCategory);
            llAssignCatTool.setVisibility(View.VISIBLE);
            flPopup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unchecks every loaded row after a category assignment succeeds; the adapter refresh is
     * posted like the other list updates.
     */
    public void resetToolSelectList() {
        if (listToolData.size() > 0) {
            for (GetToolManagerDataItem item : listToolData) {
                item.setSelected(false);
            }
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Hides both popup panels and the overlay behind them, after hiding the keyboard.
     */
    public void hidePopup(){
        hideKeyboard();
        llAssignTool.setVisibility(View.GONE);
        llAssignCatTool.setVisibility(View.GONE);
        flPopup.setVisibility(View.GONE);
    }

    /**
     * True as soon as one non-null item has a selected flag equal to the argument; an empty list
     * gives false.
     */
    public boolean containsSelected(Collection<GetToolManagerDataItem> itemList, boolean isSelected) {
        for(GetToolManagerDataItem item : itemList) {
            if(item != null && item.isSelected() == isSelected) {
                return true;
            }
        }
        return false;
    }
    //==========================================================
    //====================SEARCH USER AND JOB=================
    public void selectJob() {
        // Only acts in job-first mode: it drops any chosen user and loads the users for the chosen
        // job.
        if (assignJobData != null && isJobSelected) {
            assignUserData = null;
            listAssignUser.clear();
            assignUserDataAdapter.clearAll();
            tvSelectUser.getText().clear();

            getUserByJob(assignJobData.getJobId());
        }
    }

    /**
     * Only acts in user-first mode: it drops any chosen job and loads the jobs for the chosen
     * user.
     */
    public void selectUser() {
        if (assignUserData != null && !isJobSelected) {
            assignJobData = null;
            listAssignJob.clear();
            assignJobDataAdapter.clearAll();
            tvSelectJob.getText().clear();

            getJobByUser(assignUserData.getUserId());
        }
    }
    //==========================================================


    //====================DATA RESPONSE=======================
    @Override
    public void responseResult(Object response) {
        // Every VolleyJSONCaller reply lands here and is handled by its class. A status of 1 means
        // success; other statuses show the server message for the assignment and picker replies.
        if (response instanceof SubmitAssignCatToolResponse) {
            SubmitAssignCatToolResponse items = (SubmitAssignCatToolResponse) response;
            if (items.getStatus() == 1) {
                // On success the checks are cleared before the message shows, so the list matches
                // the assignment that was just made.
                resetToolSelectList();
                CommonFunctions.displayDialog(ToolManagerActivity.this, items.getMessage());
                hidePopup();

            } else {
                CommonFunctions.displayDialog(ToolManagerActivity.this, items.getMessage());
            }
        } else if (response instanceof GetToolCategoryListInfo) {
            GetToolCategoryListInfo items = (GetToolCategoryListInfo) response;
            Log.d("Tool Cat UnSync Response", new Gson().toJson(items));
            // Only a successful category reply is saved; a failed one changes nothing and shows no
            // message.
            if (items.getStatus() == 1) {
                CommonFunctions.saveToolCategoryList(ToolManagerActivity.this, items.getData());
            }
        } else if (response instanceof  SubmitAssignToolResponse){
            SubmitAssignToolResponse submitAssignToolResponse = (SubmitAssignToolResponse) response;
            if (submitAssignToolResponse.getStatus() == 1){

                // On success the chosen job and user are copied into the tapped row, which is
                // marked as in inventory and redrawn at the position the item stores.
                selectedToolManagerDataItem.setJobId(assignJobData.getJobId());
                selectedToolManagerDataItem.setJobNumber(assignJobData.getJobNumber());
                selectedToolManagerDataItem.setJobName(assignJobData.getJobName());

                selectedToolManagerDataItem.setEmployeeId(assignUserData.getUserId());
                selectedToolManagerDataItem.setEmployeeName(assignUserData.getName());

                selectedToolManagerDataItem.setInvStatus(true);

                adapter.updateData(selectedToolManagerDataItem.getPosition(), selectedToolManagerDataItem);
                hidePopup();

            } else {
                CommonFunctions.displayDialog(ToolManagerActivity.this, submitAssignToolResponse.getMessage());
            }
        } else if (response instanceof  GetToolManagerListInfo){

            GetToolManagerListInfo getToolManagerListInfo = (GetToolManagerListInfo) response;
            Log.d("Tool Manager List Response", new Gson().toJson(getToolManagerListInfo));
            if (getToolManagerListInfo.getStatus() == 1){

                // Page count is refreshed on every successful page, so the scroll check uses the
                // server's latest figure.
                totalpage = getToolManagerListInfo.getData().getTotNumOfPage();

                ArrayList<GetToolManagerDataItem> objects = getToolManagerListInfo.getData().getToolData();
                // An empty or missing page adds nothing; rows are appended, so page 2 lands after
                // page 1.
                if (objects != null && objects.size() > 0){
                    adapter.addNewData(objects);
                }

            }

            // Cleared whatever the status, so a failed page does not stop later scroll loads.
            isLoading = false;

        } else if (response instanceof AssignJobInfo) {
            AssignJobInfo items = (AssignJobInfo) response;
            if (items.getStatus() == 1) {

                ArrayList<AssignJobData> tempList = new ArrayList<>();

                // Each job gets a display label of number and name. Example: number "J-12" and
                // name "Roof" give "J-12 (Roof)".
                for (AssignJobData job : items.getData()) {
                    job.setJob_number_name(job.getJobNumber() + " (" + job.getJobName() + ")");
                    tempList.add(job);

                    // The job that matches the tool's current job id is preselected. In job-first
                    // mode, the users for that job are also requested.
                    if (selectedToolManagerDataItem.getJobId().equalsIgnoreCase(job.getJobId())) {
                        if (isJobSelected) {
                            getUserByJob(job.getJobId());
                        }
                        tvSelectJob.setText(String.format("%s (%s)", job.getJobNumber(), job.getJobName()));
                        assignJobData = new AssignJobData(job.getJobId(), job.getJobNumber(), job.getJobName(), "1");
                    }
                }

                // listAssignJob now refers to a new list, not the one given to the adapter
                // constructor. That is why the adapter is always emptied separately with clearAll().
                listAssignJob = tempList;

                // Jobs are appended to the adapter; the mode switch and selectUser clear it before
                // each new load, so the lists do not pile up.
                assignJobDataAdapter.addAll(tempList);
            } else {
                CommonFunctions.displayDialog(ToolManagerActivity.this, items.getMessage());
            }

        } else if (response instanceof AssignUserInfo) {
            AssignUserInfo items = (AssignUserInfo) response;
            if (items.getStatus() == 1) {
                // Users are added to the adapter first, then scanned for the tool's current
                // employee to preselect.
                listAssignUser = items.getData();

                assignUserDataAdapter.addAll(listAssignUser);

                for (AssignUserData user: items.getData()) {
                    if (selectedToolManagerDataItem.getEmployeeId().equalsIgnoreCase(user.getUserId())){
                        // In user-first mode, finding the employee also loads that user's jobs; in
                        // job-first mode it does not, which ends the chain started by
                        // showPopup(1).
                        if (!isJobSelected){
                            getJobByUser(user.getUserId());
                        }
                        tvSelectUser.setText(user.getName());
                        assignUserData = new AssignUserData(user.getUserId(), user.getName());
                    }
                }
            } else {
                CommonFunctions.displayDialog(ToolManagerActivity.this, items.getMessage());
            }
        }
    }
    //==========================================================

    public void getJobByUser(String userId) {
        // Requests the job list for a user id; the AssignJobInfo reply goes to responseResult.
        // Exceptions while building or sending are only printed.
        try {
            Map<String, String> request = new HashMap<>();
            request.put("action", "getJobListUsingUserORDiv");
            request.put("userId", userId);
            request.put("companyId", appPreferences.getCompanyId());
            request.put("token", CommonFunctions.getSessionToken(this));

            new VolleyJSONCaller(this, "getJobListUsingUserORDiv",
                    "https://www.service.example/sr_toolTracker.php", request, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserByJob(String jobId) {
        // Requests the user list for a job id; the AssignUserInfo reply goes to responseResult.
        try {
            Map<String, String> request = new HashMap<>();
            request.put("action", "getUserListUsingJobORDiv");
            request.put("jobId", jobId);
            request.put("companyId", appPreferences.getCompanyId());
            request.put("token", CommonFunctions.getSessionToken(this));

            new VolleyJSONCaller(this, "getUserListUsingJobORDiv",
                    "https://www.service.example/sr_toolTracker.php", request, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets paging and empties the rows before a fresh first page; isLoading is cleared here and
     * set again by the following getToolList.
     */
    private void initialToolList() {
        pageno = 1;
        isLoading = false;
        listToolData.clear();
        adapter.clearAllData();
    }

    /**
     * Sends one page request with the current search, page, sort column and order. Its reply is
     * routed through listReplies, so only the newest list request updates the list.
     */
    public void getToolList() {
        try {
            isLoading = true;

            Map<String, String> request = new HashMap<>();
            request.put("action", "getToolListing");
            request.put("company_id", appPreferences.getCompanyId());
            request.put("search_text", strSearch);
            request.put("pageNo", pageno+"");
            request.put("sort_by", sortBy);
            request.put("sort_order", sortOrder);
            request.put("token", CommonFunctions.getSessionToken(this));

            // The request is copied and the token removed from the copy, so the session token is
            // not written to the log.
            Map<String, String> logRequest = new HashMap<>(request);
            logRequest.remove("token");
            Log.d("Tool Manager List Request", logRequest.toString());
            new VolleyJSONCaller(this, "getToolListing",
                    "https://www.service.example/sr_toolTracker.php", request, Request.Method.POST).replyTo(listReplies.forNext(this)).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves to the next page and fetches it; the scroll check has already made sure pageno is
     * below totalpage.
     */
    private void loadMoreToolList() {
        pageno += 1;
        getToolList();
    }

    /**
     * Checks that a job and a user are chosen, then sends the assignment for the tapped tool
     * together with the assigning user's id. The reply is a SubmitAssignToolResponse.
     */
    public void submitData() {
        try {
            hideKeyboard();
            // The text check uses trim(), so the placeholder space alone counts as no selection
            // even if an earlier choice is still stored.
            if (assignJobData == null || tvSelectJob.getText().toString().trim().isEmpty()) {
                CommonFunctions.displayDialog(ToolManagerActivity.this, "Please select Job.");
                return;
            }
            if (assignUserData == null || tvSelectUser.getText().toString().trim().isEmpty()) {
                CommonFunctions.displayDialog(ToolManagerActivity.this, "Please select User.");
                return;
            }
            Map<String, String> request = new HashMap<>();

            request.put("action", "submitAssignToolJobUser");
            request.put("userId", assignUserData.getUserId());
            request.put("jobId", assignJobData.getJobId());
            request.put("assignBy", appPreferences.getUserId());
            request.put("toolId", selectedToolManagerDataItem.getToolId());
            request.put("token", CommonFunctions.getSessionToken(this));

            // Logged without the token, like the other requests.
            Map<String, String> logRequest = new HashMap<>(request);
            logRequest.remove("token");
            Log.d("Assign Job User Request", logRequest.toString());

            new VolleyJSONCaller(ToolManagerActivity.this, "submitAssignToolJobUser",
                    "https://www.service.example/sr_toolTracker.php", request, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the chosen category to every checked row loaded so far, sending the tool ids as one
     * comma-separated value; the reply is a SubmitAssignCatToolResponse.
     */
    public void sendReport() {
        if (selectCategoryItem == null || etCategory.getText().toString().trim().isEmpty()) {
            CommonFunctions.displayDialog(ToolManagerActivity.this, "Please select Category.");
            return;
        }

        // Checked rows are gathered in list order; rows on pages not yet loaded cannot be
        // included.
        ArrayList<GetToolManagerDataItem> selectedList = new ArrayList<>();

        for (GetToolManagerDataItem item : listToolData) {
            if (item.isSelected()) {
                selectedList.add(item);
            }
        }

        // The array is sized to the number of checked rows and filled in the same order.
        String[] toolIds = new String[selectedList.size()];

        int i = 0;
        for (GetToolManagerDataItem item : selectedList) {
            toolIds[i] = item.getToolId();
            i++;
        }

        Map<String, String> request = new HashMap<>();
        request.put("action", "assignToolCategory");
        request.put("userId", appPreferences.getUserId());
        request.put("companyId", appPreferences.getCompanyId());
        request.put("categoryId", selectCategoryItem.getId());
        // Ids are joined with commas. Example: checked tools "4" and "9" give "4,9"; no checked
        // rows would give an empty string.
        request.put("toolId", String.join(",", toolIds));
        request.put("token", CommonFunctions.getSessionToken(this));

        Map<String, String> logRequest = new HashMap<>(request);
        logRequest.remove("token");
        Log.d("Assign Category Request", logRequest.toString());

        new VolleyJSONCaller(ToolManagerActivity.this, "assignToolCategory",
                "https://www.service.example/sr_toolTracker.php", request, Request.Method.POST).execute();
    }

}

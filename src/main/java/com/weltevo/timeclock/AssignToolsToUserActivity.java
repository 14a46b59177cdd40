/*
 * Lets the user assign a set of tools, passed in as JSON, to one user at one job by posting to the
 * server. Two autocomplete fields pick the job and the user, and a pair of radio buttons sets
 * which is chosen first. In job-first mode the job list loads first and picking a job loads its
 * users; user-first mode works the other way round. Each request goes through VolleyJSONCaller
 * with this activity as the receiver, and responseResult sorts replies by their runtime type.
 * After a successful submit, each tool is saved to the local SQLite store, the pending offline
 * list in preferences is cleared, and the list screen is refreshed before this screen closes.
 */
package com.weltevo.timeclock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.weltevo.timeclock.adapters.AssignJobDataAdapter;
import com.weltevo.timeclock.adapters.AssignUserDataAdapter;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AssignJobData;
import com.weltevo.timeclock.model.AssignJobInfo;
import com.weltevo.timeclock.model.AssignUserData;
import com.weltevo.timeclock.model.AssignUserInfo;
import com.weltevo.timeclock.model.GetToolAllToolDataItem;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SubmitAssignToolResponse;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.util.ToolSQLiteHelper;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AssignToolsToUserActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null outside that window
     * and callers must null-check it.
     */
    private static AssignToolsToUserActivity reference;
    private AppPreferences appPreferences;
    private AutoCompleteTextView tvSelectUser, tvSelectJob;
    private ArrayList<AssignUserData> listAssignUser;
    private AssignUserDataAdapter assignUserDataAdapter;
    private ArrayList<AssignJobData> listAssignJob;
    private AssignJobDataAdapter assignJobDataAdapter;
    /**
     * Starts empty so submitData and responseResult still work when the intent carries no
     * selectedAssignTools extra.
     */
    private ArrayList<GetToolAllToolDataItem> listAssignTools = new ArrayList<GetToolAllToolDataItem>();
    private JobData jobData;
    private LinearLayout rlJobUser;
    RadioButton rbJob, rbUser;
    /**
     * Current selections, null when nothing is picked; submitData needs both to be non-null.
     */
    private AssignUserData assignUserData = null;
    private AssignJobData assignJobData = null;
    /**
     * True means the job is chosen first, so the job field sits above the user field and the user
     * list depends on the chosen job.
     */
    private Boolean isJobSelected = true;
    private ToolSQLiteHelper toolSQLiteHelper;

    public static AssignToolsToUserActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_to_user);
        reference = this;
        toolSQLiteHelper = ToolSQLiteHelper.getInstance(this);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        appPreferences = new AppPreferences(this);
        // The selected job is stored as a JSON string and parsed only when it is present and
        // non-empty.
        if (appPreferences.getSelectedJob() != null && !appPreferences.getSelectedJob().isEmpty()) {
            jobData = new Gson().fromJson(appPreferences.getSelectedJob(), JobData.class);
        }
        if (extras != null) {
            if (extras.containsKey("selectedAssignTools")) {
                // A TypeToken is needed because generic types are erased at runtime, and Gson
                // needs the full ArrayList<GetToolAllToolDataItem> type to build the list items.
                listAssignTools = new Gson().fromJson(extras.getString("selectedAssignTools"), new TypeToken<ArrayList<GetToolAllToolDataItem>>() {}.getType());
            }
        }
        // Must run before the next lines, because rbJob and the adapters used by responseResult
        // are only assigned inside initObjects.
        initObjects();
        isJobSelected = true;
        rbJob.setChecked(true);
        // The screen opens in job-first mode, so the first list to load is the job list, requested
        // with "0" since no user is chosen yet.
        getJobByUser("0");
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
        TextView textView = findViewById(R.id.headerTextView);
        // Tablets show the title string as is, while phones parse it as HTML so any markup in the
        // resource is rendered.
        if (getResources().getBoolean(R.bool.isTablet)) {
            textView.setText(getString(R.string.title_assign_tools));
        } else {
            textView.setText(Html.fromHtml(getString(R.string.title_assign_tools)));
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
        tvSelectJob = findViewById(R.id.tvSelectJob);
        // The framework treats a threshold below 1 as 1, which is why the text watcher below keeps
        // at least one character in the field while it has focus.
        tvSelectJob.setThreshold(0);
        listAssignJob = new ArrayList<>();
        assignJobDataAdapter = new AssignJobDataAdapter(this, R.layout.dropdown_list_item, R.id.name, listAssignJob);
        tvSelectJob.setAdapter(assignJobDataAdapter);
        tvSelectJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the adapter view rather than from listAssignJob, because the
                // dropdown may show a filtered subset and positions then differ.
                assignJobData = (AssignJobData) adapterView.getItemAtPosition(i);
                selectJob();
            }
        });
        tvSelectJob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Opens the list on focus so the user can pick without typing.
                    tvSelectJob.showDropDown();
                } else {
                    // When focus leaves, whitespace-only text, such as the single space the
                    // watcher inserts, is cleared so the field shows as empty and submitData
                    // rejects it.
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
                // Putting back a single space keeps the text at the one-character threshold so the
                // dropdown can still filter; the setText call fires this watcher again, but the
                // text is then non-empty, so it does not loop.
                if (tvSelectJob.isFocused() && tvSelectJob.getText().toString().isEmpty()) {
                    tvSelectJob.setText(" ");
                }
            }
        });
        tvSelectUser = findViewById(R.id.tvSelectUser);
        tvSelectUser.setThreshold(0);
        listAssignUser = new ArrayList<>();
        assignUserDataAdapter = new AssignUserDataAdapter(this, R.layout.dropdown_list_item, R.id.name, listAssignUser);
        tvSelectUser.setAdapter(assignUserDataAdapter);
        tvSelectUser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                assignUserData = (AssignUserData) adapterView.getItemAtPosition(i);
                selectUser();
            }
        });
        tvSelectUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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
                if (tvSelectUser.isFocused() && tvSelectUser.getText().toString().isEmpty()) {
                    tvSelectUser.setText(" ");
                }
            }
        });
        findViewById(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel is confirmed first, because confirming throws away the pending offline
                // assignment list kept in preferences.
                new AlertDialog.Builder(AssignToolsToUserActivity.this)
                        .setTitle("Alert")
                        .setMessage("Are you sure you want to cancel without sending the assignment?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                appPreferences.removeOfflineAssignToolListDataSync();
                                // The list screen is refreshed only if it is still alive, so it
                                // shows the cleared pending list.
                                if (AssignToolsListActivity.getInstance() != null) {
                                    AssignToolsListActivity.getInstance().refreshAssignToolList();
                                }
                                finish();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        findViewById(R.id.scrContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        rlJobUser = findViewById(R.id.rlJobUser);
        rbJob = findViewById(R.id.rbJob);
        rbJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared first so the focus-loss handlers run and the keyboard hides
                // before the fields move.
                tvSelectUser.clearFocus();
                tvSelectJob.clearFocus();
                hideKeyboard();
                // Acts only when the mode really changes; tapping the already-checked button does
                // nothing.
                if (!isJobSelected) {
                    // Both fields are removed and re-added so the job field lands at index 0 and
                    // the user field at index 1, putting the first choice on top.
                    rlJobUser.removeView(tvSelectJob);
                    rlJobUser.removeView(tvSelectUser);
                    rlJobUser.addView(tvSelectJob, 0);
                    rlJobUser.addView(tvSelectUser, 1);
                    rlJobUser.invalidate();
                    tvSelectJob.invalidate();
                    tvSelectUser.invalidate();
                    isJobSelected = true;

                    // Both selections and lists are reset, because the dependent list was loaded
                    // for the other mode and would no longer match.
                    assignUserData = null;
                    listAssignUser.clear();
                    assignUserDataAdapter.clearAll();
                    tvSelectUser.getText().clear();

                    assignJobData = null;
                    listAssignJob.clear();
                    assignJobDataAdapter.clearAll();
                    tvSelectJob.getText().clear();
                    // Reloads the full job list with "0", the same starting request used in
                    // onCreate.
                    getJobByUser("0");
                }
            }
        });
        rbUser = findViewById(R.id.rbUser);
        rbUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvSelectUser.clearFocus();
                tvSelectJob.clearFocus();
                hideKeyboard();
                // Mirror of the job button: the user field moves to index 0, both selections are
                // reset, and the full user list is requested with "0".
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
    }

    /**
     * Acts only when a view has focus; it also sets the window's soft input mode to always hidden.
     * If anything throws, focus moves to drawer_layout instead.
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            findViewById(R.id.drawer_layout).requestFocus();
        }
    }

    /**
     * Acts only in job-first mode. In user-first mode, picking a job only records assignJobData,
     * since the job list was already narrowed by the chosen user.
     */
    public void selectJob() {
        if (assignJobData != null && isJobSelected) {
            // The user choice is cleared before the new request, so a user from the previous job
            // cannot be submitted with the new one.
            assignUserData = null;
            listAssignUser.clear();
            assignUserDataAdapter.clearAll();
            tvSelectUser.getText().clear();
            getUserByJob(assignJobData.getJobId());
        }
    }

    /**
     * Mirror of selectJob for user-first mode: clears the job choice and loads the jobs for the
     * chosen user's id.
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

    public void submitData() {
        try {
            hideKeyboard();
            // Both the object and the text are checked, because the text can be cleared while the
            // earlier selection object is still held. The job is checked before the user, so only
            // one message shows at a time.
            if (assignJobData == null || tvSelectJob.getText().toString().trim().isEmpty()) {
                CommonFunctions.displayDialog(this, "Please select Job.");
            } else if (assignUserData == null || tvSelectUser.getText().toString().trim().isEmpty()) {
                CommonFunctions.displayDialog(this, "Please select User.");
            } else {
                // Tool ids are collected in list order and later joined with commas; for example,
                // tools with ids 4 and 9 send "4,9", and an empty list sends an empty string.
                final String[] ids = new String[listAssignTools.size()];
                int i = 0;
                for (GetToolAllToolDataItem item : listAssignTools) {
                    ids[i] = item.getToolId();
                    i++;
                }
                // With two tools the message reads "You are about to assign 2 tools to" followed
                // by the user's name, then " at " and the job name.
                new AlertDialog.Builder(this)
                        .setTitle("Alert")
                        .setMessage("You are about to assign " + listAssignTools.size() + " tools to " + assignUserData.getName() + " at " + assignJobData.getJobName())
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The request is built only when Ok is pressed; the dialog cannot
                                // be cancelled by tapping outside, so the selections cannot change
                                // while it is open.
                                Map<String, String> mapParams = new HashMap<>();
                                mapParams.put("action", "submitAssignToolJobUser");
                                mapParams.put("userId", assignUserData.getUserId());
                                mapParams.put("jobId", assignJobData.getJobId());
                                // assignBy is the id of the logged-in user stored in preferences,
                                // not the user being assigned the tools.
                                mapParams.put("assignBy", appPreferences.getUserId());
                                mapParams.put("toolId", String.join(",", ids));
                                mapParams.put("token", CommonFunctions.getSessionToken(AssignToolsToUserActivity.this));
                                // This activity is passed as the receiver, and responseResult
                                // below handles the SubmitAssignToolResponse that comes back.
                                new VolleyJSONCaller(AssignToolsToUserActivity.this, "submitAssignToolJobUser", "https://www.tooltracker.example/sr_toolTracker.php", mapParams, Request.Method.POST).execute();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with "0" when entering job-first mode and with the chosen user's id in user-first
     * mode; the reply arrives as AssignJobInfo.
     */
    public void getJobByUser(String userId) {
        try {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("action", "getJobListUsingUserORDiv");
            mapParams.put("userId", userId);
            mapParams.put("companyId", appPreferences.getCompanyId());
            mapParams.put("token", CommonFunctions.getSessionToken(AssignToolsToUserActivity.this));
            new VolleyJSONCaller(AssignToolsToUserActivity.this, "getJobListUsingUserORDiv", "https://www.tooltracker.example/sr_toolTracker.php", mapParams, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with "0" when entering user-first mode and with the chosen job's id in job-first
     * mode; the reply arrives as AssignUserInfo.
     */
    public void getUserByJob(String jobId) {
        try {
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("action", "getUserListUsingJobORDiv");
            mapParams.put("jobId", jobId);
            mapParams.put("companyId", appPreferences.getCompanyId());
            mapParams.put("token", CommonFunctions.getSessionToken(AssignToolsToUserActivity.this));
            new VolleyJSONCaller(AssignToolsToUserActivity.this, "getUserListUsingJobORDiv", "https://www.tooltracker.example/sr_toolTracker.php", mapParams, Request.Method.POST).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the runtime type of the result; a type not listed here is ignored. A status of
     * 1 counts as success in every branch.
     */
    @Override
    public void responseResult(Object result) {
        if (result instanceof SubmitAssignToolResponse) {
            SubmitAssignToolResponse submitJobResponse = (SubmitAssignToolResponse) result;
            if (submitJobResponse.getStatus() == 1) {
                try {
                    // Each assigned tool is reset to an unassigned, returned, online state with
                    // employee "0" and is written to the local database.
                    if (listAssignTools != null && listAssignTools.size() > 0) {
                        for (GetToolAllToolDataItem subItem : listAssignTools) {
                            subItem.setAssigned(false);
                            subItem.setReScanRequired("no");
                            subItem.setReturned(true);
                            subItem.setCreatedOn("");
                            subItem.setOffline(false);
                            subItem.setEmployeeId("0");
                            toolSQLiteHelper.insertIntoDB(subItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so the pending offline list is cleared even if a database
                    // insert throws partway through the loop.
                    appPreferences.removeOfflineAssignToolListDataSync();
                }
                // The success dialog cannot be cancelled by tapping outside, so the list screen is
                // refreshed and this screen closes only when OK is pressed.
                new AlertDialog.Builder(AssignToolsToUserActivity.this)
                        .setTitle("")
                        .setMessage(submitJobResponse.getMessage())
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (AssignToolsListActivity.getInstance() != null) {
                                    AssignToolsListActivity.getInstance().refreshAssignToolList();
                                }
                                finish();
                            }
                        })
                        .show();
            } else {
                CommonFunctions.displayDialog(AssignToolsToUserActivity.this, submitJobResponse.getMessage());
            }
        } else if (result instanceof AssignJobInfo) {
            AssignJobInfo assignJobInfo = (AssignJobInfo) result;
            if (assignJobInfo.getStatus() == 1) {
                // Builds the dropdown label from the number and name; for example, job number 12
                // named Depot becomes "12 (Depot)". The loop variable shadows the field of the
                // same name, so the current selection is not touched here.
                ArrayList<AssignJobData> listData = new ArrayList<>();
                for (AssignJobData assignJobData : assignJobInfo.getData()) {
                    assignJobData.setJob_number_name(assignJobData.getJobNumber() + " (" + assignJobData.getJobName() + ")");
                    listData.add(assignJobData);
                }
                // Items are appended to the adapter, so callers clear it with clearAll before
                // sending a new request to avoid duplicate entries.
                listAssignJob = listData;
                assignJobDataAdapter.addAll(listAssignJob);
            } else {
                CommonFunctions.displayDialog(AssignToolsToUserActivity.this, assignJobInfo.getMessage());
            }
        } else if (result instanceof AssignUserInfo) {
            AssignUserInfo assignUserInfo = (AssignUserInfo) result;
            if (assignUserInfo.getStatus() == 1) {
                // The user list is used as the server returns it, with no label built, unlike the
                // job branch.
                listAssignUser = assignUserInfo.getData();
                assignUserDataAdapter.addAll(listAssignUser);
            } else {
                CommonFunctions.displayDialog(AssignToolsToUserActivity.this, assignUserInfo.getMessage());
            }
        }
    }
}

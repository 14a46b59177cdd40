/*
 * Lets the user name a new sub system for the budget, floor and area selected on the live
 * EpcEtcActivity, and posts it to the server. onCreate stores the static instance and decodes the
 * selected job. initObjects pre-fills the name from an intent extra and routes both the keyboard
 * Done action and the save button to submitData. submitData rejects empty or duplicate names, then
 * sends an addSubSystem POST through VolleyJSONCaller, passing this activity. responseResult
 * handles the AddSubSystemInfo reply: on success it reports the new sub system to EpcEtcActivity
 * and closes this screen.
 */
package com.weltevo.timeclock;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.AddSubSystemData;
import com.weltevo.timeclock.model.AddSubSystemInfo;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.model.SubSystemData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AddSubSystemActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * of this screen is alive.
     */
    private static AddSubSystemActivity reference;
    private JobData jobData;
    private AppPreferences appPreferences;
    private TextView btnSave;
    /**
     * Set to the trimmed input on every submitData call. responseResult reads it to name the new
     * SubSystemData, so a second submit before the reply arrives replaces the name used.
     */
    private String subSystemName;

    private EditText etEnterDesc;

    public static AddSubSystemActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subsystem);
        reference = this;
        appPreferences = new AppPreferences(this);
        // Without a stored job, jobData stays null. submitData then fails at job_id, the exception
        // is caught and shown as an error, and no request goes out.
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

    /**
     * This method used to initialize the objects
     */
    private void initObjects() {
        TextView headerView = findViewById(R.id.headerTextView);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            headerView.setText(getString(R.string.add_sub_system));
        } else {
            headerView.setText(Html.fromHtml(getString(R.string.add_sub_system)));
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

        etEnterDesc = findViewById(R.id.etEnterDesc);
        Bundle bundle = getIntent().getExtras();
        // An optional "addSubSystem" extra pre-fills the name field; without it the field keeps
        // its layout contents.
        if (bundle != null && bundle.containsKey("addSubSystem")) {
            etEnterDesc.setText(bundle.getString("addSubSystem"));
        }
        etEnterDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the soft keyboard submits the same way as the save button. Returning
                // false leaves the action unconsumed, so the default keyboard handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitData();
                }
                return false;
            }
        });

        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });

    }

    /**
     * This method is used to hide keyboard
     */
    public void hideKeyboard() {
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Keeps the keyboard hidden when this window gains focus again; if hiding throws,
                // focus moves to the root layout instead.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            RelativeLayout layout = findViewById(R.id.drawer_layout);
            layout.requestFocus();
        }
    }

    /**
     * This method is used to submit data
     */
    public void submitData() {
        try {
            etEnterDesc.setError(null);
            // Trimmed, so a name of only spaces counts as empty.
            subSystemName = etEnterDesc.getText().toString().trim();
            if (subSystemName.isEmpty()) {
                etEnterDesc.setError(getString(R.string.error_field_required));
                etEnterDesc.requestFocus();
            } else {
                boolean isSubSystemExist = false;
                // The duplicate check ignores case and compares against the sub systems already
                // listed on EpcEtcActivity. For example "lighting" is rejected when "Lighting"
                // exists, and no request is sent.
                for (SubSystemData subSystemData : EpcEtcActivity.getInstance().listSubSystemData) {
                    if (subSystemData.getSubSystemName().equalsIgnoreCase(subSystemName)) {
                        isSubSystemExist = true;
                        break;
                    }
                }
                if (isSubSystemExist) {
                    CommonFunctions.displayDialog(this, getString(R.string.subsystem_exist_error));
                } else if (subSystemName.equalsIgnoreCase(getString(R.string.all_sub_system))) {
                    // The reserved "all sub systems" name counts as an existing sub system
                    CommonFunctions.displayDialog(this, getString(R.string.subsystem_exist_error));
                } else {
                    hideKeyboard();
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "addSubSystem");
                    params.put("user_id", new AppPreferences(this).getUserId());
                    params.put("job_id", jobData.getJobId());
                    params.put("budget_id", EpcEtcActivity.getInstance().selectedBudget.getId());
                    // With no floor or no area selected, "0" is sent for that id.
                    params.put("floor_id", EpcEtcActivity.getInstance().selectedFloor != null ?  EpcEtcActivity.getInstance().selectedFloor.getFloorId() : "0");
                    params.put("area_id", EpcEtcActivity.getInstance().selectedArea != null ?  EpcEtcActivity.getInstance().selectedArea.getAreaId() : "0");
                    params.put("sub_system_name", subSystemName);
                    params.put("token", CommonFunctions.getSessionToken(this));
                    // The screen stays open after this call; it closes only once responseResult
                    // handles a successful reply.
                    new VolleyJSONCaller(this, "addSubSystem", "https://www.worksite.example/sr_timetracker.php", params, Request.Method.POST).execute();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If EpcEtcActivity has no live instance or no selected budget, the resulting
            // exception lands here and only the generic error dialog is shown.
            CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
        }
    }

    @Override
    public void responseResult(Object response) {
        // Replies of any other type are ignored, leaving the screen open.
        if (response instanceof AddSubSystemInfo) {
            AddSubSystemInfo addSubSystemInfo = (AddSubSystemInfo) response;
            // Status 1 with data adds the new sub system to EpcEtcActivity, using the server's id
            // and the name in subSystemName, and then closes. Status 1 without data shows a
            // generic error, and any other status shows the server's message.
            if (addSubSystemInfo.getStatus() == 1) {
                AddSubSystemData addSubSystemData = addSubSystemInfo.getData();
                if (addSubSystemData != null) {
                    EpcEtcActivity.getInstance().addSubSystemNotification(new SubSystemData(addSubSystemData.getSubSystemId(), subSystemName));
                    finish();
                } else {
                    CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
                }
            } else {
                CommonFunctions.displayDialog(this, addSubSystemInfo.getMessage());
            }
        }
    }
}

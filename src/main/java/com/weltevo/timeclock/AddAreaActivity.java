/*
 * Lets the user name a new area for the selected job and for the budget and floor picked in
 * EpcEtcActivity, then creates it with one addArea POST. submitData checks the trimmed name
 * against EpcEtcActivity's area list before sending. The reply comes back through responseResult,
 * which hands the new AreaData to EpcEtcActivity's addAreaNotification and closes the screen. The
 * areaName field links the two steps: submitData stores the name that was sent, and responseResult
 * pairs it with the id the server returns.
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
import com.weltevo.timeclock.model.AddAreaData;
import com.weltevo.timeclock.model.AddAreaInfo;
import com.weltevo.timeclock.model.AreaData;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AddAreaActivity extends AppCompatActivity implements Constants,ResponseResult {



    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction; callers must check for null.
     */
    private static AddAreaActivity reference;
    private EditText etEnterDesc;
    private TextView btnSave;
    private JobData jobData;
    /**
     * Kept after sending because the reply supplies only the new area's id, and responseResult
     * needs the name. If the field is edited after sending, the stored name is still the one that
     * was submitted.
     */
    private String areaName;

    private AppPreferences appPreferences;


    public static AddAreaActivity getInstance(){
        return reference;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_area);
        reference = this;
        appPreferences = new AppPreferences(this);
        // The selected job is stored as JSON. If none is stored, jobData stays null, and
        // submitData throws on jobData.getJobId(). Its catch shows an error, and no request is sent.
        if(appPreferences.getSelectedJob()!=null&&!appPreferences.getSelectedJob().isEmpty()){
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

    private void initObjects(){
        TextView headerTextView = findViewById(R.id.headerTextView);
        // Tablets show the string as it is. Phones pass it through Html.fromHtml, so any markup in
        // the resource is rendered rather than shown as text.
        if(getResources().getBoolean(R.bool.isTablet)){
            headerTextView.setText(getString(R.string.add_area));
        }else{
            headerTextView.setText(Html.fromHtml(getString(R.string.add_area)));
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

        etEnterDesc = findViewById(R.id.etEnterDesc);
        Bundle bundle = getIntent().getExtras();
        // Pre-fills the name when the caller passed an "addArea" extra; otherwise the field starts
        // empty.
        if(bundle!=null && bundle.containsKey("addArea")){
            etEnterDesc.setText(bundle.getString("addArea"));
        }
        etEnterDesc.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Done key submits the same way as the Save button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitData();
                }
                // Returning false leaves the event unconsumed, so the editor's default Done
                // handling still runs after submitData.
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
     * Acts only when some view has focus. It also sets the window to keep the keyboard hidden when
     * focus returns. On any exception it moves focus to drawer_layout instead.
     */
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




    /**
     * Checks run in this order: an empty name shows a field error, then a name already in
     * EpcEtcActivity's list or the reserved all-areas name shows a dialog, and only then is the
     * request posted. If EpcEtcActivity has no live instance, the call throws, the catch below
     * shows an error and nothing is sent.
     */
    public void submitData(){


        try {
            // Clears an earlier error so it does not stay on the field after a valid retry.
            etEnterDesc.setError(null);

            // Trimming makes a name of only spaces count as empty, and turns " Lobby " into
            // "Lobby" before the duplicate check and the request.
            areaName =etEnterDesc.getText().toString().trim();

            if (areaName.isEmpty()) {
                etEnterDesc.setError(getString(R.string.error_field_required));
                etEnterDesc.requestFocus();
                return;
            }else {
                boolean isExist=false;
                for (AreaData areaData : EpcEtcActivity.getInstance().listAreaData){
                    // The comparison ignores case, so "lobby" matches an existing "Lobby" and is
                    // rejected as a duplicate.
                    if(areaData.getAreaName().equalsIgnoreCase(areaName)){
                        isExist = true;
                        break;
                    }
                }
                if(!isExist){
                    if(!areaName.equalsIgnoreCase(getString(R.string.all_area))){
                        hideKeyboard();

                        Map<String, String> params = new HashMap<>();
                        params.put("action", "addArea");
                        params.put("user_id", new AppPreferences(this).getUserId());
                        params.put("job_id", jobData.getJobId());
                        params.put("budget_id", EpcEtcActivity.getInstance().selectedBudget.getId());
                        // Sends "0" when no floor is selected in EpcEtcActivity.
                        params.put("floor_id", EpcEtcActivity.getInstance().selectedFloor!=null? EpcEtcActivity.getInstance().selectedFloor.getFloorId():"0");
                        params.put("area_name", areaName);
                        params.put("token", CommonFunctions.getSessionToken(this));
                        // The request is tagged "addArea", and this activity is passed as the
                        // ResponseResult that receives the parsed reply.
                        new VolleyJSONCaller(this, "addArea", "https://www.tracker-host.example/sr_timetracker.php", params, Request.Method.POST).execute();

                    }else{
                        // The reserved "all areas" name counts as an existing area
                        CommonFunctions.displayDialog(this,getString(R.string.area_exist_error));
                    }

                }else{
                    CommonFunctions.displayDialog(this,getString(R.string.area_exist_error));
                }

            }

        }catch (Exception e){
            e.printStackTrace();
            CommonFunctions.displayDialog(this,getString(R.string.error_unknown));
        }


    }


    @Override
    public void responseResult(Object result) {

        // Replies of other types are ignored here.
        if(result instanceof AddAreaInfo) {
            AddAreaInfo addAreaInfo = (AddAreaInfo) result;
            // A status of 1 means success. Any other status shows the server's message and leaves
            // the screen open so the name can be changed.
            if (addAreaInfo.getStatus() == 1) {

                AddAreaData addAreaData = addAreaInfo.getData();
                if (addAreaData != null) {

                    // Builds the AreaData from the server's id and the locally kept name, hands it
                    // to EpcEtcActivity, and then closes this screen.
                    EpcEtcActivity.getInstance().addAreaNotification(new AreaData(addAreaData.getAreaId(),areaName));
                    finish();
                } else {
                    CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
                }
            } else {
                CommonFunctions.displayDialog(this, addAreaInfo.getMessage());
            }
        }
    }
}

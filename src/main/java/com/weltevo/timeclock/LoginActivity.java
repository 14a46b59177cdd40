/*
 * Lets a user sign in and then sends them on to the job list or dashboard. On creation it stops
 * both background workers and reads saved credentials: if a username and password are stored, it
 * either skips the server when offline or resubmits them. If none are stored, it fills the fields
 * from the remembered credentials. A login tap validates the fields and posts a request through
 * VolleyJSONCaller, which hands the parsed reply back to responseResult. On status 1 the user
 * data, timing settings, project selector flag and credentials are saved to AppPreferences, sync
 * work is started, and the user moves on; any other status shows the server message.
 */
package com.weltevo.timeclock;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.Data;
import com.weltevo.timeclock.model.UserInfo;
import com.weltevo.timeclock.services.PingServiceUsingWorkerHelper;
import com.weltevo.timeclock.services.SyncServiceUsingWorkerHelper;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Activity to login into the app
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Constants, ResponseResult {
    private EditText userNameEdittext;
    private EditText passwordEdittext;
    private CheckBox cbRemember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Both workers stay stopped while this screen is open; they are started again only through
        // startConnectivityService and scheduleJobSync after an offline or successful login.
        SyncServiceUsingWorkerHelper.stopWork(this);
        PingServiceUsingWorkerHelper.stopWork(this);

        // Must run before the credential handling below, because the field and checkbox references
        // are assigned there.
        initObjects();

        Log.e("Session Token ", CommonFunctions.getSessionToken(this));

        AppPreferences app = new AppPreferences(this);

        String[] loginCredentials = app.getUserCredentials();

        // Index 0 holds the username and index 1 the password, the order putUserCredentials writes
        // them in responseResult.
        if (loginCredentials != null && loginCredentials.length > 0) {
            String userName = loginCredentials[0];
            String passWord = loginCredentials[1];

            // The username must have non-blank text, while the password only needs to be
            // non-empty, so a password of spaces still counts as saved.
            if (userName != null && userName.trim().length() > 0 && passWord != null && passWord.length() > 0) {
                userNameEdittext.setText(userName);
                passwordEdittext.setText(passWord);
            
            
                // Auto-login: with saved credentials the user never has to tap the login button.
                checkLoginDetails(userName, passWord);
            } else {

                // Index 0 is the remember flag ("1" or "0"), 1 the username and 2 the password,
                // matching putRememberCredentials in responseResult.
                String[]rememberCredentials= app.getRememberCredentials();

                if (rememberCredentials[0].equals("1")){
                    cbRemember.setChecked(true);
                    String rememberedUserName = rememberCredentials[1];
                    String rememberedPassWord = rememberCredentials[2];
                    if (rememberedUserName != null && rememberedUserName.trim().length() > 0 && rememberedPassWord != null && rememberedPassWord.length() > 0) {
                        userNameEdittext.setText(rememberedUserName);
                        passwordEdittext.setText(rememberedPassWord);
                    }
                }
            }

        }

        // Keeps the keyboard hidden when the screen opens, even though the fields may be
        // prefilled.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initObjects() {
        userNameEdittext = findViewById(R.id.userNameEdittext);
        passwordEdittext = findViewById(R.id.passwordEdittext);
        cbRemember = findViewById(R.id.cbRemember);
        findViewById(R.id.loginTV).setOnClickListener(this);
        // The logout icon in the shared layout is hidden because no session exists on this screen.
        findViewById(R.id.logoutImageView).setVisibility(View.INVISIBLE);
        setBuildVersion(findViewById(R.id.buildVersionValueTextView));
        (findViewById(R.id.forgotPasswordTv)).setOnClickListener(this);
    }

    /**
     * Shows the app version name in the given view
     *
     * @param buildVersionValue view that displays the version
     */
    private void setBuildVersion(TextView buildVersionValue) {
        try {
            // The lookup uses the app's own package name; if it fails, the stack trace is printed
            // and the text is left as the layout set it.
            buildVersionValue.setText("Version. "+getPackageManager().getPackageInfo(getPackageName(),0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.forgotPasswordTv) {
            Intent intent = new Intent(this, ForgotPasswordActivity.class);
            startActivity(intent);
        } else if (id == R.id.loginTV) {
            String userName = userNameEdittext.getText().toString();
            String passWord = passwordEdittext.getText().toString();
            // Checks run in order, and only the first failure shows a dialog; for example, an
            // empty email shows "Please enter the email address" without checking the password.
            // Any failure clears isValid, so the request is skipped whichever flag is cleared.
            boolean isValid = true;
            boolean isMandatoryFieldsFilled = true;
            if (userName.trim().length() == 0) {
                isMandatoryFieldsFilled = false;
                isValid = false;
                CommonFunctions.displayDialog(this, "Please enter the email address");
            } else if (!CommonFunctions.isEmailValid(userName)) {
                isValid = false;

                CommonFunctions.displayDialog(this, "Please enter a valid email address");
            } else if (passWord.trim().length() == 0) {
                isValid = false;
                isMandatoryFieldsFilled = false;

                CommonFunctions.displayDialog(this, "Please enter the password");
            }

            if (isValid && isMandatoryFieldsFilled) {
                performLogin(userName, passWord);
            }
        }
    }

    /**
     * Method to check login details
     *
     * @param userName Strings username
     * @param passWord String password
     */
    private void checkLoginDetails(String userName, String passWord) {
        // When offline, the stored credentials are accepted without contacting the server, and the
        // next screen is chosen from the project selector flag saved by the last online login.
        if (!CommonFunctions.isConnectedToInternet(this)) {

            startConnectivityService();
            scheduleJobSync();
            //check if project selector is on or off
            AppPreferences appPreferences=new AppPreferences(this);

            // Flag off opens JobListActivity; flag on opens DashboardActivity, passing any saved
            // selected-job JSON as the "selectedJob" extra.
            if(!appPreferences.getIsProjectSelectOn()) {
                Intent intent = new Intent(this, JobListActivity.class);
                startActivity(intent);
            }else{
                Intent intent=new Intent(this,DashboardActivity.class);
                if(appPreferences.getSelectedJob()!= null && !appPreferences.getSelectedJob().isEmpty()) {
                    intent.putExtra("selectedJob",appPreferences.getSelectedJob());
                }
                startActivity(intent);
            }
            // Finishing removes the login screen from the back stack, so pressing back does not
            // return to it.
            finish();
        } else {
            performLogin(userName, passWord);
        }
    }

    /**
     * Method to perform login by checking login details
     *
     * @param userName user's email address
     * @param passWord user's password
     */
    public void performLogin(String userName, String passWord) {
        // Checked again here because onClick calls this method directly, not through
        // checkLoginDetails.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this, "Internet connection is not available or request timed out.");
            return;
        }
        //create a post request body
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", passWord);
        params.put("action", "login");
        // The reply arrives asynchronously in responseResult through the ResponseResult interface,
        // with the request tagged "login".
        params.put("token", CommonFunctions.getSessionToken(this));
        //Create POST request using Volley
        new VolleyJSONCaller(this, "login", "https://www.timeclock-server.example/sr_timetracker.php", params, Request.Method.POST).execute();
    }

    @Override
    public void responseResult(Object obj) {
        // Null or any other type is ignored, so no dialog appears from this method in that case.
        if (obj != null && obj instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) obj;
            if (userInfo.getStatus() == 1) {
                Data userDetailsData = userInfo.getData();
                AppPreferences appPreferences = new AppPreferences(this);
                // The full data object is stored as JSON as well as in the separate fields below.
                appPreferences.putUserList(new Gson().toJson(userDetailsData));

                appPreferences.putUserId(userDetailsData.getUserId());
                appPreferences.putCompanyId(userDetailsData.getCompanyId());
                appPreferences.putName(userDetailsData.getName());
                appPreferences.putIsBreakInfra(userDetailsData.getIsBreakInfra());
                String schedulerMinute = userDetailsData.getSchedulerMinute();
                // Minute values arrive as strings, are raised to 2 when at or below 2, and are
                // truncated when cast: "1.5" becomes 2, "7.9" becomes 7, and null or blank leaves
                // the stored value untouched.
                if(schedulerMinute !=null && !userDetailsData.getSchedulerMinute().trim().isEmpty()) {
                    if (Double.parseDouble(userDetailsData.getSchedulerMinute()) <= 2)
                        schedulerMinute = "2";
                    appPreferences.putSchedulerMinute((long) Double.parseDouble(schedulerMinute));
                }
                String pingMinute=userDetailsData.getPingMinute();
                if(pingMinute !=null && !userDetailsData.getPingMinute().trim().isEmpty()) {
                    if (Double.parseDouble(userDetailsData.getPingMinute()) <= 2)
                        pingMinute = "2";
                    appPreferences.putPingMinute((long) Double.parseDouble(pingMinute));
                }

                // Only exactly "0" turns the selector off; any other value, such as "1", turns it
                // on.
                if(userDetailsData.getIsProjectSelectorOn().equals("0")){
                    appPreferences.setIsProjectSelectOn(false);

                }else{
                    appPreferences.setIsProjectSelectOn(true);

                }

                // Saving the field values here is what lets the next onCreate log in
                // automatically.
                appPreferences.putUserCredentials(userNameEdittext.getText().toString(),
                        passwordEdittext.getText().toString());

                // The flag is "1" when the checkbox is ticked and "0" otherwise; onCreate and
                // onStart read it back.
                appPreferences.putRememberCredentials(cbRemember.isChecked() ? "1" : "0",
                        userNameEdittext.getText().toString(),
                        passwordEdittext.getText().toString());

                // call start service when login successfully
                startConnectivityService();
                // Runs the same two sync steps as the offline path in checkLoginDetails, so both
                // ways in leave the workers running.
                scheduleJobSync();

                //check if project selector on or off
                if(userDetailsData.getIsProjectSelectorOn().equals("0")){
                    Intent intent = new Intent(this, JobListActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(this,DashboardActivity.class);
                    if(appPreferences.getSelectedJob()!= null && !appPreferences.getSelectedJob().isEmpty()) {
                        intent.putExtra("selectedJob",appPreferences.getSelectedJob());
                    }
                    startActivity(intent);
                }
                finish();
            } else {
                CommonFunctions.displayDialog(this, userInfo.getMessage());
            }
        }
    }

    /**
     * Function to start job service to sync offline data
     */

    private void startConnectivityService(){
        SyncServiceUsingWorkerHelper.ensureWorkRunning(this);
    }

    /**
     * Function to start Synchronization of data
     */
    private void scheduleJobSync() {
            SyncServiceUsingWorkerHelper.ensureWorkImmediateRunning(this);
    }

    /**
     * Service running check; always reports not running
     * @param serviceClass service class to check
     * @return always false
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach here and close the keyboard; returning true marks
        // the event as handled.
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        AppPreferences app=new AppPreferences(this);
        String[] rememberCredentials= app.getRememberCredentials();

        // Runs after onCreate and on every return to the screen, so with the flag "1", any text
        // typed before leaving is replaced by the remembered values.
        if (rememberCredentials[0].equals("1")){
            cbRemember.setChecked(true);
            String rememberedUserName = rememberCredentials[1];
            String rememberedPassWord = rememberCredentials[2];
            if (rememberedUserName != null && rememberedUserName.trim().length() > 0 && rememberedPassWord != null && rememberedPassWord.length() > 0) {
                userNameEdittext.setText(rememberedUserName);
                passwordEdittext.setText(rememberedPassWord);
            }
        }

    }


    @Override
    public void onStop() {
        super.onStop();
    }
}

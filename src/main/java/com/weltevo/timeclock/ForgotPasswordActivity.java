/*
 * Takes an e-mail address and checks it locally, first for blank input and then for format. It
 * then posts the address with the forgot-password action and the session token. The reply arrives
 * in responseResult, which shows the server's message. The back arrow finishes the screen.
 */
package com.weltevo.timeclock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.model.UserInfo;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.weltevo.timeclock.volley.VolleyJSONCaller;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server to send a password reset for the entered e-mail address, and shows the
 * server's message. The back arrow returns to the login screen.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, Constants, ResponseResult {
    private EditText emailEdittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initObjects();
    }

    private void initObjects() {
        emailEdittext = findViewById(R.id.emailEdittext);
        // Both the submit button and the back arrow are handled by onClick, which tells them apart
        // by view id.
        findViewById(R.id.submitTV).setOnClickListener(this);

        TextView headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText("Forgot Password");
        findViewById(R.id.jobNumberTextView).setVisibility(View.GONE);
        // This screen has no job line and no logout icon, so both header views are hidden.
        findViewById(R.id.logoutImageView).setVisibility(View.INVISIBLE);

        ImageView menuImageView = findViewById(R.id.ivMenu);
        menuImageView.setImageResource(R.drawable.ic_action_arrow_back);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMenu) {
            finish();
        } else if (id == R.id.submitTV) {
            String email = emailEdittext.getText().toString();
            // Same checks and messages as the login screen's e-mail field.
            if (email.trim().length() == 0) {
                CommonFunctions.displayDialog(this, INSERT_FIELD + EMAIL_ADDRESS);
            } else if (!CommonFunctions.isEmailValid(email)) {
                CommonFunctions.displayDialog(this, VALID_FIELD + EMAIL_ADDRESS);
            } else {
                sendForgotPassword(email);
            }
        }
    }

    private void sendForgotPassword(String email) {
        // The offline check comes before any request is built, so nothing is queued when there is
        // no connection.
        if (!CommonFunctions.isConnectedToInternet(this)) {
            CommonFunctions.displayDialog(this, CHECK_INTERNET_CONNECTION);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("action", FORGOT_PASSWORD_ACTION);
        params.put("token", CommonFunctions.getSessionToken(this));
        new VolleyJSONCaller(this, FORGOT_PASSWORD_ACTION, URL, params, Request.Method.POST).execute();
    }

    /**
     * The reply is parsed by JsonResponseParser into a UserInfo; its message is shown whatever the
     * status.
     */
    @Override
    public void responseResult(Object obj) {
        // Other result types are ignored. A UserInfo's message is shown whether the status is
        // success or failure.
        if (obj instanceof UserInfo) {
            CommonFunctions.displayDialog(this, ((UserInfo) obj).getMessage());
        }
    }
}

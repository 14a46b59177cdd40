/*
 * Checks a name and an email typed by the user and passes them as a new list entry, with id "0"
 * and a true flag, to whichever order email screen is live, reached through that screen's static
 * getInstance. onCreate stores the static instance and decodes any selected job from preferences.
 * initObjects then wires the back arrow to finish and the save button to submitData. submitData
 * clears old errors, checks the fields in order and finishes only after the hand-off succeeds. Any
 * exception leaves the screen open with a generic error dialog.
 */
package com.weltevo.timeclock;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltevo.timeclock.model.GetBuyoutOrderEmailsListData;
import com.weltevo.timeclock.model.GetOrderEmailListData;
import com.weltevo.timeclock.model.JobData;
import com.weltevo.timeclock.commons.CommonFunctions;
import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.ResponseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;


/**
 * Screen that collects a name and an email and hands them to the open OrderEmailActivity, else
 * to the open BuyoutReleaseOrderEmailActivity. It sends nothing to a server itself, so
 * responseResult does nothing.
 */
public class AddEmailActivity extends AppCompatActivity implements Constants, ResponseResult {

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * of this screen is alive.
     */
    private static AddEmailActivity reference;
    private JobData jobData;
    private AppPreferences appPreferences;
    private TextView btnSave;
    private EditText etEnterName, etEnterEmail;


    public static AddEmailActivity getInstance() {
        return reference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_email);
        reference = this;
        appPreferences = new AppPreferences(this);
        // The job is decoded only when preferences hold a non-empty string; otherwise jobData
        // stays null.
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
        // Phones render the title string as HTML markup through Html.fromHtml, while tablets show
        // the string's raw text.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            headerView.setText(getString(R.string.title_new_email));
        } else {
            headerView.setText(Html.fromHtml(getString(R.string.title_new_email)));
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

        etEnterName = findViewById(R.id.etEnterName);
        etEnterEmail = findViewById(R.id.etEnterEmail);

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
            // Only a focused view gives a window token for hiding the keyboard; with no focus
            // nothing happens.
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Also keeps the soft keyboard hidden when this window gains focus again.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            // If hiding the keyboard throws, focus moves to the root layout instead.
            RelativeLayout layout = findViewById(R.id.drawer_layout);
            layout.requestFocus();
        }
    }

    /**
     * This method is used to submit data
     */
    public void submitData() {
        try {
            // Old error marks are cleared first, so only the first failing field of this attempt
            // shows an error.
            etEnterName.setError(null);
            etEnterEmail.setError(null);
            String name = etEnterName.getText().toString().trim();
            String email = etEnterEmail.getText().toString().trim();
            // Checks run in order and stop at the first failure: empty name, then empty email,
            // then email format.
            if (name.isEmpty()) {
                etEnterName.setError(getString(R.string.error_field_required));
                etEnterName.requestFocus();
            } else if (email.isEmpty()) {
                etEnterEmail.setError(getString(R.string.error_field_required));
                etEnterEmail.requestFocus();
            } else if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
                etEnterEmail.setError(getString(R.string.error_invalid_email));
                etEnterEmail.requestFocus();
            } else {
                hideKeyboard();
                // If neither e-mail screen is open, getInstance returns null. The exception is
                // caught below, an error is shown and this screen stays open without adding
                // anything.
                if (OrderEmailActivity.getInstance() != null) {
                    // The "0" id and the true flag go straight into the new entry; the receiving
                    // screen decides how they are used.
                    OrderEmailActivity.getInstance().addEmailNotification(new GetOrderEmailListData("0", name, email, true));
                } else {
                    BuyoutReleaseOrderEmailActivity.getInstance().addEmailNotification(new GetBuyoutOrderEmailsListData("0", name, email, true));
                }
                // Reached only after the entry was handed over; a thrown exception skips it and
                // the screen stays open.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonFunctions.displayDialog(this, getString(R.string.error_unknown));
        }
    }

    @Override
    public void responseResult(Object response) {

    }
}

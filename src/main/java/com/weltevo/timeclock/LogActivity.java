package com.weltevo.timeclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.Constants;
import com.weltevo.timeclock.util.MySQLiteHelper;

import java.util.List;

/**
 * Shows the local punch log, newest first, with each punch's sync state. It is reloaded whenever
 * the "update" broadcast arrives (sent after login, pings and syncs) while the screen is shown.
 */
public class LogActivity extends AppCompatActivity implements Constants {
    private TextView logTextView;
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showLog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        TextView headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText("Activity Log");
        DashboardActivity.showSelectedJob(this, new AppPreferences(this));

        ImageView menuImageView = findViewById(R.id.ivMenu);
        menuImageView.setImageResource(R.drawable.ic_action_arrow_back);
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logTextView = findViewById(R.id.logTextView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLog();
        IntentFilter filter = new IntentFilter(UPDATE_LOG);
        // From Android 13 a receiver for app broadcasts must say whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
    }

    /**
     * Each row starts with a line break, so the rows are joined as they are.
     */
    private void showLog() {
        List<String> logList = MySQLiteHelper.getInstance(this).getDBValuesListForLog();
        if (logList.isEmpty()) {
            logTextView.setText(NO_DATA_FOUND);
        } else {
            logTextView.setText(TextUtils.join("", logList).trim());
        }
    }
}

/*
 * Shows the punches kept in the device's SQLite store as a plain text list under a "Local Data"
 * header. The job line in the header is drawn by the same shared helper the dashboard uses. The
 * back arrow finishes the screen.
 */
package com.weltevo.timeclock;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltevo.timeclock.util.AppPreferences;
import com.weltevo.timeclock.util.MySQLiteHelper;

/**
 * Lists the punches stored on the device, newest first, one row each as "empNumber, empName,
 * date, time, IN/OUT, jobID, breakSurvey, synced".
 */
public class DBDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_db_display);

        TextView headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText("Local Data");
        // The job line reads the same stored selected job as the other screens, and shows
        // job_not_found when none is stored.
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

        ListView dbListView = findViewById(R.id.dbListView);
        // When the store has no rows, the list view hides itself and shows emptyTextView in its
        // place.
        dbListView.setEmptyView(findViewById(R.id.emptyTextView));
        // Rows are read once, at creation, and are not reloaded later by this screen. Each row is
        // drawn as its element's text.
        dbListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                MySQLiteHelper.getInstance(this).getDBValuesList()));
    }
}

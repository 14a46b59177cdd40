/*
 * Shows JobData entries as the job name, followed by the job number in brackets when there is one.
 * The closed view is recycled through a ViewHolder, and its layout depends on whether the context
 * is an EmployeeAttendanceActivity; the drop-down list inflates a new spinner-layout row for every
 * position.
 */
package com.weltevo.timeclock.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltevo.timeclock.EmployeeAttendanceActivity;
import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.JobData;

import java.util.List;

public class JobAdapter extends ArrayAdapter<JobData> {
    private Context context;

    public JobAdapter(Context context, int resource, List<JobData> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is fixed when a view is inflated: the spinner item layout under
            // EmployeeAttendanceActivity, the list item layout for any other context; reused views
            // keep the layout they were created with.
            if (context instanceof EmployeeAttendanceActivity)
                convertView = inflater.inflate(R.layout.job_spinner_item, parent, false);
            else
                convertView = inflater.inflate(R.layout.job_list_item, parent, false);
            holder = new ViewHolder();
            holder.jobNameTextView = convertView.findViewById(R.id.jobName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JobData jobData = getItem(position);

        if (jobData != null) {
            // E.g. name Roofing with number 1042 shows Roofing (1042), while an empty number shows
            // Roofing alone; the job number must not be null, since isEmpty is called on it.
            if (jobData.getJobNumber().isEmpty())
                holder.jobNameTextView.setText(jobData.getJobName());
            else
                holder.jobNameTextView.setText(jobData.getJobName() + " (" + jobData.getJobNumber() + ")");
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Every call inflates a fresh row, ignoring convertView, and builds the same label as
        // getView.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItemView = inflater.inflate(R.layout.job_spinner_item, parent, false);
        TextView jobNameTextView = listItemView.findViewById(R.id.jobName);
        JobData jobData = getItem(position);
        jobNameTextView.setText(jobData.getJobNumber().isEmpty() ? jobData.getJobName() : jobData.getJobName() + " (" + jobData.getJobNumber() + ")");
        return listItemView;
    }

    private class ViewHolder {
        TextView jobNameTextView;
    }
}

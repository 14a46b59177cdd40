/*
 * Builds navigation drawer rows: an icon and label for each DrawerItem, plus an on/off switch on
 * any row whose label matches the project selector string. The switch mirrors the project-select
 * flag in AppPreferences; flipping it while online hands the new state to the hosting
 * EmployeeAttendanceActivity, while flipping it offline shows a dialog and reverts both the switch
 * and the stored flag. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.weltevo.timeclock.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltevo.timeclock.EmployeeAttendanceActivity;
import com.weltevo.timeclock.R;
import com.weltevo.timeclock.model.DrawerItem;
import com.weltevo.timeclock.util.AppPreferences;

import java.util.List;

public class DrawerItemAdapter extends ArrayAdapter<DrawerItem> {
    /**
     * Must be an EmployeeAttendanceActivity, because the switch handler casts it to that class;
     * any other context throws ClassCastException on a toggle.
     */
    private Context context;
    private AppPreferences appPreferences;

    public DrawerItemAdapter(Context context, int resource, List<DrawerItem> objects, AppPreferences appPreferences) {
        super(context, resource, objects);
        this.context = context;
        this.appPreferences = appPreferences;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list has none to reuse; otherwise the child views found
        // earlier come back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navigation_item_layout, parent, false);
            holder = new ViewHolder();
            holder.tvNavigationItem = convertView.findViewById(R.id.tvNavigationItem);
            holder.ivNavigationItemIcon = convertView.findViewById(R.id.ivNavigationItemIcon);
            holder.swProjectSelector = convertView.findViewById(R.id.swProjectSelector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DrawerItem drawerItem = getItem(position);
        if (drawerItem != null) {
            holder.tvNavigationItem.setText(drawerItem.getItemName());
            holder.ivNavigationItemIcon.setImageResource(drawerItem.getImageResourceId());
            // The selector row is recognised by its display text, so a DrawerItem gets a switch
            // only if its name equals that string exactly.
            if (drawerItem.getItemName().equals(context.getString(R.string.project_selector))) {
                holder.swProjectSelector.setVisibility(View.VISIBLE);
                // The switch starts from the stored preference, not from any earlier state of a
                // recycled view.
                // The previous bind's handler is removed first, so that this is not taken as a toggle.
                holder.swProjectSelector.setOnCheckedChangeListener(null);
                if (appPreferences.getIsProjectSelectOn())
                    holder.swProjectSelector.setChecked(true);
                else
                    holder.swProjectSelector.setChecked(false);

                holder.swProjectSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Connectivity is checked at the moment of each toggle, not at bind time.
                        if (CommonFunctions.isConnectedToInternet(context)) {
                            ((EmployeeAttendanceActivity) context).updateProjectSelector(isChecked);
                        } else {
                            CommonFunctions.displayDialog(context, "Internet connection is not available or request timed out.");
                            // Offline, the change is undone: switching on stores false and sets
                            // the switch back off, switching off stores true and sets it back on.
                            appPreferences.setIsProjectSelectOn(!isChecked);
                            holder.swProjectSelector.setChecked(!isChecked);
                        }
                    }
                });
            } else {
                // Other rows hide the switch and drop its handler, so a view recycled from the
                // selector row cannot report a toggle.
                holder.swProjectSelector.setVisibility(View.GONE);
                holder.swProjectSelector.setOnCheckedChangeListener(null);
            }
        }
        return convertView;
    }

    /**
     * Holds the three child views of one row, found once when the row is inflated.
     */
    private class ViewHolder {
        TextView tvNavigationItem;
        ImageView ivNavigationItemIcon;
        Switch swProjectSelector;
    }

}

/*
 * Stands in for ToggleSwitch of the belka androidtoggleswitch library, which is not available to
 * this build. Only what the app calls is here.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A toggle with one checked position at most. The listener hears of every change, whether made
 * by a tap or by {@link #setCheckedTogglePosition(int, boolean)}.
 */
public class ToggleSwitch extends BaseToggleSwitch {

    private int checkedPosition = -1;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks the position (unchecking the one checked before), or unchecks it when checked is
     * false. Nothing happens, and no listener is called, when that is the state already.
     */
    public void setCheckedTogglePosition(int position, boolean checked) {
        if (checked == (position == checkedPosition)) {
            return;
        }
        if (checkedPosition != -1) {
            showChecked(checkedPosition, false);
        }
        checkedPosition = checked ? position : -1;
        if (checked) {
            showChecked(position, true);
        }
        notifyToggleSwitchChange(position, checked);
    }

    @Override
    protected void onToggleClicked(int position) {
        setCheckedTogglePosition(position, true);
    }
}

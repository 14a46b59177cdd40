/*
 * Stands in for BaseToggleSwitch of the belka androidtoggleswitch library, which is not available
 * to this build. Only what the app calls is here.
 */
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of labelled toggles. The labels come from the layout's {@code android:entries} array; a
 * tap on a label checks it.
 */
public abstract class BaseToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    /**
     * Checked and unchecked toggles get these fixed colours in this stub, and no layout attribute
     * can change them, unlike the library, where attributes such as activeBgColor and
     * inactiveBgColor set the colours.
     */
    private static final int CHECKED_BACKGROUND = Color.DKGRAY;
    private static final int UNCHECKED_BACKGROUND = Color.LTGRAY;

    protected final List<TextView> toggles = new ArrayList<>();
    private OnToggleSwitchChangeListener mOnToggleSwitchChangeListener;

    public BaseToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] labels = a.getTextArray(0);
        a.recycle();
        if (labels == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView toggle = new TextView(context);
            toggle.setText(labels[i]);
            toggle.setGravity(Gravity.CENTER);
            toggle.setPadding(padding, padding, padding, padding);
            toggle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onToggleClicked(position);
                }
            });
            addView(toggle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            toggles.add(toggle);
            showChecked(position, false);
        }
    }

    protected abstract void onToggleClicked(int position);

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener onToggleSwitchChangeListener) {
        mOnToggleSwitchChangeListener = onToggleSwitchChangeListener;
    }

    protected void showChecked(int position, boolean checked) {
        TextView toggle = toggles.get(position);
        toggle.setBackgroundColor(checked ? CHECKED_BACKGROUND : UNCHECKED_BACKGROUND);
        toggle.setTextColor(checked ? Color.WHITE : Color.BLACK);
    }

    protected void notifyToggleSwitchChange(int position, boolean checked) {
        if (mOnToggleSwitchChangeListener != null) {
            mOnToggleSwitchChangeListener.onToggleSwitchChangeListener(position, checked);
        }
    }
}

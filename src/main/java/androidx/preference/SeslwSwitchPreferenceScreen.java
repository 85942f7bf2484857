/*
 * A switch preference expected to carry an android:fragment attribute; construction only warns
 * when that attribute is missing and gives the row a divider widget layout. On each bind it
 * attaches mSwitchKeyListener to the row view and describes the switch widget with the title text.
 */
package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class SeslwSwitchPreferenceScreen extends SwitchPreferenceCompat {

    private View.OnKeyListener mSwitchKeyListener = new i1(this);

    public SeslwSwitchPreferenceScreen(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchPreferenceStyle);
    }

    public SeslwSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SeslwSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The Preference styleable is read only to check the fragment attribute; a null or empty
        // value is logged and construction carries on normally.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, defStyleRes);
        String fragment = attributes.getString(R.styleable.Preference_android_fragment);
        if (fragment == null || fragment.equals("")) {
            Log.w("SwitchPreferenceScreen", "SwitchPreferenceScreen should getfragment property. Fragment property does not exsit in SwitchPreferenceScreen");
        }
        setWidgetLayoutResource(R.layout.seslw_switch_preference_screen_widget_divider);
        attributes.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        // Set on every bind, so a row view reused by the list always carries this preference's key
        // listener.
        viewHolder.itemView.setOnKeyListener(this.mSwitchKeyListener);
        TextView textView = (TextView) viewHolder.findViewById(android.R.id.title);
        View view = viewHolder.findViewById(android.R.id.switch_widget);
        // Both views must be present; the switch then takes the title as its content description,
        // so accessibility services describe it by the preference title.
        if (textView != null && view != null) {
            view.setContentDescription(textView.getText().toString());
        }
    }

    // Intentionally does nothing.
    @Override
    void c() {
    }

    // Intentionally does nothing.
    @Override
    protected void S() {
    }
}

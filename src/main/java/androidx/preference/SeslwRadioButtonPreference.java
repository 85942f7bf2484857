package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Checkable;
import android.widget.CompoundButton;

/**
 * Two-state preference shown as a radio button. The stored mChecked value is pushed into the radio
 * view on each bind, with mChangeListener as the view's change listener.
 */
public class SeslwRadioButtonPreference extends TwoStatePreference {

    private final h1 mChangeListener = new h1(this);

    public SeslwRadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Each attribute is read from the app attribute first and falls back to the android: one.
        // disableDependentsState defaults to false. The TypedArray must be recycled once read.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RadioButtonPreference, defStyleAttr, defStyleRes);
        setSummaryOn(androidx.core.content.res.TypedArrayUtils.getString(attributes, R.styleable.RadioButtonPreference_summaryOn, R.styleable.RadioButtonPreference_android_summaryOn));
        setSummaryOff(androidx.core.content.res.TypedArrayUtils.getString(attributes, R.styleable.RadioButtonPreference_summaryOff, R.styleable.RadioButtonPreference_android_summaryOff));
        setDisableDependentsState(androidx.core.content.res.TypedArrayUtils.getBoolean(attributes, R.styleable.RadioButtonPreference_disableDependentsState, R.styleable.RadioButtonPreference_android_disableDependentsState, false));
        attributes.recycle();
    }

    // Applies the checked state to the view without firing the change listener.
    private void syncRadioView(View view) {
        // The listener is removed before setChecked and restored after it, so syncing the stored
        // state does not reach mChangeListener as if the user had toggled the view.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(null);
        }
        // A null view fails every instanceof check, so a layout without R.id.radio is skipped.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(mChecked);
        }
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(this.mChangeListener);
        }
    }

    // Re-syncs the radio and summary views while accessibility is enabled.
    private void syncAccessibilityViews(View view) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // When accessibility is off, the views keep whatever the last bind set.
        if (accessibilityManager.isEnabled()) {
            syncRadioView(view.findViewById(R.id.radio));
            syncSummaryView(view.findViewById(android.R.id.summary));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        syncRadioView(holder.findViewById(R.id.radio));
        syncSummaryView(holder);
    }

    @Override
    protected void e0(View view) {
        super.e0(view);
        syncAccessibilityViews(view);
    }

    public SeslwRadioButtonPreference(Context context) {
        this(context, null);
    }

    public SeslwRadioButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioButtonPreferenceStyle);
    }

    public SeslwRadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
}

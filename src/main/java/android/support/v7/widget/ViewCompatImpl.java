/*
 * Contract for tooltip backends: TooltipCompat holds one instance and routes all three tooltip
 * calls through it.
 */
package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

interface ViewCompatImpl
{

    void setTooltipNull(boolean isNull);

    void setTooltipPosition(int location, int xOffset, int yOffset);

    void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText);

}

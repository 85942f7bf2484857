/*
 * Tooltip backend that TooltipCompat chooses on API level 26 or higher. Each of its three methods
 * passes its arguments unchanged to the matching static method of TooltipCompatHandler.
 */
package android.support.v7.widget;

import android.annotation.TargetApi;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

@TargetApi(26)
class Api26ViewCompatImpl implements ViewCompatImpl
{
    public void setTooltipNull(boolean isNull)
    {
        TooltipCompatHandler.setTooltipNull(isNull);
    }

    public void setTooltipPosition(int location, int xOffset, int yOffset)
    {
        TooltipCompatHandler.setTooltipPosition(location, xOffset, yOffset);
    }

    public void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText)
    {
        TooltipCompatHandler.setTooltipText(view, tooltipText);
    }
}

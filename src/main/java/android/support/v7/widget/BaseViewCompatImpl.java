/*
 * Fallback tooltip backend that TooltipCompat uses below API level 26. Like Api26ViewCompatImpl,
 * it forwards every call with the same arguments to the static methods of TooltipCompatHandler.
 */
package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

class BaseViewCompatImpl implements ViewCompatImpl
{
    BaseViewCompatImpl()
    {
    }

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

/*
 * Static entry point for tooltips. The static initializer picks one ViewCompatImpl by SDK level
 * once, when the class loads, and each public method delegates to it with unchanged arguments.
 */
package android.support.v7.widget;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Forwards tooltip calls to the implementation chosen for the running API level.
 */

public class TooltipCompat
{

    /**
     * Set only in the static block, so it is non-null before any method can run; both possible
     * choices forward to TooltipCompatHandler.
     */
    private static ViewCompatImpl IMPL;

    static
    {
        if (Build.VERSION.SDK_INT >= 26)
        {
            IMPL = new Api26ViewCompatImpl();
        }

        else
        {
            IMPL = new BaseViewCompatImpl();
        }
    }

    private TooltipCompat()
    {
    }

    /**
     * Sets the tooltip text for the view.
     */

    public static void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText)
    {
        IMPL.setTooltipText(view, tooltipText);
    }


    public static void setTooltipNull(boolean isNull)
    {
        IMPL.setTooltipNull(isNull);
    }

    public static void setTooltipPosition(int location, int xOffset, int yOffset)
    {
        IMPL.setTooltipPosition(location, xOffset, yOffset);
    }
}

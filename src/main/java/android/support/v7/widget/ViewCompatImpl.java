package android.support.v7.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Tooltip operations that TooltipCompat forwards. One implementation is picked per API level.
 */
abstract interface ViewCompatImpl
{

    public abstract void setTooltipNull(boolean isNull);

    public abstract void setTooltipPosition(int location, int xOffset, int yOffset);

    public abstract void setTooltipText(@NonNull View view, @Nullable CharSequence tooltipText);

}

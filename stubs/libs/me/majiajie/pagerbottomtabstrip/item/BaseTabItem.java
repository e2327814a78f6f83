// Stand-in for PagerBottomTabStrip 2.2 (not served for android.support): one tab of the bar, with a checked state and a message badge.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);

    /** Shows the number on the badge; 0 or less hides it. */
    public abstract void setMessageNumber(int number);
}

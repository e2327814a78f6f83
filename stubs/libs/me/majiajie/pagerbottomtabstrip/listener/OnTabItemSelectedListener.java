// Stand-in for PagerBottomTabStrip 2.2 (not served for android.support): a tab newly selected, or the selected tab tapped again.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}

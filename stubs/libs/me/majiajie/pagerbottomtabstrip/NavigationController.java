// Stand-in for PagerBottomTabStrip 2.2 (not served for android.support): selects tabs and tells the listeners.
package me.majiajie.pagerbottomtabstrip;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

/**
 * Keeps the selected tab index, first item at start: a tap or setSelect swaps the checked items,
 * notifies a copy of the listener list, so listeners may register more.
 */
public class NavigationController {

    private final List<BaseTabItem> items;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    NavigationController(List<BaseTabItem> items) {
        this.items = items;
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            items.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelect(index);
                }
            });
        }
        if (!items.isEmpty()) {
            selected = 0;
            items.get(0).setChecked(true);
        }
    }

    /** Selects the tab as a tap on it does: a new tab calls onSelected, the selected one onRepeat. */
    public void setSelect(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        int old = selected;
        if (index == old) {
            for (OnTabItemSelectedListener listener : new ArrayList<>(listeners)) {
                listener.onRepeat(index);
            }
            return;
        }
        selected = index;
        if (old >= 0) {
            items.get(old).setChecked(false);
        }
        items.get(index).setChecked(true);
        for (OnTabItemSelectedListener listener : new ArrayList<>(listeners)) {
            listener.onSelected(index, old);
        }
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }
}

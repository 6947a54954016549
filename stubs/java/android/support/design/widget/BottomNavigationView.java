// Stand-in for the design library's BottomNavigationView (android.support.design.widget, used under
// its real name in layouts); a plain LinearLayout built on the framework's Menu and TextView.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Shows one item view per item of the menu given by {@code app:menu}; each item view has its
 * menu item's id and shows its title. A tap on an (enabled) item view, and
 * {@link #setSelectedItemId(int)}, call the listener, also for the selected item; the item becomes
 * the selected one only when the listener returns true. Each time the listener is called, every
 * item view takes its enabled state again from its menu item.
 */
public class BottomNavigationView extends LinearLayout {
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;
    private int selectedItemId = View.NO_ID;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = menuResource(attrs);
        if (menuRes != 0) {
            // Any number of items is accepted here; the design library throws above five.
            new MenuInflater(context).inflate(menuRes, menu);
        }
        for (int index = 0; index < menu.size(); index++) {
            final MenuItem item = menu.getItem(index);
            // Item views show only the title, with no icon, unlike the library.
            TextView itemView = new TextView(context);
            itemView.setId(item.getItemId());
            itemView.setText(item.getTitle());
            itemView.setGravity(Gravity.CENTER);
            itemView.setEnabled(item.isEnabled());
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.isEnabled()) {
                        select(item);
                    }
                }
            });
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (menu.size() > 0) {
            selectedItemId = menu.getItem(0).getItemId();
            refreshItemViews();
        }
    }

    /** The {@code app:menu} reference, read by name (the stand-in has no R of its own). */
    private static int menuResource(AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }
        for (int index = 0; index < attrs.getAttributeCount(); index++) {
            if ("menu".equals(attrs.getAttributeName(index))) {
                return attrs.getAttributeResourceValue(index, 0);
            }
        }
        return 0;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the item with this id as a tap on it would; an unknown id is ignored. */
    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            select(item);
        }
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    private void select(MenuItem item) {
        boolean accepted = listener == null || listener.onNavigationItemSelected(item);
        if (accepted) {
            selectedItemId = item.getItemId();
        }
        refreshItemViews();
    }

    private void refreshItemViews() {
        for (int index = 0; index < menu.size(); index++) {
            MenuItem item = menu.getItem(index);
            View itemView = getChildAt(index);
            itemView.setEnabled(item.isEnabled());
            itemView.setSelected(item.getItemId() == selectedItemId);
        }
    }

    public interface OnNavigationItemSelectedListener {
        /** Returns true to make the item the selected one. */
        boolean onNavigationItemSelected(MenuItem item);
    }
}

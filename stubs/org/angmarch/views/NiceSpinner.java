/*
 * Stand-in for org.angmarch.views.NiceSpinner of the nice-spinner library
 * (com.github.arcadefire:nice-spinner), which is not served here. A TextView showing the selected
 * item; a click opens a drop-down list (ListPopupWindow) of the items. The items come from
 * setAdapter or, in a layout, from an "entries" attribute (app:entries or android:entries) naming a
 * string array.
 * Unlike the library, setSelectedIndex also tells the OnItemSelectedListener (with a null parent),
 * so that a screen restoring a stored choice gets the same reaction as a pick by hand.
 */
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

public class NiceSpinner extends TextView {

    private ListAdapter adapter;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        // No drop-down arrow is drawn and only the entries attribute is read, while the library
        // shows an arrow unless hideArrow is set.
        super(context, attrs);
        setClickable(true);
        int entries = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("entries".equals(attrs.getAttributeName(i))) {
                    entries = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (entries != 0) {
            CharSequence[] items = context.getResources().getTextArray(entries);
            setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
        }
    }

    /**
     * Sets the items and shows the first one, without telling the listener.
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        selectedIndex = 0;
        setText(adapter != null && adapter.getCount() > 0 ? String.valueOf(adapter.getItem(0)) : "");
        if (popup != null) {
            popup.setAdapter(adapter);
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Shows the item at index and tells the listener. An index outside the items changes nothing.
     */
    public void setSelectedIndex(int index) {
        select(null, this, index);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isEnabled() && adapter != null && adapter.getCount() > 0) {
            showDropDown();
            return true;
        }
        return handled;
    }

    private void showDropDown() {
        if (popup == null) {
            popup = new ListPopupWindow(getContext());
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    select(parent, view, position);
                }
            });
        }
        // The popup lists every item, the shown one included, while the library's drop-down leaves
        // out the item already selected.
        popup.setAdapter(adapter);
        popup.show();
    }

    private void select(AdapterView<?> parent, View view, int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        selectedIndex = index;
        setText(String.valueOf(adapter.getItem(index)));
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, index, adapter.getItemId(index));
        }
    }
}

package com.fenrania.dynamic.ui.view.colorselector;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.view.listview.ListItem;

/**
 * ListItem for displaying a color range in a ListView.
 *
 * @see com.fenrania.dynamic.ui.view.listview.ListViewAdapter
 */
public class ThematicItem implements ListItem {
	// color range information displayed by this item
	private ThemeTitle itemInfo;
	
	/**
	 * Copied from itemInfo at construction and read by getView. Changing only the ThemeTitle
	 * leaves the displayed range stale, so callers update both.
	 */
	public float start;
	public float end;
	
	// resource ID of the layout to use for displaying this item
	private int layout;
	/**
	 * Defaults to black; applied to the range text on every getView call.
	 */
	private int textColor;
	
	/**
	 * Creates a new ThematicItem.
	 *
	 * @param tableTilte the color range information displayed by this item.
	 */
	public ThematicItem(ThemeTitle tableTilte) {
		itemInfo = tableTilte;
		layout = R.layout.thematic_listitem;
		textColor = Color.BLACK;
		start = itemInfo.getStartValue();
		end = itemInfo.getEndValue();
	}
	
	/**
	 * Gets a reference to the color range information that is displayed by this item.
	 *
	 * @return a reference to a ThemeTitle object instance.
	 */
	public ThemeTitle getItemInfo() { return itemInfo; }

	/**
	 * Sets the text color that should be used to display this item.
	 *
	 * @param textColor the text color that should be used to display this item.
	 */
	public void setTextColor(int textColor) { this.textColor = textColor; }

	/**
	 * Sets the layout ID of the layout that should be used to display the information for this
	 * item.
	 *
	 * @param layout the layout ID of the layout that should be used to display the information for
	 *               this item.
	 */
	public void setLayout(int layout) { this.layout = layout; }

	@Override
	public int getLayout() {
		return layout;
	}

	/**
	 * 判断该Item是否可点击
	 *
	 * @return
	 */
	@Override
	public boolean isClickable() {
		return true;
	}

	/**
	 * Gets the title of this item.
	 *
	 * @return always null.
	 */
	@Override
	public String getTitle() {
		return null;
	}

	/**
	 * Gets a view that displays the information for this item (the color and its range).
	 * The layout that will be used is determined by the layout ID.
	 *
	 * @param context     the context used to create views. convertView should have been created using
	 *                    this context.
	 * @param convertView a previously created view, or null if no view already exists.
	 * @param inflater    an inflater for inflating the item view layout.
	 * @return a view containing the relevant information for this item.
	 */
	@Override
	public View getView(Context context, View convertView, LayoutInflater inflater) {
		// Standard holder pattern: a fresh view is inflated only when none is passed in, and a
		// reused view carries its holder in its tag.
		ThematicItemView holder;
		if (convertView == null) {
			// Inflated without a parent; the ListView attaches it.
			convertView = inflater.inflate(getLayout(), null);
			holder = new ThematicItemView();

			// get references to the views in the layout
			holder.tvColor = (TextView) convertView.findViewById(R.id.ColorImg);
			holder.tvColorTitle = (TextView) convertView.findViewById(R.id.ColorTitle);

			// since views have been added to the view hierarchy they can be recycled
			convertView.setTag(holder);
		} else {
			// recycle the already inflated views if we have a reference
			holder = (ThematicItemView) convertView.getTag();
		}
		
		holder.tvColor.setBackgroundColor(itemInfo.getSyscolor());
		holder.tvColorTitle.setTextColor(textColor);
		
		//起止相同时只显示一个值
		if(start == end)
		{
			// Bounds are truncated to int, so 3.0~5.0 shows as 3~5 and 4.0~4.0 shows as 4.
			holder.tvColorTitle.setText(String.valueOf((int) start));
		}else{
			holder.tvColorTitle.setText(String.valueOf((int) start) + "~" + String.valueOf((int) end));
		}

		return convertView;
	}

	/**
	 * Provides references to the views in a thematic listitem, for recycling.
	 */
	class ThematicItemView {
		 TextView tvColor;
		 TextView tvColorTitle;
	}
}

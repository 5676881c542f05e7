/*
 * Adapter that turns a list of SectionColor entries into rows for the vertical ColorListView, each
 * row a color swatch plus a label showing the entry's numeric range or its message. Swatch size
 * and label text size are read from default SharedPreferences at construction and written back by
 * the setters. The values therefore persist across instances and are shared with
 * ColorListHAdapter, which uses the same keys. Tapping a row toggles a single selection index and
 * reports it through the ColorSelect callback, and getView paints the selected row's background in
 * the entry's color.
 */
package com.fenrania.dynamic.ui.view.colorlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.view.colorselector.SectionColor;

import java.util.List;

public class ColorListAdapter extends BaseAdapter {
    private Context context;
    private List<SectionColor> list;
    private ColorListView.ColorSelect callback;
    private int width,height;
    /**
     * Position of the selected row, or -1 for none; only one row can be selected at a time.
     */
    private int selectedIndex=-1;
    /**
     * Label text size; 0 means leave the layout's own size untouched.
     */
    private int textSize;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call, so it only
     * describes the row of the current call.
     */
    private ViewHolder holder;
    public void setCallback(ColorListView.ColorSelect callback){
        this.callback = callback;
    }
    public ColorListAdapter(Context context,List<SectionColor> list) {
        this.context = context;
        this.list = list;
        // Preferences come from the application context rather than the passed context, so every
        // adapter reads and writes the same store.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.mContext);
        edit = sharedPreferences.edit();
        textSize = sharedPreferences.getInt("textSize",0);
        // Defaults of 20 by 10 px apply until setItemView has stored a size.
        width = sharedPreferences.getInt("viewWidth",20);
        height = sharedPreferences.getInt("viewHeight",10);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the SectionColor, so callers needing the entry
        // must index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and the row is returned as far as it was built,
        // which is null if inflation itself failed.
        try {
            if (convertView==null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.color_list_item,null);
                holder.ll = (LinearLayout)convertView.findViewById(R.id.ll_color_item);
                holder.view = convertView.findViewById(R.id.view_color);
                holder.tv = (TextView)convertView.findViewById(R.id.text_count);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is replaced on each bind so that a recycled row reports its current
            // position. With no callback set, taps change nothing, not even the selection.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null!=callback) {
                        // Tapping the selected row clears it, and tapping another moves the
                        // selection there; tapping row 2 twice gives select(2) then unSelected().
                        if (position==selectedIndex) {
                            selectedIndex = -1;
                            callback.unSelected();
                        }else{
                            selectedIndex = position;
                            callback.select(selectedIndex);
                        }
                    }
                }
            });

            // The highlight is drawn only here, so a new selection shows once rows are rebound.
            if (position==selectedIndex) {
                holder.ll.setBackgroundColor(list.get(position).color);
            }else{
                holder.ll.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.view.setBackgroundColor(list.get(position).color);
            setItemHeightWidth(holder.view,width,height);
            float start = list.get(position).Start;
            float end = list.get(position).End;
            // For type 0 the range is shown as integers with truncation: Start 3.0 and End 3.0
            // give "3", while Start 2.9 and End 7.5 give "2-7". Other types show msg.
            if (start==end) {
                if (0 !=textSize) {
                    // TextView.setTextSize with a single argument takes sp units.
                    holder.tv.setTextSize(textSize);
                }
                int color = context.getColor(R.color.text_color);
                holder.tv.setTextColor(color);
                if (list.get(position).type==0) {
                    holder.tv.setText(String.valueOf((int)start));
                }else{
                    holder.tv.setText(list.get(position).msg);
                }
            }else{
                if (0 !=textSize) {
                    holder.tv.setTextSize(textSize);
                }
                int color = context.getColor(R.color.text_color);
                holder.tv.setTextColor(color);
                if (list.get(position).type==0) {
                    holder.tv.setText(String.valueOf((int) start) + "-" + String.valueOf((int) end));
                }else{
                    holder.tv.setText(list.get(position).msg);
                }
                holder.tv.measure(0,0);
                holder.tv.getMeasuredWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setTextSize(int size) {
        textSize = size;
        // apply writes asynchronously; the new size is used by rows bound from now on.
        edit.putInt("textSize",size);
        edit.apply();
    }

    public void setItemView(int width,int height) {
        this.width = width;
        this.height = height;
        edit.putInt("viewWidth",width);
        edit.putInt("viewHeight",height);
        edit.apply();
    }
    public void setItemHeightWidth(View view,int width,int height) {
        // The swatch must carry LinearLayout.LayoutParams or this cast throws; sizes are in px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * ViewHolder部分
     */
    public class ViewHolder{
        View view; //颜色
        LinearLayout ll;
        TextView tv; // 颜色对应的范围
    }
}

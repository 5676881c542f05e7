/*
 * Adapter supplying cells for the horizontal ColorListHView grid, each cell a color swatch and a
 * white label with the entry's integer range or message. It shares the "textSize", "viewWidth" and
 * "viewHeight" preference keys with ColorListAdapter, so a size stored through either adapter is
 * picked up by both when next constructed. A tap toggles one selected index, reported through
 * ColorListHView.ColorSelect, and the selected cell's background takes the entry's color when it
 * is next bound. ColorListHView also calls getView directly while measuring.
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

public class ColorListHAdapter extends BaseAdapter {
    private Context context;
    private List<SectionColor> list;
    private ColorListHView.ColorSelect callback;
    /**
     * -1 means no cell is selected.
     */
    private int selectedIndex=-1;
    /**
     * 0 keeps the text size set by the layout.
     */
    private int textSize;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    /**
     * Overwritten on every getView call, including the calls ColorListHView makes while measuring.
     */
    private ViewHolder holder;
    private int width,height;
    public void setCallback(ColorListHView.ColorSelect callback){
        this.callback = callback;
    }
    public ColorListHAdapter(Context context, List<SectionColor> list) {
        this.context = context;
        this.list = list;
        // Reading from the application context keeps one shared preference store for all
        // instances.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApp.mContext);
        edit = sharedPreferences.edit();
        textSize = sharedPreferences.getInt("textSize",0);
        width = sharedPreferences.getInt("viewWidth",20);
        // Falls back to 20 wide and 10 high, in px.
        height = sharedPreferences.getInt("viewHeight",10);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binding errors are only logged; the cell is returned as built so far.
        try {
            if (convertView==null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.color_list_item,null);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.ll_color_item);
                holder.view = convertView.findViewById(R.id.view_color);
                holder.tv = (TextView)convertView.findViewById(R.id.text_count);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a callback a tap is ignored and selectedIndex stays unchanged.
                    if (null!=callback) {
                        // A second tap on the same cell sends unSelected(); a tap on any other
                        // cell sends select with that position.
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

            // The selected cell gets the entry's color as background; others are transparent so
            // the parent shows through.
            if (position==selectedIndex) {
                holder.ll.setBackgroundColor(list.get(position).color);
            }else{
                holder.ll.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.view.setBackgroundColor(list.get(position).color);
            setItemHeightWidth(holder.view,width,height);

            float start = list.get(position).Start;
            float end = list.get(position).End;
            // Equal bounds print one number, so 5.0 gives "5"; otherwise "start-end" is truncated
            // to int, so 1.5 and 4.9 give "1-4". Entries whose type is not 0 show msg instead.
            if (start==end) {
                if (0 !=textSize) {
                    holder.tv.setTextSize(textSize);
                }
                // Text color is fixed white here, unlike the vertical adapter, which reads
                // R.color.text_color.
                holder.tv.setTextColor(Color.WHITE);
                if (list.get(position).type==0) {
                    holder.tv.setText(String.valueOf((int)start));
                }else{
                    holder.tv.setText(list.get(position).msg);
                }
            }else{
                if (0 !=textSize) {
                    holder.tv.setTextSize(textSize);
                }
                holder.tv.setTextColor(Color.WHITE);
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

    /**
     * ViewHolder部分
     */
    public class ViewHolder{
        View view; //颜色
        LinearLayout ll;
        TextView tv; // 颜色对应的范围
    }

    public void setTextSize(int size) {
        textSize = size;
        edit.putInt("textSize",size);
        edit.apply();
    }

    public void setItemView(int width,int height) {
        // Stored values apply only to cells bound after this call; no data-change notice is sent.
        this.width = width;
        this.height = height;
        edit.putInt("viewWidth",width);
        edit.putInt("viewHeight",height);
        edit.apply();
    }
    public void setItemHeightWidth(View view,int width,int height) {
        // The cast requires the swatch to carry LinearLayout.LayoutParams; width and height are
        // px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }
}

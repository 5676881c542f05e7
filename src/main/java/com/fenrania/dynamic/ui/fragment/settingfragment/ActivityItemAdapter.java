/*
 * Adapts a list of SettingItem entries for a ListView. Each row shows its title using the
 * setting_item layout, and a tap reports that row's target class through OnItemClickListener. The
 * list is kept as passed in, so changes the caller makes to it appear after notifyDataSetChanged.
 */
package com.fenrania.dynamic.ui.fragment.settingfragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrania.dynamic.R;

import java.util.List;

/**
 * 设置菜单列表：每行一个 SettingItem，点击时把该行的界面类交给监听者。
 */
public class ActivityItemAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<SettingItem> mList;
    private OnItemClickListener listener;

    public ActivityItemAdapter(Activity activity, List<SettingItem> list) {
        this.mActivity = activity;
        // Must not be null, because getCount calls size on it.
        this.mList = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation. A new row is inflated with attachToRoot false so the
        // ListView can add it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.setting_item, parent, false);
        }
        final SettingItem item = mList.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_setting_item_name);
        tvName.setText(item.getTitle());
        // 行会复用，每次绑定都重设点击，取当前行的界面类
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows are drawn still
                // receives clicks.
                if (listener != null) {
                    listener.onItemClick(item.getActivityClass());
                }
            }
        });
        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(Class<?> clz);
    }
}

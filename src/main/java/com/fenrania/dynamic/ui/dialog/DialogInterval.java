/*
 * Shows PilingZoneData entries in a ListPickDialog through DialogIntervalAdapter. The base class
 * handles the layout, the close button and the row taps, and when a row is tapped it calls onPick
 * first and then dismisses, so the registered callback gets the tapped position and item just
 * before the list closes.
 */
package com.fenrania.dynamic.ui.dialog;

import android.widget.ListAdapter;

import com.tj.cn.baseframework.po.PilingZoneData;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.DialogIntervalAdapter;

import java.util.List;

/**
 * 夯区(打桩区间)列表：点选一项后回调并关闭。
 */
public class DialogInterval extends ListPickDialog<PilingZoneData> {
    private DialogIntervalCallBack callBack;

    public DialogInterval() {
        super("DialogInterval", R.layout.dialog_interval, R.id.lv_dialog_interval, R.id.btn_close_dialog_interval);
    }

    public void setCallBack(DialogIntervalCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected ListAdapter createAdapter(List<PilingZoneData> list) {
        return new DialogIntervalAdapter(getContext(), list);
    }

    @Override
    protected void onPick(int position, PilingZoneData item) {
        // With no callback set, a tap still closes the list, because the base class dismisses
        // after onPick returns.
        if (callBack != null) {
            callBack.setIntervalClick(position, item);
        }
    }

    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneData data);
    }
}

/*
 * Specializes ListPickDialog for hammers: it names the layout, list and close-button ids, builds a
 * HammerInfoAdapter for the list, and passes the picked hammer to an optional callback.
 */
package com.fenrania.dynamic.ui.dialog;

import android.widget.ListAdapter;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.HammerInfoAdapter;

import java.util.List;

/**
 * 换锤：列出夯锤，点选一项后回调并关闭。
 */
public class DialogHammerInfo extends ListPickDialog<HammerInfoModel> {
    private DialogHammerCallBack callBack;

    public DialogHammerInfo() {
        super("DialogHammerInfo", R.layout.dialog_hammerinfo, R.id.lv_dialog_hammerinfo, R.id.btn_close_dialog_hammerinfo);
    }

    public void setCallBack(DialogHammerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected ListAdapter createAdapter(List<HammerInfoModel> list) {
        return new HammerInfoAdapter(getContext(), list);
    }

    @Override
    protected void onPick(int position, HammerInfoModel item) {
        // Without a callback, the picked hammer is passed to nobody.
        if (callBack != null) {
            callBack.setMachineInfo(item);
        }
    }

    /**
     * Implemented by the caller to receive the chosen hammer.
     */
    public interface DialogHammerCallBack {
        void setMachineInfo(HammerInfoModel machine);
    }
}

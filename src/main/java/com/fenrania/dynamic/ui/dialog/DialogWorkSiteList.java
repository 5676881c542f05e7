/*
 * Shows SiteModel entries through ListPickDialog and DialogWorksiteAdapter. The tapped row's
 * position and site go to the registered callback, and then the base class dismisses the list.
 */
package com.fenrania.dynamic.ui.dialog;

import android.widget.ListAdapter;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.DialogWorksiteAdapter;

import java.util.List;

/**
 * 下载到的工点列表：点选一项后回调并关闭。由调用方用 show(FragmentManager, tag) 显示。
 */
public class DialogWorkSiteList extends ListPickDialog<SiteModel> {
    private DialogWorkSiteCallBack callBack;

    public DialogWorkSiteList() {
        super("DialogWorkSiteList", R.layout.dialog_worksite_list, R.id.lv_dialog_worksite_list,
                R.id.btn_close_dialog_worksite_list);
    }

    /**
     * This setter is the only thing onPick uses; without it, tapping a row just closes the list
     * with no callback.
     */
    public void setCallbase(DialogWorkSiteCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected ListAdapter createAdapter(List<SiteModel> list) {
        return new DialogWorksiteAdapter(getContext(), list);
    }

    @Override
    protected void onPick(int position, SiteModel item) {
        if (callBack != null) {
            callBack.onItemClick(position, item);
        }
    }

    public interface DialogWorkSiteCallBack {
        void onItemClick(int position, SiteModel site);
    }
}

package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.adapter.DialogWorksiteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载到的工点列表：点选一项后回调并关闭。由调用方用 show(FragmentManager, tag) 显示。
 */
public class DialogWorkSiteList extends DialogFragment {
    private final static String TAG = "DialogWorkSiteList";
    private Dialog dialog;
    private DialogWorkSiteCallBack callBack;
    /**
     * 原地修改，不替换，始终是交给适配器的那个列表
     */
    private List<SiteModel> mList = new ArrayList<>();

    public void setCallbase(DialogWorkSiteCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 须在 show 之前调用
     */
    public void setDataBeans(List<SiteModel> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_worksite_list, container);
        ListView listView = view.findViewById(R.id.lv_dialog_worksite_list);
        listView.setAdapter(new DialogWorksiteAdapter(getContext(), mList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.onItemClick(position, mList.get(position));
                }
                dismissDialog();
            }
        });
        view.findViewById(R.id.btn_close_dialog_worksite_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout((int) (0.7 * dm.widthPixels), (int) (0.8 * dm.heightPixels));
            }
        } catch (Exception e) {
            Log.e(TAG, "onStart:" + e.getMessage());
        }
    }

    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface DialogWorkSiteCallBack {
        void onItemClick(int position, SiteModel site);
    }
}

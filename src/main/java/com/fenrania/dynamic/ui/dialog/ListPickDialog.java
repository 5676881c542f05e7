/*
 * Provides the shared single-choice list dialog. A subclass passes its layout, list and
 * close-button ids to the constructor and supplies the adapter and the pick handler. setDataBeans
 * copies items into mList, onCreateView gives that same list to the subclass adapter, and a row
 * tap calls onPick with mList.get(position) and then dismissDialog. onStart sizes the window to
 * 70% of the screen width and 80% of its height. A static set of classes, updated in show,
 * dismissDialog and onDestroy, allows only one visible dialog per subclass.
 */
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
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrania.dynamic.app.BaseApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 点选列表框(换锤、夯区、工点共用)：布局里一个列表和一个关闭按钮，点选一项后回调 onPick 并关闭。
 */
public abstract class ListPickDialog<T> extends DialogFragment {
    /**
     * 经 show() 弹出、尚未关闭的框，按类记，防止重复弹出
     */
    private static final Set<Class<?>> SHOWING = new HashSet<>();
    /**
     * Used both as the fragment tag in show() and as the log tag in onStart.
     */
    private final String tag;
    private final int layoutId;
    private final int listId;
    private final int closeId;
    private Dialog dialog;
    /**
     * 原地修改，不替换，始终是交给适配器的那个列表
     */
    private final List<T> mList = new ArrayList<>();

    /**
     * Package-private, so only classes in this package can extend it. Both ids must exist in the
     * given layout, because onCreateView calls methods on the views it finds without a null check.
     */
    ListPickDialog(String tag, int layoutId, int listId, int closeId) {
        this.tag = tag;
        this.layoutId = layoutId;
        this.listId = listId;
        this.closeId = closeId;
    }

    /**
     * 须在 show 之前调用
     */
    public void setDataBeans(List<T> list) {
        // Clearing first means a null list leaves the dialog empty rather than keeping older
        // items. Copying into mList keeps the list object that the adapter holds the same.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    protected abstract ListAdapter createAdapter(List<T> list);

    protected abstract void onPick(int position, T item);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container);
        ListView listView = view.findViewById(listId);
        listView.setAdapter(createAdapter(mList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, which matches the rows because the adapter
                // was built from this same list.
                onPick(position, mList.get(position));
                // The dialog is dismissed after the pick handler returns, whether or not a
                // subclass callback did anything.
                dismissDialog();
            }
        });
        view.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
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
        // Here outside touches and the back key do close the dialog. That path does not go through
        // dismissDialog, so onDestroy is what removes the class from SHOWING.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any failure here, such as a missing activity or window, is only logged, and the dialog
        // keeps its default size.
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // For example, a 1280 x 800 screen gives an 896 x 640 window. The int casts
                // truncate any fraction.
                dialog.getWindow().setLayout((int) (0.7 * dm.widthPixels), (int) (0.8 * dm.heightPixels));
            }
        } catch (Exception e) {
            Log.e(tag, "onStart:" + e.getMessage());
        }
    }

    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // SHOWING is keyed by class, so dismissing one instance frees the slot for every
            // instance of the same subclass.
            SHOWING.remove(getClass());
        }
    }

    /**
     * 在当前界面弹出，已弹出时不重复
     */
    public void show() {
        // The class is recorded right after the transaction is queued, so an immediate second call
        // is already blocked.
        if (!SHOWING.contains(getClass())) {
            show(BaseApp.activity.getSupportFragmentManager(), tag);
            SHOWING.add(getClass());
        }
    }

    @Override
    public void onDestroy() {
        SHOWING.remove(getClass());
        super.onDestroy();
    }
}

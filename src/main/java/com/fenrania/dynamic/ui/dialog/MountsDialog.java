/*
 * Shows a list of strings in a modal dialog and reports the one the user taps through
 * DialogCallBack.click. setData replaces the contents of an internal list, and initView builds an
 * ArrayAdapter on that same list, so data set before the view is created is what appears. onStart
 * sizes the window to its content over a transparent background, and a static isShow flag keeps
 * show() from opening a second copy. Tapping a row does not close the dialog; dismissDialog()
 * does.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tj.cn.commonutils.callback.DialogCallBack;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;

import java.util.ArrayList;
import java.util.List;

public class MountsDialog extends DialogFragment {
    private static final String TAG = "MountsDialog";
    private View view;
    private static boolean isShow = false;
    private DialogCallBack callBack;
    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The same list object backs the adapter and the click lookup, so its identity must be kept;
     * setData only changes its contents.
     */
    private ArrayList<String> mMounts = new ArrayList<String>();

    private ListView lvMounts;
    private ArrayAdapter<String> corsAdapter;
    private Activity mActivity;
    private Dialog dialog;

    @Override
    public void onAttach(Context context) {
        // Only the first attached context is kept, and it must be an Activity or the cast throws
        // ClassCastException.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
        super.onAttach(context);
    }

    public void setData(List<String> mounts) {
        mMounts.clear();
        // Passing null here makes addAll throw NullPointerException after the list has already
        // been cleared.
        mMounts.addAll(mounts);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mounts_dialog, container);
        initView();
        return view;
    }

    private void initView() {
        lvMounts = (ListView) view.findViewById(R.id.lv_mounts_dialog);
        // Each string is shown with the platform simple_spinner_item row layout.
        corsAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, mMounts);
        lvMounts.setAdapter(corsAdapter);
        lvMounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into mMounts, which matches the adapter
                // rows because both use the same list.
                String mount = mMounts.get(position);
                if (callBack!=null) {
                    callBack.click(mount);
                }
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attributes);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window attributes are set before super.onStart, which is where DialogFragment shows
        // the dialog.
        super.onStart();
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }
    public void dismissDialog() {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), MountsDialog.TAG);
            isShow = true;
        }
    }
}

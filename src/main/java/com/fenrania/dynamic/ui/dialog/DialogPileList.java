/*
 * Lists pile points in a dialog sized to 70% by 80% of the screen and lets a query replace the
 * list. Taps are reported by finish state. The host fills the list with setData and may pick a
 * start item with setPosition, both before the view is created, because onCreateView builds the
 * adapter over mList and scrolls to position once. Queries and taps go through
 * PileListCFGCallBack, and a static flag, cleared by dismissDialog or onDestroy, prevents stacked
 * copies.
 */
package com.fenrania.dynamic.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.adapter.PileListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of piles with a row/column or name query. Tapping an item hands the pile to the callback.
 */
public class DialogPileList extends DialogFragment {
    private final static String TAG = "DialogPileList";
    private static boolean isShow = false;
    private Dialog dialog;
    private PileListCFGCallBack callBack;
    /**
     * Index that the list scrolls to when the view is built; it stays 0 unless setPosition finds a
     * match.
     */
    private int position = 0;
    private PileListAdapter mAdapter;
    private ListView mLvPileList;
    /**
     * row ,col ,name
     */
    private EditText etRow,etCol,etName;
    /**
     * 管理操作
     * */
    private Button btnQuery,btnClose;
    /**
     * The adapter holds this same list object, so every change is made in place with clear and
     * addAll rather than by assigning a new list.
     */
    private List<PilePointModel> mList = new ArrayList<>();
    public void setCallBack(PileListCFGCallBack callBack){
        this.callBack = callBack;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_pilelist_cfg, container);
        initView(inflate);
        return inflate;
    }
    private void initView(View view){
        mLvPileList = (ListView)view.findViewById(R.id.lv_PileList);
        mAdapter = new PileListAdapter(mList,getContext());
        mLvPileList.setAdapter(mAdapter);
        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index refers to the list as currently shown, which after a query is the
                // query result, not the list from setData.
                PilePointModel pilePointModel = mList.get(position);
                // Finished piles go to pileChecked and all others to pileSelected; both calls also
                // receive the Dialog object.
                if (pilePointModel.getIsFinish() == PileFinishStateEnum.FINISH.getMode()){
                    callBack.pileChecked(position,pilePointModel,dialog);
                }else {
                    callBack.pileSelected(position,pilePointModel,dialog);
                }
            }
        });
        mLvPileList.setSelection(position);
        etRow = (EditText)view.findViewById(R.id.et_row_pilelist);
        etCol = (EditText)view.findViewById(R.id.et_col_pilelist);
        etName = (EditText)view.findViewById(R.id.et_pilename_pilelist);
        btnQuery = (Button)view.findViewById(R.id.btn_query_pilelist);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String row = etRow.getText().toString();
                String col = etCol.getText().toString();
                String name = etName.getText().toString();
                if (callBack!=null) {
                    // With a row given, the row and column are read (an empty column is -1);
                    // otherwise the name. The result replaces the whole list.
                    List<PilePointModel> query;
                    try {
                        // For example, row 3 with an empty column calls query(3, -1), and an empty
                        // row with name P12 calls query("P12") even if a column is typed. A
                        // non-numeric row or column shows a toast and keeps the current list.
                        query = TextUtils.isEmpty(row) ? callBack.query(name)
                                : callBack.query(Integer.parseInt(row), TextUtils.isEmpty(col) ? -1 : Integer.parseInt(col));
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("行列号格式错误");
                        return;
                    }
                    mList.clear();
                    mList.addAll(query);
                    mAdapter.notifyDataSetChanged();
                    ToastUtil.showMsg("查询成功");
                }else{
                    ToastUtil.showMsg("无数据源");
                }
            }
        });
        btnClose = (Button)view.findViewById(R.id.btn_close_pilelist);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }
    public void setData(List<PilePointModel> pointEntity){
        // Does not notify the adapter, so a call made after the view exists shows up only once the
        // adapter is notified.
        mList.clear();
        mList.addAll(pointEntity);
    }
    /**
     * Matches by UUID and stops at the first match; a null argument or no match keeps the previous
     * position. It has effect only after setData and before the view is created.
     */
    public void setPosition(PilePointModel pilePoint){
        if (pilePoint!=null) {
            for (int i = 0; i < mList.size(); i++) {
                PilePointModel pilePointModel = mList.get(i);
                if (pilePointModel.getUUID().equals(pilePoint.getUUID())) {
                    position = i;
                    return;
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // 设置无标题
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 点击Dialog之外的区域可以退出
        dialog.setCanceledOnTouchOutside(true);
        // 点击返回按钮可以退出
        setCancelable(true);
        //设置dialog 背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();
        try {
            //定义Dialog的长宽
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // For example, a 1080 by 1920 display gives a 756 by 1536 window.
                dialog.getWindow().setLayout((int) (0.7*dm.widthPixels), (int) (0.8*dm.heightPixels));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 结束弹出框
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * 弹出提示框
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    /**
     * Both query methods return the list that replaces what is shown; pileChecked and pileSelected
     * get the tapped item's index in that shown list.
     */
    public interface PileListCFGCallBack{
        List<PilePointModel> query(int row,int col);
        List<PilePointModel> query(String pileName);
        void pileChecked(int position, PilePointModel pilePointModel, Dialog dialog);
        void pileSelected(int position, PilePointModel pilePointModel, Dialog dialog);
    }
}

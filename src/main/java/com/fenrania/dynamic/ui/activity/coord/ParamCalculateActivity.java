/*
 * Collects common point pairs in points, averages target minus source over them, and hands the
 * averages to PointCorrectionActivity.saveCorrection. result holds the last computed correction.
 * It is set back to null whenever the pairs or the method change, so apply only uses a result
 * computed from the current list and method. Pairs are added or edited through DialogCoordParam,
 * which is told the current method; a long click removes a pair.
 */
package com.fenrania.dynamic.ui.activity.coord;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.TitledActivity;
import com.fenrania.dynamic.ui.adapter.PointAdapter;
import com.fenrania.dynamic.ui.dialog.DialogCoordParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 参数计算：由公共点对(源坐标为本机投影坐标、目标坐标为已知坐标)求平移改正量。
 * 三参数法求北向、东向和高程改正，两参数法只求平面改正(高程改正为0)。应用后写入点校正。
 */
public class ParamCalculateActivity extends TitledActivity implements View.OnClickListener {
    private final List<CoordPointModel> points = new ArrayList<>();
    private PointAdapter adapter;
    private RadioGroup rgMethod;
    private TextView tvResult;
    /**
     * Last {dx, dy, dz} from calculate, or null when stale or not yet computed.
     */
    private double[] result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param_calculate);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.coord_paramCalculate_setting), false, false);
        initView();
    }

    private void initView() {
        rgMethod = (RadioGroup) findViewById(R.id.rg_method_param);
        rgMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 换方法后旧结果作废，点对的 Z 也需按新方法重新录入
                result = null;
                tvResult.setText("");
            }
        });
        tvResult = (TextView) findViewById(R.id.tv_result_param);
        ListView lvPoints = (ListView) findViewById(R.id.lv_points_param);
        adapter = new PointAdapter(this, points);
        adapter.setCallback(new PointAdapter.ItemCallback() {
            @Override
            public void click(int positon) {
                showPointDialog(points.get(positon));
            }

            @Override
            public void longClick(int positon) {
                // Removing a pair invalidates the computed result.
                points.remove(positon);
                adapter.notifyDataSetChanged();
                result = null;
                tvResult.setText("");
            }
        });
        lvPoints.setAdapter(adapter);
        findViewById(R.id.btn_add_param).setOnClickListener(this);
        findViewById(R.id.btn_calculate_param).setOnClickListener(this);
        findViewById(R.id.btn_apply_param).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    /**
     * 0 三参数方法，1 两参数方法(与 DialogCoordParam 一致)
     */
    private int method() {
        // Any id other than rb_two_param gives 0, including when no button is checked.
        return rgMethod.getCheckedRadioButtonId() == R.id.rb_two_param ? 1 : 0;
    }

    private void showPointDialog(final CoordPointModel point) {
        DialogCoordParam dialog = new DialogCoordParam();
        dialog.setData(point);
        dialog.setTransMethod(method());
        dialog.setCallBack(new DialogCoordParam.DialogParamCallBack() {
            @Override
            public void confirm(CoordPointModel model) {
                // A null point means the dialog was opened to add a pair, so the returned model is
                // appended; for an existing pair the list is only redrawn.
                if (point == null) {
                    points.add(model);
                }
                adapter.notifyDataSetChanged();
                result = null;
                tvResult.setText("");
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    /**
     * 各点对 目标 − 源 的平均值 {dx, dy, dz}；两参数法 dz 为 0
     */
    static double[] calculate(List<CoordPointModel> list, int method) {
        // Sums run over all pairs; e.g. two pairs with DstX − SrcX of 0.10 and 0.20 give dx =
        // 0.15.
        double dx = 0, dy = 0, dz = 0;
        for (CoordPointModel p : list) {
            dx += p.getDstX() - p.getSrcX();
            dy += p.getDstY() - p.getSrcY();
            dz += p.getDstZ() - p.getSrcZ();
        }
        // n must be above zero, or the averages would divide by zero; onClick checks for an empty
        // list first. Method 1 drops the height average and returns 0.
        int n = list.size();
        return new double[]{dx / n, dy / n, method == 0 ? dz / n : 0};
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_param:
                showPointDialog(null);
                break;
            case R.id.btn_calculate_param:
                if (points.isEmpty()) {
                    ToastUtil.showMsg("请先添加公共点");
                    break;
                }
                result = calculate(points, method());
                // Shows each correction to four decimals.
                tvResult.setText("X改正：" + DecimalConvert.numberFormat(result[0], "0.0000")
                        + "  Y改正：" + DecimalConvert.numberFormat(result[1], "0.0000")
                        + "  H改正：" + DecimalConvert.numberFormat(result[2], "0.0000"));
                break;
            case R.id.btn_apply_param:
                if (result == null) {
                    ToastUtil.showMsg("请先计算参数");
                    break;
                }
                // Applies the stored result rather than a fresh calculation, and reports
                // saveCorrection's boolean.
                if (PointCorrectionActivity.saveCorrection(result[0], result[1], result[2])) {
                    ToastUtil.showMsg(R.string.toast_save_successful);
                } else {
                    ToastUtil.showMsg(R.string.toast_save_fail);
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}

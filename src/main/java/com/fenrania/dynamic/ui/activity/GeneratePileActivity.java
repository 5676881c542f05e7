/*
 * Lays out design tamping points inside a zone boundary and saves them as PilePointModel rows for
 * that zone. initData loads the boundary vertices as {N, E} pairs and pre-fills the start point
 * and row azimuth from the first boundary edge. generate reads the five fields and calls layout,
 * which tests each grid point with inside; it turns every accepted point into a model held in
 * piles. save writes piles only when the zone has no points yet. piles is the state shared by the
 * two buttons, so save needs a prior generate and always writes the latest generated set.
 */
package com.fenrania.dynamic.ui.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.DemModelDao;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成设计夯点：在夯区边界(Dem 表中名称为夯区ID的点)内，从起点沿行方向按横向间距、垂直方向按纵向间距布点，
 * 梅花形布置时奇数行错开半个间距。保存为该夯区的 PilePointModel。
 */
public class GeneratePileActivity extends TitledActivity implements View.OnClickListener {
    private static final String TAG = GeneratePileActivity.class.getSimpleName();
    /**
     * Comes from the PILINGZONE intent extra and may be null; in that case the screen shows a
     * notice and generate refuses to run.
     */
    private PilingZoneModel zone;
    /**
     * Boundary vertices as {N, E}, in OrderValue order; filled once in initData and read by
     * generate.
     */
    private final List<double[]> boundary = new ArrayList<>();
    /**
     * Result of the last generate; cleared and rebuilt on each generate, and written out by save.
     */
    private final List<PilePointModel> piles = new ArrayList<>();
    private EditText etStartX, etStartY, etAngle, etHSpacing, etVSpacing;
    private TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_pile);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.coordscr_generate_title), false, false);
        zone = (PilingZoneModel) getIntent().getSerializableExtra("PILINGZONE");
        // initView must run first because initData writes default values into the input fields it
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        etStartX = (EditText) findViewById(R.id.et_startx_generate);
        etStartY = (EditText) findViewById(R.id.et_starty_generate);
        etAngle = (EditText) findViewById(R.id.et_angle_generate);
        etHSpacing = (EditText) findViewById(R.id.et_hspacing_generate);
        etVSpacing = (EditText) findViewById(R.id.et_vspacing_generate);
        tvCount = (TextView) findViewById(R.id.tv_count_generate);
        findViewById(R.id.btn_generate_generate).setOnClickListener(this);
        findViewById(R.id.btn_save_generate).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initData() {
        TextView tvZone = (TextView) findViewById(R.id.tv_zone_generate);
        if (zone == null) {
            tvZone.setText("未选择夯区");
            return;
        }
        tvZone.setText(zone.getPilingZoneName() + "  " + PilingZoneMakeTypeEnum.fromInt(zone.getMakeType()).getValue()
                + "  设计点数：" + zone.getDesignNum());
        etHSpacing.setText(String.valueOf(zone.getHSpacing()));
        etVSpacing.setText(String.valueOf(zone.getVSpacing()));
        DemModelDao dao = new DemModelDaoImpl();
        // Boundary vertices are the Dem rows whose Name equals the zone's site interval id,
        // ordered by OrderValue so that consecutive rows form the polygon edges.
        SqlParam param = new SqlParam.Builder("Dem")
                .selection("Name = ?", new String[]{zone.getSiteIntervalId()})
                .orderBy("OrderValue")
                .build();
        List<DemModel> list = dao.queryAll(param);
        if (list != null) {
            for (DemModel dem : list) {
                boundary.add(new double[]{dem.getN(), dem.getE()});
            }
        }
        if (boundary.size() >= 2) {
            // 默认从第一个边界点出发，沿第一条边布行
            double[] p0 = boundary.get(0);
            double[] p1 = boundary.get(1);
            // atan2(dE, dN) gives the azimuth clockwise from north in -180..180 degrees; e.g. p1
            // due west of p0 gives atan2(-1, 0) = -90, and (-90 + 360) % 360 = 270.
            double angle = Math.toDegrees(Math.atan2(p1[1] - p0[1], p1[0] - p0[0]));
            // The X field holds the north value and the Y field the east value, matching the {N,
            // E} order that layout expects.
            etStartX.setText(DecimalConvert.numberFormat(p0[0], "0.000"));
            etStartY.setText(DecimalConvert.numberFormat(p0[1], "0.000"));
            etAngle.setText(DecimalConvert.numberFormat((angle + 360) % 360, "0.000000"));
        }
    }

    /**
     * 在多边形内按行列布点
     *
     * @param polygon   边界顶点 {北, 东}
     * @param startN    起点北坐标
     * @param startE    起点东坐标
     * @param azimuth   行方向方位角(度，北向顺时针)
     * @param hSpacing  行内间距
     * @param vSpacing  行间距
     * @param quincunx  梅花形布置
     * @return 每点 {北, 东, 行号, 序号}，行号、序号从 1 开始
     */
    static List<double[]> layout(List<double[]> polygon, double startN, double startE, double azimuth,
                                 double hSpacing, double vSpacing, boolean quincunx) {
        double a = Math.toRadians(azimuth);
        double cu = Math.cos(a), su = Math.sin(a);
        // u 沿行方向，v 垂直于行(指向行方向右侧)
        List<double[]> local = new ArrayList<>();
        // The polygon's extents in local coordinates bound both grid loops below.
        double umin = Double.MAX_VALUE, umax = -Double.MAX_VALUE, vmin = Double.MAX_VALUE, vmax = -Double.MAX_VALUE;
        for (double[] p : polygon) {
            double dn = p[0] - startN, de = p[1] - startE;
            // Rotates into row coordinates: for azimuth 90 (rows running east) cu = 0 and su = 1,
            // so u = dE and v = -dN, meaning v grows southward, to the right of an eastward row.
            double u = dn * cu + de * su;
            double v = -dn * su + de * cu;
            local.add(new double[]{u, v});
            umin = Math.min(umin, u);
            umax = Math.max(umax, u);
            vmin = Math.min(vmin, v);
            vmax = Math.max(vmax, v);
        }
        List<double[]> result = new ArrayList<>();
        double eps = 1e-6;
        int row = 0;
        // Rows sit at whole multiples of vSpacing from the start point and cover vmin..vmax; e.g.
        // vmin = -3 and vSpacing = 2 start at r = ceil(-1.5) = -1, so v = -2. The eps terms keep a
        // row that falls exactly on an extent despite rounding.
        for (long r = (long) Math.ceil(vmin / vSpacing - eps); r * vSpacing <= vmax + eps; r++) {
            double v = r * vSpacing;
            // Math.abs is needed because Java's % keeps the sign, so r = -1 gives -1; in quincunx
            // mode every odd grid row, negative ones included, is shifted by half a spacing.
            double offset = quincunx && Math.abs(r % 2) == 1 ? hSpacing / 2 : 0;
            int seq = 0;
            // Columns start at the first multiple of hSpacing plus the row offset that is not
            // below umin, and stop once they pass umax.
            for (long k = (long) Math.ceil((umin - offset) / hSpacing - eps); k * hSpacing + offset <= umax + eps; k++) {
                double u = k * hSpacing + offset;
                if (!inside(local, u, v)) {
                    continue;
                }
                // row counts only grid rows that contain at least one point, so rows wholly
                // outside the polygon use up no number; seq restarts at 1 in each row.
                if (seq == 0) {
                    row++;
                }
                seq++;
                // Inverse of the rotation above, returning {N, E, row, seq}.
                result.add(new double[]{startN + u * cu - v * su, startE + u * su + v * cu, row, seq});
            }
        }
        return result;
    }

    /**
     * 射线法判断点是否在多边形内，边上的点算在内
     */
    private static boolean inside(List<double[]> poly, double x, double y) {
        // x and y are the local u and v, so the polygon passed in is the rotated boundary.
        boolean in = false;
        int n = poly.size();
        // j trails i by one, so the first pair is the closing edge from the last vertex back to
        // the first.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double xi = poly.get(i)[0], yi = poly.get(i)[1];
            double xj = poly.get(j)[0], yj = poly.get(j)[1];
            // cross is zero when the point lies on the line through the edge; together with the
            // bounding-box test this catches points on the edge, which return true at once.
            double cross = (xj - xi) * (y - yi) - (yj - yi) * (x - xi);
            if (Math.abs(cross) < 1e-6 && x >= Math.min(xi, xj) - 1e-6 && x <= Math.max(xi, xj) + 1e-6
                    && y >= Math.min(yi, yj) - 1e-6 && y <= Math.max(yi, yj) + 1e-6) {
                return true;
            }
            // Toggles for each edge that straddles y and crosses it to the right of x, so an odd
            // count means inside. The straddle test guarantees yi != yj, so the division never has
            // a zero divisor.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                in = !in;
            }
        }
        return in;
    }

    private void generate() {
        if (zone == null) {
            ToastUtil.showMsg("未选择夯区");
            return;
        }
        // Fewer than three vertices cannot enclose an area.
        if (boundary.size() < 3) {
            ToastUtil.showMsg("夯区边界点不足3个");
            return;
        }
        // The field order fixes the meaning of values: 0 start N, 1 start E, 2 azimuth, 3 spacing
        // within a row, 4 spacing between rows.
        EditText[] fields = {etStartX, etStartY, etAngle, etHSpacing, etVSpacing};
        double[] values = new double[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i].getText())) {
                ToastUtil.showMsg(R.string.toast_empty);
                return;
            }
            try {
                values[i] = Double.parseDouble(fields[i].getText().toString());
            } catch (NumberFormatException ex) {
                ToastUtil.showMsg("参数格式错误");
                return;
            }
        }
        // Zero or negative spacing would make layout divide by zero or never end its loops.
        if (values[3] <= 0 || values[4] <= 0) {
            ToastUtil.showMsg("间距必须大于0");
            return;
        }
        // Only the QUINCUNX make type staggers odd rows; every other type gives a plain grid.
        boolean quincunx = PilingZoneMakeTypeEnum.fromInt(zone.getMakeType()) == PilingZoneMakeTypeEnum.QUINCUNX;
        List<double[]> points = layout(boundary, values[0], values[1], values[2], values[3], values[4], quincunx);
        // Generating again replaces the previous result instead of adding to it.
        piles.clear();
        for (double[] p : points) {
            PilePointModel model = new PilePointModel();
            model.setPilingZoneName(zone.getPilingZoneName());
            model.setSiteId(zone.getSiteId());
            model.setAreaId(SysOperator.getAreaId());
            model.setSiteIntervalId(zone.getSiteIntervalId());
            model.setRow((int) p[2]);
            model.setSequence((int) p[3]);
            // The point name is row-sequence, e.g. "3-12" for the 12th point of the third occupied
            // row.
            model.setPileName((int) p[2] + "-" + (int) p[3]);
            model.setDesignX(p[0]);
            model.setDesignY(p[1]);
            model.setUUID(Tools.generateUUID());
            // combine2Rid receives east first and north second, the reverse of the {N, E} order
            // used elsewhere here.
            model.setRid(Long.parseLong(CutToRid.combine2Rid(p[1], p[0])));
            model.setEnergy(zone.getEnergy());
            model.setPileDiameter(zone.getPileDiameter());
            model.setDpLength(zone.getDropCount());
            piles.add(model);
        }
        // Shows the generated count next to the design count so the two can be compared before
        // saving.
        tvCount.setText("生成夯点：" + piles.size() + "  设计点数：" + zone.getDesignNum());
    }

    private void save() {
        // piles is only non-empty after a generate that passed its zone check, so zone is set for
        // the code below.
        if (piles.isEmpty()) {
            ToastUtil.showMsg("请先生成夯点");
            return;
        }
        PilePointDao dao = new PilePointDaoImpl();
        SqlParam zoneParam = new SqlParam.Builder("PilePointModel")
                .selection("SiteIntervalId = ?", new String[]{zone.getSiteIntervalId()})
                .build();
        // 已有夯点(可能已施工)时不覆盖
        if (dao.queryCount(zoneParam) > 0) {
            ToastUtil.showMsg("该夯区已有夯点");
            return;
        }
        for (final PilePointModel model : piles) {
            // Each point is inserted on its own with Strategy.REPLACE; the callback hands over
            // that model's ContentValues.
            dao.insert(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return model.getContentValues();
                }
            });
        }
        try {
            // Asks the track data source to reload this zone's data. Any link of the chain may be
            // null, and an exception is only logged, so the save is still reported as successful.
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent component = trackNode == null ? null : trackNode.getComponent();
            IDataSource dataSource = component == null ? null : component.getDataSource();
            if (dataSource != null) {
                dataSource.asynLoadData(zone.getSiteIntervalId());
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        ToastUtil.showMsg("保存成功");
        // RESULT_OK tells the calling screen that points were written.
        setResult(RESULT_OK);
        ActivityManager.getInstance().endActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_generate_generate:
                generate();
                break;
            case R.id.btn_save_generate:
                save();
                break;
            case R.id.ll_back:
                // Leaving this way drops generated points that were not saved.
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}

/*
 * Lists every PilingZoneModel stored on the device and lets the user make one current or delete
 * it. loadZones refills zones from the database, marks the zone whose site interval id is the
 * current one, and clears the selection. onItemClick records the chosen position in selected,
 * which both buttons read. setCurrent pushes the zone's settings into SysOperator and ConfigUtil
 * and reloads map data. delete asks for confirmation, removes the zone's pile points and the zone
 * row, then reloads the list.
 */
package com.fenrania.dynamic.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingZoneDaoImpl;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.adapter.PilingZoneManagerAdapter;
import com.fenrania.dynamic.ui.dialog.DialogTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 夯区管理：列出本机保存的夯区，可设为当前施工夯区，或删除夯区及其夯点
 */
public class PileZoneManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = PileZoneManagerActivity.class.getSimpleName();
    /**
     * Backing list shared with the adapter; changes show only after notifyDataSetChanged.
     */
    private final List<PilingZoneModel> zones = new ArrayList<>();
    private PilingZoneManagerAdapter adapter;
    private TextView tvZone;
    /**
     * Position in zones chosen by the user, or -1 when nothing is chosen.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pile_zone_manager);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true, getResources().getString(R.string.title_pileZoneManager), false, false);
        ListView lvZone = (ListView) findViewById(R.id.lv_zone_zonemanager);
        adapter = new PilingZoneManagerAdapter(this, zones);
        lvZone.setAdapter(adapter);
        lvZone.setOnItemClickListener(this);
        tvZone = (TextView) findViewById(R.id.tv_zone_zonemanager);
        findViewById(R.id.btn_current_zonemanager).setOnClickListener(this);
        findViewById(R.id.btn_delete_zonemanager).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The adapter and tvZone must exist before loadZones, which writes to both.
        loadZones();
    }

    private void loadZones() {
        zones.clear();
        PilingZoneDao dao = new PilingZoneDaoImpl();
        List<PilingZoneModel> list = dao.queryAll(new SqlParam.Builder("PilingZoneModel").build());
        if (list != null) {
            zones.addAll(list);
        }
        adapter.setCurrentPilingZone(SysOperator.getSiteIntervalId());
        // The selection is reset on every reload because an old position may point to a different
        // zone once the list changes.
        selected = -1;
        adapter.setDefselect(-1);
        tvZone.setText("");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selected = position;
        adapter.setDefselect(position);
        adapter.notifyDataSetChanged();
        tvZone.setText(adapter.getTitle(position));
    }

    /**
     * 设为当前夯区：与项目信息页保存夯区时写入相同的内容，并刷新地图数据
     */
    private void setCurrent(PilingZoneModel model) {
        SysOperator.setSiteId(model.getSiteId());
        SysOperator.setSiteIntervalId(model.getSiteIntervalId());
        // An odd GfType sets isFull and an even one clears it; the same flag is then copied into
        // ConfigUtil.
        SysOperator.isFull = model.getGfType() % 2 == 1;
        ConfigUtil.getInstance().setIsFull(SysOperator.isFull);
        SysOperator.setSectName(model.getPilingZoneName());
        ConfigUtil.getInstance().setDesignCount(model.getDropCount());
        SysOperator.saveConfig();
        ConfigUtil.getInstance().setHammerEnergy(String.valueOf(model.getEnergy()));
        try {
            // Reloads the zone's point data and the CAD data. A missing link in the chain skips
            // the reload, and any exception is logged, so the zone still becomes current.
            TrackNode trackNode = CanBus.Instance().getTrack();
            TrackComponent component = trackNode == null ? null : trackNode.getComponent();
            IDataSource dataSource = component == null ? null : component.getDataSource();
            if (dataSource != null) {
                dataSource.asynLoadData(model.getSiteIntervalId());
                dataSource.asynLoadCADData();
            }
        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
        }
        // Moves the current-zone mark in the list to this zone.
        adapter.setCurrentPilingZone(model.getSiteIntervalId());
        adapter.notifyDataSetChanged();
        ToastUtil.showMsg("已设为当前夯区");
    }

    private void delete(final PilingZoneModel model) {
        final DialogTip tip = new DialogTip();
        tip.setTitle("警告");
        tip.setMessage("是否删除该夯区及其夯点");
        tip.setCallBack(new DialogCallBack() {
            @Override
            public void click(Object o) {
                tip.dismissDialog();
                String[] args = new String[]{model.getSiteIntervalId()};
                PilePointDao pileDao = new PilePointDaoImpl();
                // Pile points are removed first, by site interval id and with no callback; the
                // zone row is removed next, and only that result is reported.
                pileDao.delete(new SqlParam.Builder("PilePointModel").selection("SiteIntervalId = ?", args).build(), null);
                PilingZoneDao zoneDao = new PilingZoneDaoImpl();
                zoneDao.delete(new SqlParam.Builder("PilingZoneModel").selection("SiteIntervalId = ?", args).build(),
                        new DeleteCallback() {
                            @Override
                            public void deleteReal(boolean result, int rows) {
                                ToastUtil.showMsg(result ? "删除成功" : "删除失败");
                            }
                        });
                // loadZones runs right after the delete calls are issued rather than from the
                // DeleteCallback, and it clears the selection.
                loadZones();
            }

            @Override
            public void cancel() {
                tip.dismissDialog();
            }
        });
        tip.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_current_zonemanager:
            case R.id.btn_delete_zonemanager:
                // Both buttons share this check through the case fall-through; the upper bound
                // rejects a selected value that no longer fits zones.
                if (selected < 0 || selected >= zones.size()) {
                    ToastUtil.showMsg("请先选择夯区");
                    break;
                }
                if (v.getId() == R.id.btn_current_zonemanager) {
                    setCurrent(zones.get(selected));
                } else if (zones.get(selected).getSiteIntervalId().equals(SysOperator.getSiteIntervalId())) {
                    ToastUtil.showMsg("当前施工夯区不能删除");
                } else {
                    delete(zones.get(selected));
                }
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }
}

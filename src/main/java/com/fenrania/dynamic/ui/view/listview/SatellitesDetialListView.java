/*
 * Plain-text list of satellites. setGSVMap copies the map values and sorts them with
 * SatellitesLocationView.sortSatellites, so the order matches the sky plot and SNR chart. It then
 * formats one line per satellite with rowText and refreshes the ArrayAdapter bound to mRows.
 * clearSatellites empties the list.
 */
package com.fenrania.dynamic.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 卫星详情列表：每颗卫星一行，列出卫星(系统字母+卫星号)、仰角、方位角、信噪比。
 */
public class SatellitesDetialListView extends ListView {
    /**
     * The adapter holds this same list, so rows are changed in place and then announced with
     * notifyDataSetChanged.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    public SatellitesDetialListView(Context context) {
        super(context);
        init(context);
    }

    public SatellitesDetialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SatellitesDetialListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, mRows);
        setAdapter(mAdapter);
    }

    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        List<SatelliteEntity> list = new ArrayList<>();
        // A null map is treated as no satellites, which clears the list.
        if (map != null) {
            list.addAll(map.values());
        }
        SatellitesLocationView.sortSatellites(list);
        mRows.clear();
        for (SatelliteEntity sat : list) {
            mRows.add(rowText(sat));
        }
        mAdapter.notifyDataSetChanged();
    }

    public void clearSatellites() {
        mRows.clear();
        mAdapter.notifyDataSetChanged();
    }

    static String rowText(SatelliteEntity sat) {
        // Example: GPS satellite 5 at 45° elevation, 120° azimuth and SNR 38 shows as "G05    仰角
        // 45°    方位角 120°    信噪比 38 dB-Hz".
        return String.format(Locale.getDefault(), "%s    仰角 %d°    方位角 %d°    信噪比 %d dB-Hz",
                SatellitesLocationView.satelliteName(sat), sat.mElevation, sat.mAzimuth, sat.mSnr);
    }
}

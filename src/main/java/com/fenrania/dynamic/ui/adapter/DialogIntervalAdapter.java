/*
 * Lists piling zones for a dialog on top of CommonAdapter. Each PilingZoneData is unwrapped to its
 * PilingZoneModel, whose name and pile diameter are shown as text, while its pile type and make
 * type numbers are mapped through their enums to display strings.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.PilingZoneData;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.vo.PilingZoneMakeTypeEnum;
import com.tj.cn.commonutils.vo.PilingZonePileTypeEnum;
import com.fenrania.dynamic.R;

import java.util.List;

/**
 * 桩区对话框列表适配器
 */

public class DialogIntervalAdapter extends CommonAdapter<PilingZoneData> {
    public DialogIntervalAdapter(Context context, List<PilingZoneData> datas) {
        super(context, R.layout.dialog_interval_item_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, PilingZoneData data) {
        PilingZoneModel PilingZone = data.getModel();
        holder.setText(R.id.tv_PilingZoneName, String.valueOf(PilingZone.getPilingZoneName()));
        // fromInt turns the stored type number into an enum constant, and getValue gives that
        // constant's display text.
        holder.setText(R.id.tv_StakeType, PilingZonePileTypeEnum.fromInt(PilingZone.getPileType()).getValue());
        holder.setText(R.id.tv_ArrangeMode, PilingZoneMakeTypeEnum.fromInt(PilingZone.getMakeType()).getValue());
        holder.setText(R.id.tv_pilediameter_dialog_result, String.valueOf(PilingZone.getPileDiameter()));
    }
}

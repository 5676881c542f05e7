/*
 * Lists piling zones in setting_item rows. It highlights one selected position and, optionally,
 * the zone whose site interval id matches a current value. A row label prefers the zone name, then
 * the start-end mile range, then the site interval id, while getTitle gives the mile range or the
 * id without looking at the name. The selection sits in a static field, so every instance of the
 * adapter shares it. The setters do not notify the list, so rows show a change only when getView
 * runs again.
 */
package com.fenrania.dynamic.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.fenrania.dynamic.R;

import java.util.ArrayList;
import java.util.List;

public class PilingZoneManagerAdapter extends BaseAdapter{

    private static final String TAG = "PilingZoneManagerAdapte";
    /**
     * The value -1 means no row is selected, because no position can equal it.
     */
    private static int defItem = -1;
    private Context context;
//初始化一个List集合，用来装list集合中的数据
    private List<PilingZoneModel> list=new ArrayList<PilingZoneModel>();

    private String currentPilingZone;

    public PilingZoneManagerAdapter(Context context,List<PilingZoneModel> list){
        super();

        this.context=context;
        this.list=list;
    }

    /**
     * 返回指定位置的标题：起止里程，否则为区间编号
     */
    public String getTitle(int position) {
        // Positions out of range, negative ones included, return the empty string instead of
        // throwing. A zone with start "10" and end "20" gives "10-20". If either mile is empty,
        // the site interval id is returned instead.
        String newstr="";
        if(position < getCount() && position >= 0) {

            PilingZoneModel pilingZone = (PilingZoneModel) getItem(position);
            if(CharUtils.isEmpty(pilingZone.getStartMile()) || CharUtils.isEmpty(pilingZone.getEndMile())) {
                newstr = pilingZone.getSiteIntervalId();
            }
            else {
                newstr = pilingZone.getStartMile() + "-" + pilingZone.getEndMile();
            }

        }
        return newstr;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDefselect(int position){
        defItem=position;
    }

    public int getDefselect(){
        return defItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder=new ViewHolder();

        if(convertView==null){

            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
            holder.tv_PilingZone=(TextView) convertView.findViewById(R.id.tv_setting_item_name);

            holder.iv_Icon=(ImageView) convertView.findViewById(R.id.iv_setting_item_angle);

            convertView.setTag(holder);

        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        PilingZoneModel pilingZone = list.get(position);

        // With an empty name and both miles present, such as "10" and "20", the row shows "10-20".
        // With either mile missing, it shows the site interval id.
        if((pilingZone.getPilingZoneName() == null) || pilingZone.getPilingZoneName().equals(""))
        {
            if((CharUtils.isEmpty(pilingZone.getStartMile()) == false) && (CharUtils.isEmpty(pilingZone.getEndMile()) == false))
            {
                holder.tv_PilingZone.setText(pilingZone.getStartMile() + "-" + pilingZone.getEndMile());
            }
            else {
                holder.tv_PilingZone.setText(pilingZone.getSiteIntervalId());
            }
        }
        else
        {
            holder.tv_PilingZone.setText(pilingZone.getPilingZoneName());
        }

        // Both branches set the background, the text colour and the icon, so a recycled row never
        // keeps the selected look of another position.
        if (position==defItem){

            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));

            holder.tv_PilingZone.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);
        }else{

            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            holder.tv_PilingZone.setTextColor(Color.parseColor("#5e60d6"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);
        }

        // This check runs after the selection colours, so the current zone's red text overrides
        // the white or blue text, even on the selected row. Matching is by site interval id, not
        // by position.
        if(currentPilingZone != null) {
            String site = list.get(position).getSiteIntervalId();
            if (site.equals(currentPilingZone))
            {
                holder.tv_PilingZone.setTextColor(Color.RED);
            }
        }

        return convertView;
    }

    /**
     * Caches the label and the icon in the row's tag.
     */
    class ViewHolder{
        TextView tv_PilingZone;
        ImageView iv_Icon;
    }

    public String getCurrentPilingZone() {
        return currentPilingZone;
    }

    public void setCurrentPilingZone(String currentPilingZone) {
        this.currentPilingZone = currentPilingZone;
    }
}

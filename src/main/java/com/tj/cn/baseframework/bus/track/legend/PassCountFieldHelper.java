/*
 * Maps a pass count to a colour from a list built once in the constructor. The list comes from
 * legend rows of the PILLING type, or from twelve fixed colours when no such row exists; if the
 * base database component is missing the list stays empty. getColor then picks an entry by
 * position.
 */
package com.tj.cn.baseframework.bus.track.legend;

import android.graphics.Color;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;

import java.util.ArrayList;
import java.util.List;

public class PassCountFieldHelper implements IFieldHelper {

    private static final String    TAG      = "PassCountFieldHelper";
    private              List<Integer> colors   = new ArrayList<Integer>();

    public PassCountFieldHelper()
    {
        BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        if(component!=null)
        {
            LegendDao dao = new LegendDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.PILLING.getIndex())})
                    .build();
            List<LegendModel> legends = dao.queryAll(sqlParam);
            if (legends.size() > 0)
            {
                for (LegendModel legend : legends)
                {
                    int color = legend.getLegendColor();
                    // Each row adds its colour once per count from start to end inclusive, so the
                    // list position, not the start value, decides which count it serves; rows 1–2
                    // red and 3–5 blue give [red, red, blue, blue, blue].
                    int start = Integer.parseInt(legend.getLegendStart());
                    int end = Integer.parseInt(legend.getLegendEnd());
                    for(int i = start;i<=end;i++){
                        colors.add(color);
                    }
                }
            }
            else {
                colors.add(Color.argb(255, 255, 148, 208));
                colors.add(Color.argb(255, 245, 102, 102));
                colors.add(Color.argb(255, 255, 0, 0));
                colors.add(Color.argb(255, 185, 40, 71));
                colors.add(Color.argb(255, 255, 0, 243));
                colors.add(Color.argb(255, 72, 238, 217));
                colors.add(Color.argb(255, 71, 195, 238));
                colors.add(Color.argb(255, 72, 130, 238));
                colors.add(Color.argb(255, 0, 0, 255));
                colors.add(Color.argb(255, 38, 31, 130));
                colors.add(Color.argb(255, 236, 248, 150));
                colors.add(Color.argb(255, 133, 244, 133));
            }
       }
    }

    @Override
    public int getColor(Object field) {
        int color = 0;
        // Parsed outside the try, so a non-numeric field throws to the caller.
        int count = Integer.parseInt(String.valueOf(field));
        try {
            // Count n uses entry n-1; counts at or past the list size take the last colour, and
            // counts below 1 return 0. With 12 colours, 1 gives entry 0 and 20 gives entry 11;
            // with an empty list get(-1) throws, which is logged and yields 0.
            if(count>=colors.size()){
                color = colors.get(colors.size()-1);
            }
            else {
                if(count-1>=0){
                    color = colors.get(count - 1);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG,"getColor:"+ex.getMessage());
        }
        return color;
    }
}

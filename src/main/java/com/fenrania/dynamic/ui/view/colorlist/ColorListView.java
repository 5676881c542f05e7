/*
 * Vertical list of color entries that sizes its own width to the widest row. setData refills a
 * list this view shares with ColorListAdapter and notifies the adapter, while the setters forward
 * text size and swatch size to the adapter, which persists them in preferences. Selection taps are
 * reported through the ColorSelect interface set via setCallback. onMeasure binds every row
 * through the adapter to find the widest one before laying out.
 */
package com.fenrania.dynamic.ui.view.colorlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.view.colorselector.SectionColor;

import java.util.ArrayList;
import java.util.List;

public class ColorListView extends LinearLayout {
    /**
     * Owned by this view and handed to the adapter by reference; setData changes it in place.
     */
    private List<SectionColor> list = new ArrayList<>();
    private ListView listView;
    private View view;
    private Context context;
    private ColorListAdapter adapter;
    private int width;
    private int maxWidth;
    /**
     * Has no effect when the constructor failed to create the adapter.
     */
    public void setCallback(ColorSelect callback){
        if (null!=adapter) {
            adapter.setCallback(callback);
        }
    }
    public ColorListView(Context context) {
        this(context,null);
    }

    public ColorListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
        view = LayoutInflater.from(context).inflate(R.layout.colorlist,this);
        listView = (ListView)findViewById(R.id.colorList);
        adapter = new ColorListAdapter(context,list);
        listView.setAdapter(adapter);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Expects View.VISIBLE, INVISIBLE or GONE; only the inner list's visibility changes, not this
     * container's.
     */
    public void setViewVisibility(int isVisible) {
        if (null != listView) {
            listView.setVisibility(isVisible);
        }
        invalidate();
    }
    public void setData(List<SectionColor> list) {
        if (null!=list) {
            try {
                this.list.clear();
                this.list.addAll(list);
                // Makes the list redraw its rows from the updated shared list.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Saved to preferences, so a ColorListHAdapter created later reads the same size.
     */
    public void setItemTextSize(int size) {
        adapter.setTextSize(size);
    }

    /**
     * Values are px and replace the inner list's layout params.
     */
    public void setListHeightWidth(int width,int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        if (null !=listView) {
            listView.setLayoutParams(layoutParams);
        }
    }
    /**
     * Stored and persisted; rows pick up the new swatch size when they are next bound.
     */
    public void setItemColorAreaHeightWidth(int width,int height) {
        adapter.setItemView(width,height);
    }
    /**
     * Width is the widest item plus the list's horizontal padding plus 5, in px, forced with
     * EXACTLY. The parent's height spec is passed through. For example, 60 + 8 + 5 gives 73.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //计算 ListView 控件的宽度
        width = listView.getPaddingLeft() + listView.getPaddingRight() + getMaxWidthOfChildren() + 5;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * 获取所有子视图中最大的宽度
     */
    private int getMaxWidthOfChildren() {
        maxWidth = 0;
        View view = null;
        // Every row is bound once per measure pass, reusing a single convertView; rows measured
        // with UNSPECIFIED specs report their natural width.
        int count = listView.getAdapter().getCount() ;
        for (int i = 0; i < count; i++) {
            view = listView.getAdapter().getView(i , view,this);
            view.measure(0,0);
            if (view.getMeasuredWidth() > maxWidth) {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }
    /**
     * dp转像素
     */
    private int px2dip(Context context, int pxValue) {
        // Treats the value as dp and returns px, so 10 at density 2.0 gives 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pxValue,context.getResources().getDisplayMetrics());
    }

    /**
     * Adds 0.5 before truncating in order to round, so 3 dp at density 1.5 gives 5 px.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * select receives the list position tapped; unSelected signals that the selection was cleared.
     */
    public interface ColorSelect{
        void select(int index);
        void unSelected();
    }
}

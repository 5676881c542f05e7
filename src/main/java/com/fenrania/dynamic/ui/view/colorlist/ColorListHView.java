/*
 * Horizontal strip of color entries built on a GridView whose column count equals the entry count,
 * so every entry sits in one row. setData copies entries into a list owned by this view that
 * ColorListHAdapter reads directly. onMeasure sizes the view by binding and measuring each cell
 * through the adapter, so the layout follows the widest and tallest cell rather than the parent's
 * constraints. Selection events come from the adapter via the ColorSelect interface.
 */
package com.fenrania.dynamic.ui.view.colorlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.view.colorselector.SectionColor;

import java.util.ArrayList;
import java.util.List;

public class ColorListHView extends LinearLayout {
    /**
     * Backing list shared by reference with the adapter; it is cleared and refilled, never
     * replaced, so the adapter always reads current data.
     */
    private List<SectionColor> list = new ArrayList<>();
    private GridView listView;
    private View view;
    private Context context;
    private ColorListHAdapter adapter;
    private int height,width;
    private int maxHeight,maxWidht;
    /**
     * If construction failed and adapter is null, the callback is dropped silently.
     */
    public void setCallback(ColorSelect callback){
        if (null!=adapter) {
            adapter.setCallback(callback);
        }
    }
    public ColorListHView(Context context) {
        this(context,null);
    }
    public ColorListHView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // An inflation failure is only logged, leaving listView and adapter null.
        try {
        view = LayoutInflater.from(context).inflate(R.layout.colorlisth,this);
        listView = (GridView)findViewById(R.id.colorListH);
        adapter = new ColorListHAdapter(context,list);
        listView.setAdapter(adapter);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setData(List<SectionColor> list) {
        if (null!=list) {
            try {
                this.list.clear();
                this.list.addAll(list);
                // Setting the adapter again makes the grid reload from the refilled list.
                listView.setAdapter(adapter);
                // One column per entry lays all cells out side by side; an empty list gives zero
                // columns.
                listView.setNumColumns(list.size());
                requestLayout();     //重新进行测量，子视图大小改变时会用到
                invalidate();       //必须有数据更新时才会调用
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Width is the widest item times the item count. Height is the tallest item plus the grid's
     * vertical padding plus 5. Both are in px and forced with EXACTLY, ignoring the parent's
     * specs. For example, 3 items 40 wide give 120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //计算 ListView 控件的宽度和高度
        height = listView.getPaddingTop() + listView.getPaddingBottom() + getMaxHeightOfChildren() + 5;
        int size = list.size();
        width =  getMaxWidthOfChildren();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width*size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }
    /**
     * 获取所有子视图中最大的高度
     */
    private int getMaxHeightOfChildren() {
        maxHeight = 0;
        View view = null;
        // One view is passed back as convertView across iterations, so at most one cell is
        // inflated; measure(0,0) uses UNSPECIFIED specs and yields the cell's natural size.
        int count = listView.getAdapter().getCount() ;
        for (int i = 0; i < count; i++) {
            view = listView.getAdapter().getView(i , view,this);
            view.measure(0,0);
            if (view.getMeasuredHeight() > maxHeight) {
                maxHeight = view.getMeasuredHeight();
            }
        }
        return maxHeight;
    }
    private int getMaxWidthOfChildren() {
        maxWidht = 0;
        View view = null;
        int count = listView.getAdapter().getCount() ;
        for (int i = 0; i < count; i++) {
            view = listView.getAdapter().getView(i , view,this);
            view.measure(0,0);
            if (view.getMeasuredWidth() > maxWidht) {
                maxWidht = view.getMeasuredWidth();
            }
        }
        return maxWidht;
    }
    /**
     * Rounds to the nearest px: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * select receives the adapter position; unSelected follows a second tap on the selected cell.
     */
    public interface ColorSelect{
        void select(int index);
        void unSelected();
    }
}

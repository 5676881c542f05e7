/*
 * Shows the construction map in a view and turns taps into pile selections. While the view is
 * attached, one background thread draws the Map into an off-screen bitmap. It does this every 200
 * ms, and at once when location or zoom asks. It then swaps that bitmap with the displayed one
 * under a lock and calls postInvalidate. onDraw then copies the displayed bitmap to the canvas.
 * Taps and nearest-point searches look up the data source through the bus track component. They
 * report picks to the callback, which decides whether to select.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.TrackComponent;
import com.tj.cn.baseframework.bus.track.TrackNode;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 施工地图视图
 * 显示期间由后台线程周期地把 Map 绘制到离屏位图，绘完与显示位图交换后刷新视图。
 */
public class MapView extends View {
    private static final String TAG = "MapView";
    /**
     * 刷新周期(毫秒)
     */
    private static final long REFRESH_PERIOD = 200;
    /**
     * 每次缩放的可视宽度比例
     */
    private static final double ZOOM_STEP = 0.8;

    private final Map map = new Map();
    private MapViewCallBack callBack;

    /**
     * Guards only the exchange of frontBitmap and backBitmap against onDraw. Drawing into the
     * target happens outside it, so the UI thread is never held for a whole render.
     */
    private final Object bitmapLock = new Object();
    /**
     * Set only by render and read by onDraw; null until the first render finishes, so nothing is
     * drawn before then.
     */
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    /**
     * Exists only while attached: null before attach and after detach, which turns requestRender
     * into a no-op.
     */
    private ScheduledExecutorService renderExecutor;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Map getMap() {
        return map;
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
        map.setCallBack(callBack);
    }

    /**
     * 查找距 (north, east) 最近的桩点，与地图当前选中的不同时通知回调，由回调方决定是否选中
     */
    public void searchNearest(double north, double east) {
        TrackComponent component = getTrackComponent();
        IDataSource dataSource = component == null ? null : component.getDataSource();
        if (dataSource == null) {
            return;
        }
        PilePointModel pile = dataSource.searchNearest(north, east);
        if (pile == null || callBack == null) {
            return;
        }
        PilePointModel selected = component.getSelectedPile();
        // Piles are compared by UUID, so a separate object for the pile already selected does not
        // fire the callback again.
        if (selected != null && pile.getUUID().equals(selected.getUUID())) {
            return;
        }
        callBack.selected(pile);
    }

    /**
     * 点击处换算为世界坐标(X 为东、Y 为北)，点在最近桩点的半径(同地图绘制)内时交给回调选中
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && callBack != null) {
            Point2D point = map.ImageToWorld(new PointF(event.getX(), event.getY()));
            TrackComponent component = getTrackComponent();
            IDataSource dataSource = component == null ? null : component.getDataSource();
            // World Y is passed as north and X as east, following searchNearest(north, east).
            // Design X is then measured against world Y and design Y against world X.
            PilePointModel pile = dataSource == null ? null : dataSource.searchNearest(point.getY(), point.getX());
            if (pile != null) {
                // A zero diameter falls back to radius 0.5; otherwise the radius is diameter /
                // 2000, so 800 gives 0.4, and a tap 0.3 away selects while 0.5 away does not.
                float radius = pile.getPileDiameter() == 0 ? 0.5f : pile.getPileDiameter() / 2000.0f;
                if (Math.hypot(pile.getDesignX() - point.getY(), pile.getDesignY() - point.getX()) <= radius) {
                    callBack.selected(pile);
                }
            }
        }
        // Returning true for every event keeps the gesture on this view, so ACTION_UP arrives
        // after ACTION_DOWN.
        return true;
    }

    /**
     * 以当前点(北斗模式为机具位置，否则为所选桩点或桩区中心)为地图中心
     */
    public void location() {
        Point2D point = map.getCurPoint();
        if (point != null) {
            map.setLocation(point);
        }
        requestRender();
    }

    public void zoomIn(boolean isRefresh) {
        map.setZoom(map.getZoom() * ZOOM_STEP, false);
        if (isRefresh) {
            requestRender();
        }
    }

    public void zoomOut(boolean isRefresh) {
        map.setZoom(map.getZoom() / ZOOM_STEP, false);
        if (isRefresh) {
            requestRender();
        }
    }

    private TrackComponent getTrackComponent() {
        TrackNode node = CanBus.Instance().getTrack();
        return node == null ? null : node.getComponent();
    }

    /**
     * 在后台线程立即重绘一次
     */
    private void requestRender() {
        // Read once into a local, so a detach that clears the field cannot slip between the check
        // and execute.
        ScheduledExecutorService executor = renderExecutor;
        if (executor != null && !executor.isShutdown()) {
            executor.execute(renderTask);
        }
    }

    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            // Caught because an exception escaping a scheduleWithFixedDelay task would stop all
            // later runs.
            try {
                render();
            } catch (Exception ex) {
                Log.e(TAG, "render:" + ex.getMessage());
            }
        }
    };

    /**
     * 绘制到离屏位图后与显示位图交换
     */
    private void render() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Bitmap target = backBitmap;
        // A new bitmap is made on the first render or after a size change; otherwise the old front
        // bitmap swapped out last time is drawn over.
        if (target == null || target.getWidth() != width || target.getHeight() != height) {
            target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        map.draw(target);
        synchronized (bitmapLock) {
            backBitmap = frontBitmap;
            frontBitmap = target;
        }
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An initial delay of 0 draws at once. The fixed delay keeps 200 ms from the end of one
        // render to the start of the next, and since the executor has one thread, renders never
        // overlap.
        renderExecutor = Executors.newSingleThreadScheduledExecutor();
        renderExecutor.scheduleWithFixedDelay(renderTask, 0, REFRESH_PERIOD, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (renderExecutor != null) {
            // shutdownNow interrupts a render in progress; clearing the field stops requestRender
            // until the view is attached again.
            renderExecutor.shutdownNow();
            renderExecutor = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (bitmapLock) {
            if (frontBitmap != null) {
                canvas.drawBitmap(frontBitmap, 0, 0, null);
            }
        }
    }
}

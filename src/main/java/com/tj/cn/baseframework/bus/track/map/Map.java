/*
 * Keeps a viewport over a planar world (a center, a zoom that is the visible world width, and a
 * bitmap size) and draws one frame of it onto an Android Bitmap from an IDataSource. The viewport
 * setters (setLocation, setZoom, setSize) each recompute leftTop, the world point at pixel (0,0),
 * and the envelope. draw() turns world points into pixels as (x - leftTop.x) / pixelSize and
 * (leftTop.y - y) / pixelSize, so those setters must have run first. Each frame paints the zone
 * piles inside the envelope, then roads, DEM outlines, the machine marker and a guide line to the
 * selected pile. The static SysOperator.isBeiDou flag switches between following a position given
 * through nearRegon and centering on the selected pile or the data source center.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.RegonData;
import com.tj.cn.baseframework.bus.track.base.PileDriver;
import com.tj.cn.baseframework.bus.track.callback.MapViewCallBack;
import com.tj.cn.baseframework.bus.track.legend.IFieldHelper;
import com.tj.cn.baseframework.bus.track.legend.LayerTypeEnum;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.geo.CutToRid;
import com.tj.cn.commonutils.vo.PileFinishStateEnum;
import com.tj.cn.commonutils.vo.PileStateEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Map {
    private static final String TAG = "Map";
    /**
     * Default zoom and minimum zoom in world units; it is declared before minimumZoom and zoom
     * because their initializers read it, which gives both the value 20.
     */
    private int R_LEN = 20;

    /**
     * World coordinates of the bitmap's top-left pixel; it is replaced, not mutated, whenever
     * center, zoom or size changes, and it is null until setSize runs in the constructor.
     */
    private Point2D leftTop;
    /**
     * Point the machine marker and guide line start from in isBeiDou mode; in the other mode
     * getCurPoint rebuilds it from the selected pile or the data source center.
     */
    private Point2D curPoint = new Point2D();
    private Point2D carPoint = new Point2D();

    private MapViewCallBack callBack;

    /**
     * Raised by every viewport or color change; getMapChanged reports it.
     */
    private boolean bMapChanged = true;

    private Paint curPaint = new Paint();
    private Paint guidePaint = new Paint();
    private Paint textPaint = new Paint();
    private IDrawCar mMachineCar = new PileDriver();
    /**
     * Heading passed to drawRollingCar when the marker follows curPoint; the marker on the
     * selected pile is always drawn with 0.
     */
    private float mDegress = 0;
    private Paint regionPaint = new Paint();
    private IDataSource dataSource;
    private PilePointModel mSelectedPile = null;
    /**
     * Rebuilt on each draw() with only the piles actually painted, that is, those inside the
     * envelope at non-negative pixel positions.
     */
    private List<PilePointModel> showPiles = new ArrayList<PilePointModel>();

    /**
     * Scratch value reused for each pile in draw(): the pile radius in world units.
     */
    private float radius = 0.0f;

    private int backgroundColor = Color.WHITE;
    private int tipColor = Color.BLACK;
    private int finishColor = Color.GREEN;
    private int unFinishColor = Color.RED;

    /**
     * Extra image-space transform that WorldToImage and ImageToWorld apply only when asked;
     * mapTransformInverted holds its inverse, and setMapTransform keeps the two in step.
     */
    private Matrix mapTransform;
    private double maximumZoom = 100;
    private double minimumZoom = R_LEN;

    private double pixelAspectRatio = 1.0;
    /**
     * World units per pixel along x; setZoom overwrites this initial 0.05 with zoom divided by the
     * bitmap width.
     */
    private float pixelSize = 0.05f;
    private Point2D center;
    private Matrix mapTransformInverted;
    private Size size = new Size(100, 100);
    /**
     * World width visible across the bitmap; the visible height follows from the bitmap's
     * proportions, as in getMapHeight.
     */
    private double zoom = R_LEN;
    /**
     * Visible world box, rebuilt by TellMapEnvelopeChange; draw() skips piles outside it.
     */
    private BoundingBox envelope;

    public Map(Size size)  {
        mapTransform = new Matrix();
        mapTransformInverted = new Matrix();
        pixelAspectRatio = 1;
        // center must exist before setSize, which reads it to place leftTop.
        center = new Point2D(0, 0);

        // setSize runs while zoom is still R_LEN. setZoom then sets zoom to maximumZoom (100),
        // derives pixelSize and places leftTop and the envelope again. Example with the default
        // 613 x 853 size and center (0,0): pixelSize ≈ 0.163 and leftTop ≈ (-50, 69.6).
        setSize(size);
        setZoom(maximumZoom, false);

        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setDither(true);
        guidePaint.setStrokeWidth(2);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setAntiAlias(true);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);

        regionPaint.setColor(Color.DKGRAY);
    }

    private void setCurPoint(Point2D value) {
        curPoint = value;
    }

    public void setCarPoint(Point2D value) {

        carPoint = value;
    }

    public void setDegress(float val) {
        mDegress = val;
    }

    /**
     * The data source is told first, even when the pile is null. Outside isBeiDou mode a non-null
     * pile also moves the view and curPoint onto it. World x takes the pile's design Y and world y
     * its design X, the same swap used throughout draw().
     */
    public void setSelectedPile(PilePointModel  p) {
        mSelectedPile = p;

        if (dataSource != null) {
            dataSource.notifySelecteded(p);
        }

        if (mSelectedPile != null) {
            if (!SysOperator.isBeiDou) {
                Point2D pt = new Point2D();
                pt.setX(mSelectedPile.getDesignY());
                pt.setY(mSelectedPile.getDesignX());
                setLocation(pt);
                setCurPoint(pt);
            }
        }
    }

    public void setCallBack(MapViewCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Default viewport size in pixels; setSize or reSize can replace it later.
     */
    public Map() {
        this(new Size(613, 853));
    }

    public boolean getMapChanged() {
        return bMapChanged;
    }

    public void setMachineCar(IDrawCar val) {
        mMachineCar = val;
    }

    public IDrawCar getMachineCar() {
        return mMachineCar;
    }

    /**
     * In isBeiDou mode the view is left where it is; otherwise the view and curPoint move to the
     * data source center.
     */
    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
        if (dataSource != null) {
            if (!SysOperator.isBeiDou) {
                setLocation(dataSource.getCenter());
                setCurPoint(dataSource.getCenter());
            }
        }
    }

    /**
     * Acts only in isBeiDou mode with a data source. The y value goes to CutToRid.north2High and
     * the x value to CutToRid.east2Low, and the two results are passed to loadAllData(false, ...).
     * curPoint stores a clone, so later changes to the caller's object do not move the marker. The
     * viewport itself is not moved.
     */
    public void nearRegon(Point2D pt) {
        if (dataSource != null) {
            if (SysOperator.isBeiDou) {
                int x = CutToRid.north2High(pt.Y);
                int y = CutToRid.east2Low(pt.X);
                this.dataSource.loadAllData(false, x, y);

                setCurPoint(pt.clone());
            }
        }
    }


    /**
     * Same world-to-pixel formula as draw(), written into the caller's array (index 0 is x, index
     * 1 is y), which is then returned; pixelAspectRatio is not applied. Example: leftTop (-50,
     * 69.6), pixelSize 0.2 and world point (0, 60) give (250, 48).
     */
    final float[] getPixelPoint(float out[], double lon, double lat) {
        out[0] = (float) ((lon - leftTop.getX()) / pixelSize);
        out[1] = (float) ((leftTop.getY() - lat) / pixelSize);
        return out;
    }
    /*
    * return true if the point is inside of the visual area
    * */
    public boolean contains(Point2D pt) {
        // The constructor builds envelope through setSize, so it is non-null here once a Map
        // exists.
        return envelope.Contains(pt);
    }

    public void draw(Bitmap bmp) {
        // Cleared before the early returns, so a frame with no data source or no zones leaves it
        // empty; the background is still painted.
        showPiles.clear();
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(backgroundColor);
        if (dataSource == null) {
            return;
        }
        // setLocation and setSize replace leftTop with a new object, so this reference keeps the
        // corner that was current when the frame started, for the marker offsets below.
        Point2D tmpLeftTop = leftTop;
        // Screen position of curPoint, used to decide whether the machine marker falls on the
        // bitmap.
        PointF curPointXY = Transform.WorldtoMap(curPoint, this);
        //param is world coord and return the view coord.

        List<RegonData> list = dataSource.getWorkPilingZone();
        IFieldHelper helper = dataSource.getFieldHelper();
        // Chooses the coloring below: state colors when it equals the index of
        // LayerTypeEnum.RESULT, otherwise colors from the field helper by pile length.
        int layerField = ConfigUtil.getInstance().getWorkFieldType();

        if (list == null || list.size() == 0) {
            return;
        }
        for (RegonData regonData : list) {
            if (regonData == null) {
                continue;
            }
            List<PilePointModel> ps = regonData.lregon;
            if (ps == null) {
                continue;
            }
            // One scratch point is reused for every envelope test in this zone.
            Point2D  ptInExt = new Point2D();
            for (int i = 0; i < ps.size(); i++) {

                // Clears any dashed effect the hammer circle left on the shared paint in an
                // earlier frame.
                curPaint.setPathEffect(null);

                PilePointModel p = ps.get(i);

                ptInExt.setX(p.getDesignY());
                ptInExt.setY(p.getDesignX());
                // Culls in world units before any pixel conversion.
                if(!envelope.Contains(ptInExt)){
                    continue;
                }

                PointF pt = Transform.WorldtoMap(p.getDesignY(), p.getDesignX(), this);
                // Diameter divided by 2000, so 800 gives 0.4 world units; a zero diameter falls
                // back to 0.5. The on-screen radius is radius / pixelSize.
                radius = p.getPileDiameter() / 2000.0f;
                if (radius == 0) {
                    radius = 0.5f;
                }

                // A second guard after the envelope test: any pile mapping left of or above pixel
                // (0,0) is skipped.
                if (pt.x < 0 || pt.y < 0 ) {
                    continue;
                }
                // The selection is matched by UUID, not by identity. The selected pile gets a
                // green circle and a cross whose arms reach twice its on-screen radius, and its
                // paint style stays whatever the previous pile left. The common drawCircle below
                // then paints that circle again.
                if (mSelectedPile != null && p.getUUID().equals(mSelectedPile.getUUID())) {
                    //the selected one will show self-style
                    curPaint.setColor(Color.GREEN);
                    canvas.drawCircle(pt.x, pt.y, radius / pixelSize, curPaint);
                    canvas.drawLine(pt.x - radius / pixelSize*2, pt.y, pt.x + radius / pixelSize*2, pt.y, curPaint);
                    canvas.drawLine(pt.x, pt.y - radius / pixelSize*2, pt.x, pt.y + radius / pixelSize*2, curPaint);
                } else {
                    // State colors are also used when no field helper exists, so the helper is
                    // only called when it is non-null.
                    if (layerField == LayerTypeEnum.RESULT.getIndex() || helper == null) {
                        // ISFIRST gives an outline in tipColor; UNFIRST gives finishColor fill
                        // when finished and yellow otherwise; UNFINISH gives a red fill; any other
                        // state gives a blue fill.
                        if (p.getIsStatus() == PileStateEnum.ISFIRST.getMode()) {
                            curPaint.setStyle(Paint.Style.STROKE);
                            curPaint.setColor(tipColor);
                        } else if (p.getIsStatus() == PileStateEnum.UNFIRST.getMode()) {
                            if (p.getIsFinish() == PileFinishStateEnum.FINISH.getMode()) {
                                curPaint.setStyle(Paint.Style.FILL);
                                curPaint.setColor(finishColor);
                            } else {
                                curPaint.setStyle(Paint.Style.FILL);
                                curPaint.setColor(Color.YELLOW);
                            }
                        } else if (p.getIsStatus() == PileStateEnum.UNFINISH.getMode()) {
                            curPaint.setStyle(Paint.Style.FILL);
                            curPaint.setColor(Color.RED);
                        } else {
                            curPaint.setStyle(Paint.Style.FILL);
                            curPaint.setColor(Color.BLUE);
                        }
                    } else {
                        // Length is truncated to int before lookup, so 0.9 counts as 0 and is
                        // drawn as an outline rather than colored by the helper.
                        int value = (int)p.getCpLength();
                        if (value == 0) {
                            curPaint.setStyle(Paint.Style.STROKE);
                            curPaint.setColor(tipColor);
                        } else {
                            curPaint.setStyle(Paint.Style.FILL);
                            int color = helper.getColor(value);
                            curPaint.setColor(color);
                        }
                    }
                }

                canvas.drawCircle(pt.x, pt.y, radius / pixelSize, curPaint);

                // Label size follows the on-screen pile radius, so labels shrink as the view zooms
                // out.
                int textSize = ScreenConvertUtils.px2sp(radius / pixelSize);
                textPaint.setTextSize(textSize);
                textPaint.setColor(tipColor);

                // Names are drawn only while SysOperator.isFull is false, centered horizontally on
                // the pile with the baseline at its center.
                if (!SysOperator.isFull) {
                    String detail = p.getPileName();
                    canvas.drawText(detail, pt.x, pt.y, textPaint);
                }
                showPiles.add(p);
            }
        }
        // Roads and DEM outlines are drawn after the piles, so they lie on top of them.
        drawRoad(canvas);
        drawDem(canvas);

        if (SysOperator.isBeiDou) {
            // The marker is drawn only when curPoint maps strictly inside the bitmap.
            // drawRollingCar receives offsets from the top-left corner in world units, plus
            // pixelSize, rather than pixel coordinates.
            if (curPointXY.x  > 0 && curPointXY.x < bmp.getWidth() && curPointXY.y > 0 && curPointXY.y < bmp.getHeight()) {
                mMachineCar.drawRollingCar(canvas, curPoint.getX() - tmpLeftTop.getX(),
                        tmpLeftTop.getY() - curPoint.getY(), mDegress, pixelSize);
                if (SysOperator.isFull) {

                    curPointXY = Transform.WorldtoMap(curPoint.getX(), curPoint.getY(), this);

                    curPaint.setStrokeWidth(2);
                    curPaint.setAntiAlias(true);// 设置画笔的锯齿效果
                    curPaint.setStyle(Paint.Style.STROKE);
                    float[] f={4.0f, 4.0f};
                    // Dashed outline, 4 on and 4 off; the effect stays on curPaint until the next
                    // pile clears it.
                    curPaint.setPathEffect(new DashPathEffect(f, 0));
                    curPaint.setColor(Color.BLUE);

                    // The configured value is scaled by 1000, truncated to int and divided by
                    // 2000, which halves it in steps of 0.0005, so 1.2 gives 0.6. When that comes
                    // out as 0, the raw value is used as the radius.
                    float r = ConfigUtil.getInstance().getHammerRadius();
                    int diamater = (int) (r * 1000);
                    float hammerRadius = diamater / 2000.0f;
                    if (hammerRadius == 0) {
                        hammerRadius = r;
                    }
                    canvas.drawCircle(curPointXY.x, curPointXY.y, hammerRadius / pixelSize, curPaint);
                }
            }
        } else {
            // Outside isBeiDou mode the marker sits on the selected pile with heading 0, but the
            // on-bitmap test still uses curPoint's position.
            if (mSelectedPile != null) {
                if (curPointXY.x  > 0 && curPointXY.x < bmp.getWidth() && curPointXY.y > 0 && curPointXY.y < bmp.getHeight()) {
                    mMachineCar.drawRollingCar(canvas, mSelectedPile.getDesignY() - tmpLeftTop.getX(),
                            tmpLeftTop.getY() - mSelectedPile.getDesignX(), 0, pixelSize);
                }
            }
        }

        //draw  line
        List<PilePointModel> piles = dataSource.getPilesInZone();
        // When the selected pile is no longer in the zone list (compared with equals), the
        // selection is dropped and the callback receives null; the data source is not told,
        // because setSelectedPile is bypassed. Otherwise, in isBeiDou mode, a guide line in
        // unFinishColor joins curPoint to the pile.
        if (mSelectedPile != null) {
            if (piles.contains(mSelectedPile)) {
                if (SysOperator.isBeiDou) {
                    curPointXY = Transform.WorldtoMap(curPoint.getX(), curPoint.getY(), this);
                    PointF desPointXY = Transform.WorldtoMap(mSelectedPile.getDesignY(), mSelectedPile.getDesignX(), this);
                    guidePaint.setColor(unFinishColor);
                    canvas.drawLine(curPointXY.x, curPointXY.y, desPointXY.x, desPointXY.y, guidePaint);
                }
            } else {
                mSelectedPile = null;
                if (callBack != null) {
                    callBack.selected(null);
                }
            }
        }


    }

    /**
     * Draws three polylines (left edge, right edge and center) through the road models in list
     * order and labels each center point with its mile text. It uses the same axis swap as the
     * piles: getLy, getRy and getCy give x, and getLx, getRx and getCx give y. Any exception is
     * logged and swallowed, so draw() still goes on to the DEM.
     */
    private void drawRoad(Canvas canvas) {
        try {
            // Works on a copy of the corner so every vertex uses the same origin.
            Point2D tempLeft = this.getLeftTop().clone();

            List<RoadModel> cadData = dataSource.getRoadModels();
            if (cadData.size() == 0) {
                return;
            }
            Path left_Path = new Path();
            // incReserve only hints how many points will follow.
            left_Path.incReserve(cadData.size());
            Path right_Path = new Path();
            right_Path.incReserve(cadData.size());
            Path center_Path = new Path();
            center_Path.incReserve(cadData.size());

            // Mile labels are sized for 3 world units, so they scale with the zoom.
            int textSize = ScreenConvertUtils.px2sp(3 / pixelSize);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.BLACK);

            for (int i = 0; i < cadData.size(); i++) {
                RoadModel road = cadData.get(i);

                // Pixel coordinates are truncated to whole pixels.
                int lpx = (int) ((road.getLy() - tempLeft.X) / pixelSize);
                int lpy = (int) ((tempLeft.Y - road.getLx()) / pixelSize);

                int rpx = (int) ((road.getRy() - tempLeft.X) / pixelSize);
                int rpy = (int) ((tempLeft.Y - road.getRx()) / pixelSize);

                int cpx = (int) ((road.getCy() - tempLeft.X) / pixelSize);
                int cpy = (int) ((tempLeft.Y - road.getCx()) / pixelSize);

                canvas.drawText(road.getMile(), cpx, cpy, textPaint);

                // The first model starts each path and every later one extends it.
                if (i == 0) {
                    left_Path.moveTo(lpx, lpy);
                    right_Path.moveTo(rpx, rpy);
                    center_Path.moveTo(cpx, cpy);
                } else {
                    left_Path.lineTo(lpx, lpy);
                    right_Path.lineTo(rpx, rpy);
                    center_Path.lineTo(cpx, cpy);
                }
            }

            regionPaint.setColor(Color.BLACK);
            regionPaint.setStyle(Paint.Style.STROKE);
            regionPaint.setStrokeWidth(1);
            regionPaint.setPathEffect(null);
            canvas.drawPath(left_Path, regionPaint);
            canvas.drawPath(right_Path, regionPaint);
            canvas.drawPath(center_Path, regionPaint);

            left_Path.reset();
            right_Path.reset();
            center_Path.reset();
        } catch (Exception ex) {
            Log.e(TAG, "drawRoad:" + ex.getMessage());
        }
    }

    /**
     * Each list in the DEM map becomes one closed outline, drawn 3 pixels wide in the color of its
     * first entry, with getE as x and getN as y. An empty list gives an empty path. Exceptions are
     * logged and swallowed, as in drawRoad.
     */
    private void drawDem(Canvas canvas) {
        try {
            Point2D tempLeft = this.getLeftTop().clone();

            ConcurrentHashMap<String, List<DemModel>> demsData = dataSource.getDemModels();
            if (demsData.size() == 0) {
                return;
            }

            for (List<DemModel> cadData : demsData.values()) {
                Path left_Path = new Path();
                left_Path.incReserve(cadData.size());

                int demColor = Color.BLACK;

                for (int i = 0; i < cadData.size(); i++) {
                    DemModel dem = cadData.get(i);

                    int lpx = (int) ((dem.getE() - tempLeft.X) / pixelSize);
                    int lpy = (int) ((tempLeft.Y - dem.getN()) / pixelSize);

                    if (i == 0) {
                        left_Path.moveTo(lpx, lpy);
                        // Only the first entry's color is read; the colors of later entries are
                        // ignored.
                        demColor = dem.getColorValue();
                    } else {
                        left_Path.lineTo(lpx, lpy);
                    }
                }
                // close joins the last point back to the first.
                left_Path.close();

                regionPaint.setColor(demColor);
                regionPaint.setStyle(Paint.Style.STROKE);
                regionPaint.setStrokeWidth(3);
                regionPaint.setPathEffect(null);
                canvas.drawPath(left_Path, regionPaint);

                left_Path.reset();
            }
        } catch (Exception ex) {
            Log.e(TAG, "drawDem:" + ex.getMessage());
        }
    }

    @Override
    public final Map clone() {
        Map c = new Map();

        c.setBackColor(backgroundColor, tipColor, finishColor, unFinishColor);
        c.setLocation(getCenter());
        c.setMapTransform(new Matrix(getMapTransform()));
        c.setMaximumZoom(getMaximumZoom());
        c.setMinimumZoom(getMinimumZoom());
        c.setPixelAspectRatio(getPixelAspectRatio());
        c.setSize(getSize());
        c.setZoom(getZoom(), false);

        return c;
    }

    /**
     * Zoom becomes the box width, scaled up by the height ratio when the box is taller than the
     * current envelope, so the whole box fits, then clamped to the zoom limits. Example: a 50 x 200 box with envelope height 100
     * gives zoom 100.
     */
    public final void ZoomToBox(BoundingBox bbox) {
        if (bbox != null) {
            zoom = bbox.getWidth();
            if (getEnvelope().getHeight() < bbox.getHeight()) {
                zoom *= bbox.getHeight() / getEnvelope().getHeight();
            }
            // Centering first and calling setZoom afterwards means leftTop and the envelope end up
            // computed with the new zoom; a null box changes nothing.
            setLocation(bbox.GetCentenid());
            setZoom(zoom, false);
        }
    }

    /**
     * Converts with Transform.WorldtoMap, then applies mapTransform when asked and the matrix is
     * not the identity. The lock is the matrix object itself, so it only excludes code that also
     * synchronizes on that object.
     */
    public final PointF WorldToImage(Point2D p, boolean careAboutMapTransform) {
        PointF pTmp = Transform.WorldtoMap(p, this);
        synchronized (getMapTransform()) {
            if (careAboutMapTransform && !getMapTransform().isIdentity()) {

                // The point is packed into an [x, y] float array because Matrix.mapPoints works on
                // flat arrays.
                PointF[] pts = new PointF[]{pTmp};
                float[] fpts = new float[pts.length * 2];
                for (int i = 0; i < pts.length; i++) {
                    fpts[i * 2] = pts[i].x;
                    fpts[i * 2 + 1] = pts[i].y;
                }

                getMapTransform().mapPoints(fpts);
                pTmp = new PointF(fpts[0], fpts[1]);
            }
            return pTmp;
        }
    }

    public final PointF WorldToImage(Point2D p) {
        return WorldToImage(p, false);
    }

    public final Point2D ImageToWorld(PointF p) {
        return ImageToWorld(p, false);
    }

    /**
     * Reverse of WorldToImage: the inverse matrix is applied first, then Transform.MapToWorld. It
     * reads mapTransformInverted, so it relies on setMapTransform having kept the inverse current,
     * and unlike WorldToImage it takes no lock.
     */
    public final Point2D ImageToWorld(PointF p, boolean careAboutMapTransform) {
        if (careAboutMapTransform && !getMapTransform().isIdentity()) {
            PointF[] pts = new PointF[]{p};
            float[] fpts = new float[pts.length * 2];
            for (int i = 0; i < pts.length; i++) {
                fpts[i * 2] = pts[i].x;
                fpts[i * 2 + 1] = pts[i].y;
            }

            mapTransformInverted.mapPoints(fpts);
            p = new PointF(fpts[0], fpts[1]);
        }
        return Transform.MapToWorld(p, this);
    }

    /**
     * Rebuilds the envelope as center ± zoom/2 in x and center ± getMapHeight()/2 in y.
     * getMapHeight includes pixelAspectRatio while the placement of leftTop does not, so the two
     * agree only while the ratio is 1.
     */
    private void TellMapEnvelopeChange() {
        double h = getMapHeight();

        Point2D ll = new Point2D(center.getX() - zoom * .5, center.getY() - h * .5);
        Point2D ur = new Point2D(center.getX() + zoom * .5, center.getY() + h * .5);
        envelope = new BoundingBox(ll, ur);
    }

    public final BoundingBox getEnvelope() {
        return envelope;
    }

    /**
     * Each of these helpers returns half or a quarter of a box around center. Here the x
     * half-extent is half of getMapHeight() and the y half-extent is half of getZoom(), opposite
     * to the axes of getEnvelope. A NaN map height gives an all-zero box. This one covers x from
     * center to center + height/2 across the full y range.
     */
    public final BoundingBox getEnvelopeTop() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }

        Point2D ll = new Point2D(getCenter().getX(), getCenter().getY() - getZoom() * .5);
        Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * .5, getCenter().getY() + getZoom() * .5);
        return new BoundingBox(ll, ur);
    }

    /**
     * Mirror of getEnvelopeTop: x from center - height/2 to center, across the full y range.
     */
    public final BoundingBox getEnvelopeLow() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        Point2D ll = new Point2D(getCenter().getX() - getMapHeight() * .5, getCenter().getY() - getZoom() * .5);
        Point2D ur = new Point2D(getCenter().getX(), getCenter().getY() + getZoom() * .5);
        return new BoundingBox(ll, ur);
    }

    /**
     * Quarter with x from center to center + height/2 and y from center - zoom/2 to center.
     */
    public final BoundingBox getEnvelopeTopLeft() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }

        Point2D ll = new Point2D(getCenter().getX(), getCenter().getY() - getZoom() * .5);
        Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * .5, getCenter().getY());
        return new BoundingBox(ll, ur);
    }

    /**
     * Quarter with x from center to center + height/2 and y from center to center + zoom/2.
     */
    public final BoundingBox getEnvelopeTopRigth() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }

        Point2D ll = new Point2D(getCenter().getX(), getCenter().getY());
        Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * .5, getCenter().getY() + getZoom() * .5);
        return new BoundingBox(ll, ur);
    }

    /**
     * Quarter with x from center - height/2 to center and y from center to center + zoom/2.
     */
    public final BoundingBox getEnvelopeLowRigth() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        Point2D ll = new Point2D(getCenter().getX() - getMapHeight() * .5, getCenter().getY());
        Point2D ur = new Point2D(getCenter().getX(), getCenter().getY() + getZoom() * .5);
        return new BoundingBox(ll, ur);
    }

    /**
     * Quarter with x from center - height/2 to center and y from center - zoom/2 to center.
     */
    public final BoundingBox getEnvelopeLowLeft() {
        if (Double.isNaN(getMapHeight())) {
            return new BoundingBox(0, 0, 0, 0);
        }
        Point2D ll = new Point2D(getCenter().getX() - getMapHeight() * .5, getCenter().getY() - getZoom() * .5);
        Point2D ur = new Point2D(getCenter().getX(), getCenter().getY());
        return new BoundingBox(ll, ur);
    }

    /**
     * Returns the live matrix; changing it directly bypasses setMapTransform and leaves the stored
     * inverse as it was.
     */
    public final Matrix getMapTransform() {
        return mapTransform;
    }

    /**
     * Stores the caller's matrix itself, not a copy. For a non-identity matrix the inverse is
     * computed into a fresh Matrix, and per Android's Matrix.invert a non-invertible value leaves
     * that fresh matrix as the identity. An identity value resets the inverse to the identity.
     */
    public final void setMapTransform(Matrix value) {
        mapTransform = value;

        if (!mapTransform.isIdentity()) {
            mapTransformInverted = new Matrix(value);
            Matrix cpy = new Matrix();
            mapTransformInverted.invert(cpy);
            mapTransformInverted = cpy;
        } else {
            mapTransformInverted.reset();
        }
    }

    /**
     * Set the Map View's Background
     */
    public final void setBackColor(int backColor, int tipColor, int finishPile, int unFinishPile) {
        // The new colors apply from the next draw; the change flag is raised for callers polling
        // getMapChanged.
        this.backgroundColor = backColor;
        this.tipColor = tipColor;
        this.finishColor = finishPile;
        this.unFinishColor = unFinishPile;
        TellMapViewOnChange();
    }

    private void TellMapViewOnChange() {
        bMapChanged = true;
    }

    /**
     * Returns the live center object, which may be shared with a data source or a clone.
     */
    public final Point2D getCenter() {
        return center;
    }

    public final Point2D getLeftTop() {
        return leftTop;
    }

    /**
     * Set the center point of the Map View
     *
     * @param value
     */
    public void setCenter(Point2D value) {
        // Acts only in isBeiDou mode and otherwise ignores the call; when it acts it does the same
        // work as setLocation.
        if(SysOperator.isBeiDou){
            center = value;

            double mapHeight = zoom * size.getHeight() / size.getWidth();
            double ax = center.getX() - zoom * .5;
            double ay = center.getY() + mapHeight * .5;
            leftTop = new Point2D(ax, ay);

            TellMapViewOnChange();
            TellMapEnvelopeChange();
        }

    }

    /**
     * Places leftTop half the zoom left of center and half the map height above it. Example:
     * center (10, 20), zoom 100 and size 613 x 853 give a map height of ≈ 139.15 and leftTop ≈
     * (-40, 89.6). The value is stored by reference.
     */
    public void setLocation(Point2D value) {
        center = value;

        double mapHeight = zoom * size.getHeight() / size.getWidth();
        double ax = center.getX() - zoom * .5;
        double ay = center.getY() + mapHeight * .5;
        leftTop = new Point2D(ax, ay);

        TellMapViewOnChange();
        TellMapEnvelopeChange();
    }

    /**
     * In isBeiDou mode it returns curPoint as last set. Otherwise it rebuilds curPoint on each
     * call: the selected pile's position when its site-interval id equals SysOperator's, and the
     * data source center in every other case. With no data source the previous value is kept.
     */
    public Point2D getCurPoint() {
        if (!SysOperator.isBeiDou) {
            if (mSelectedPile != null) {
                String sid1 = mSelectedPile.getSiteIntervalId();
                String sid2 = SysOperator.getSiteIntervalId();

                if (sid1 != null && sid2 != null) {
                    if (sid1.equals(sid2)) {
                        Point2D pt = new Point2D();
                        pt.setX(mSelectedPile.getDesignY());
                        pt.setY(mSelectedPile.getDesignX());
                        curPoint = pt;
                    } else {
                        if (dataSource != null) {
                            curPoint = dataSource.getCenter();
                        }
                    }
                } else {
                    if (dataSource != null) {
                        curPoint = dataSource.getCenter();
                    }
                }
            } else {
                if (dataSource != null) {
                    curPoint = dataSource.getCenter();
                }
            }
        }

        return curPoint;
    }

    /**
     * Moves the view and curPoint to the selected pile, or to the data source center when nothing
     * is selected. The local center hides the field, but setLocation then stores it into the
     * field.
     */
    public void changePileShowMode() {
        if (dataSource != null) {
            Point2D center = new Point2D();
            if (mSelectedPile == null) {
                center = dataSource.getCenter();
            } else {
                center.setX(mSelectedPile.getDesignY());
                center.setY(mSelectedPile.getDesignX());
            }
            setCurPoint(center);
            setLocation(center);
        }
    }

    public final double getZoom() {
        return zoom;
    }


    /**
     * The flag skips the limits. Example with limits 20 and 100: 5 becomes 20 and 150 becomes 100,
     * while 150 with the flag true stays 150. pixelSize then becomes zoom / bitmap width, and
     * setLocation places leftTop and the envelope again around the unchanged center.
     */
    public final void setZoom(double value, boolean b) {
        if (Double.isNaN(zoom)) {
            return;
        }
        if (b) {
            zoom = value;
        } else if (value < minimumZoom) {
            zoom = minimumZoom;
        } else if (value > maximumZoom) {
            zoom = maximumZoom;
        } else {
            zoom = value;
        }

        pixelSize = (float) (zoom / size.getWidth());
        setLocation(center);
    }

    public final float getPixelSize() {
        return pixelSize;
    }

    /**
     * Same value as getPixelSize: the width of one pixel in world units.
     */
    public final double getPixelWidth() {
        return pixelSize;
    }

    /**
     * Height of one pixel in world units: pixelSize times the aspect ratio.
     */
    public final double getPixelHeight() {
        return pixelSize * pixelAspectRatio;
    }

    public final double getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public final void setPixelAspectRatio(double value) {
        if (pixelAspectRatio <= 0) {
            throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        }
        pixelAspectRatio = value;
    }

    /**
     * Visible world height: zoom times bitmap height over bitmap width, times the aspect ratio.
     * Example: zoom 100 on 613 x 853 gives ≈ 139.15.
     */
    public final double getMapHeight() {
        return getZoom() * getSize().getHeight() / getSize().getWidth() * (getPixelAspectRatio());
    }

    public final Size getSize() {
        return size;
    }

    /**
     * Places leftTop and the envelope again with the current zoom but leaves pixelSize unchanged;
     * reSize follows with setZoom to bring pixelSize in line with the new width. The size is
     * logged at error level on every call.
     */
    public final void setSize(Size value) {
        Log.e(TAG, "Width:" + value.getWidth() + " Height:" + value.getHeight());
        size = value;

        double mapHeight = zoom * size.getHeight() / size.getWidth();
        double ax = center.getX() - zoom * .5;
        double ay = center.getY() + mapHeight * .5;
        leftTop = new Point2D(ax, ay);

        TellMapEnvelopeChange();
        TellMapViewOnChange();
    }

    /**
     * setSize must come first so that setZoom's zoom / width uses the new width; passing the
     * current zoom also applies the limits again.
     */
    public void reSize(Size size) {
        setSize(size);
        setZoom(zoom, false);
    }

    public double getMinimumZoom() {
        return minimumZoom;
    }

    /**
     * Zero is accepted; setZoom raises any smaller value to this limit unless told to skip the
     * limits.
     */
    public void setMinimumZoom(double value) {
        if (value < 0) {
            throw new IllegalArgumentException("Minimum zoom must be 0 or more");
        }
        minimumZoom = value;
    }

    public double getMaximumZoom() {
        return maximumZoom;
    }

    /**
     * Must be positive; the constructor starts the view at this limit.
     */
    public final void setMaximumZoom(double value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Maximum zoom must larger than 0");
        }
        maximumZoom = value;
    }

}

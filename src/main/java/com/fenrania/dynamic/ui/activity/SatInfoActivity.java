/*
 * Shows live satellite status from the board service: position, fix type, satellite counts, PDOP,
 * height, speed, a rate/frame figure, and one of three satellite panels. The BoardTrackObserver
 * registered in register() gets the parsed GGA, GSV and VTG entities and rate values, wraps each
 * in a Message and hands it to mHandler. Only mHandler writes to the views. The order that matters
 * is layout, then initView, then register; onDestroy unbinds before it clears the panels. The
 * on-screen buttons switch between the location, SNR and detail panels.
 */
package com.fenrania.dynamic.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.view.listview.SatellitesDetialListView;
import com.fenrania.dynamic.ui.view.listview.SatellitesLocationView;
import com.fenrania.dynamic.ui.view.listview.SatellitesSNRView;

import java.util.HashMap;

public class SatInfoActivity extends TitledActivity implements View.OnClickListener{
    /**
     * Codes carried in msg.what that send each board callback to its branch in mHandler. GGA, GSV
     * and VTG carry the entity in msg.obj; RATE carries its numbers in arg1 and arg2.
     */
    private static final int GGA = 0;
    private static final int GSV = 1;
    private static final int VTG = 2;
    private static final int RATE = 3;
    public static final String TAG = "SatInfoActivity";
    private TextView mTxtVisibleSatCount;//可见的卫星数
    private TextView mTxtPDOP; // 精度
    private TextView mTxtdiffertime;//延迟时间
    private TextView mTxtSatCount; //定位的卫星数
    private TextView mTxtPositionType; //定位类型
    private TextView mTxtHeight;
    private TextView mTxtRightRate;
    private TextView mTxtSpeed;//移动速度km/h
    private TextView mStateLatValue;
    private TextView mStateLonValue;

    private SatellitesSNRView mSnrView;
    private SatellitesLocationView mLocationView;
    private SatellitesDetialListView mDetailView;
    private RelativeLayout mRllegend;
    private LinearLayout mBtnToSateLocation,mBtnToSNR,mBtnToDetailInfo;
    private LinearLayout mBack;
    private BoardServer mBoardServer;

    /**
     * Time of the last RATE message, read and updated only in rightRate to throttle it. Because it
     * starts when the activity object is built, the first rate appears no sooner than one second
     * after that.
     */
    private long recvRateTime = NTP.currentTimeMillis();

    /**
     * Built with the no-argument constructor while the activity is being constructed, so
     * handleMessage runs on the thread of that looper; callbacks reach the views only by sending
     * messages here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case  GGA:
                    // Each branch catches its own exceptions, so a bad entity stops that update at
                    // the failing line and later messages are still handled.
                    try {
                        GGAEntity gga = (GGAEntity)msg.obj;
                        mStateLatValue.setText(String.format("%.8f", gga.mLatitude )+" "+ gga.mNthSthHemesphere);
                        mStateLonValue.setText(String.format("%.8f", gga.mLongitude) + " " + gga.mWstEstHemesphere);
                        int gpsQuality = gga.mGpsStatus;
                        // The GPS status value is used directly as an index into these names; an
                        // index outside the array throws and is caught below.
                        String[] gpsQualitys = GpsEnum.Gps1PositionType.toArray();
                        mTxtPositionType.setText(gpsQualitys[gpsQuality]);
                        mTxtVisibleSatCount.setText(String.format(String.valueOf(gga.mNbsat)).isEmpty()?"0":String.valueOf(gga.mNbsat));
                        mTxtPDOP.setText(String.valueOf(String.format("%.2f",gga.mPDOP)));
                        mTxtSatCount.setText(String.valueOf(gga.mCaculateSatNum));

                        mTxtHeight.setText(String.format("%.2f", gga.mHeight)+" m");
                        mTxtdiffertime.setText(String.valueOf(gga.mDiffTime));

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case GSV:
                    try{
                        GSVMapEvent gsv = (GSVMapEvent)msg.obj;
                        HashMap<Integer, SatelliteEntity> mMap = gsv.mMap;
                        // This break leaves the whole switch, so an empty map keeps the previous
                        // visible count and panel contents.
                        if (mMap.size()==0)  break;
                        mTxtVisibleSatCount.setText(String.valueOf(gsv.mSeenSatNum));
                        // Only the panel being shown gets the new map; a hidden panel catches up
                        // on the first GSV message after it becomes visible.
                        if(mLocationView.isShown()){
                            mLocationView.setGSVMap(mMap);
                        }
                        if(mSnrView.isShown()) {
                            mSnrView.setGSVMap(mMap);
                        }
                        if(mDetailView.isShown()) {
                            mDetailView.setGSVMap(mMap);
                        }
                    }catch (Exception e){
                        Log.e(TAG,"错误："+e.getMessage());
                    }
                    break;
                case VTG:
                    try{
                        VTGEvent vtg = (VTGEvent)msg.obj;
                        mTxtSpeed.setText(String.format("%.2f", vtg.mSpeed )+" km/h");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case RATE:
                    // arg1 is the rate times 100, truncated in rightRate. For example, 0.9876
                    // becomes 98 and here 0.98; it is formatted with the "0.00%" pattern and
                    // joined as "formatted/frame".
                    float rate = (float)msg.arg1/100;
                    int frame = msg.arg2;
                    String info = DecimalConvert.numberFormat(rate,"0.00%");
                    info = info+"/"+frame;
                    mTxtRightRate.setText(info);
                    break;
            }
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satinfo);
        ActivityManager.getInstance().pushStack(this);
        setTitle(true,"卫星状态",false,false);
        // The view fields must be set before register, because any message handled after binding
        // writes to them.
        initView();
        // Looks up the board service under "SSM_BOARD". If it is null, nothing is bound and the
        // fields keep their layout defaults.
        mBoardServer = (BoardServer)CanBus.Instance().getSsm().get("SSM_BOARD");
        register();
    }

    private void register(){
        if (mBoardServer != null){
            // Binds under TAG, the same key that unBindSubject uses in onDestroy. Each callback
            // ignores null input and forwards through a pooled Message.
            mBoardServer.bindSubject(TAG,new BoardTrackObserver() {
                @Override
                public void ggaNotify(GGAEntity gga, String ggaString) {
                    if (gga == null) return;
                    Message message = Message.obtain();
                    message.what = GGA;
                    message.obj = gga;
                    mHandler.sendMessage(message);
                }
                @Override
                public void gsvNotify(GSVMapEvent gsv) {
                    if (gsv == null) return;
                    Message message = Message.obtain();
                    message.what = GSV;
                    message.obj = gsv;
                    mHandler.sendMessage(message);
                }

                @Override
                public void vtgNotify(VTGEvent vtg) {
                    if (vtg == null) return;
                    Message message = Message.obtain();
                    message.what = VTG;
                    message.obj = vtg;
                    mHandler.sendMessage(message);
                }

                @Override
                public void rightRate(float rate, int frame) {
                    // Sends only when more than 1000 ms have passed since the last send; rates in
                    // between are dropped, not queued. For example, with calls 0.4 s apart after a
                    // send, those at 0.4 s and 0.8 s are dropped and the one at 1.2 s is sent.
                    if (NTP.currentTimeMillis() - recvRateTime > 1000){
                        Message message = Message.obtain();
                        message.what = RATE;
                        message.arg1 = (int)(rate*100);
                        message.arg2 = frame;
                        mHandler.sendMessage(message);
                        recvRateTime = NTP.currentTimeMillis();
                    }
                }
            });
        }
    }

    private void unRegister(){
        if (mBoardServer != null){
            mBoardServer.unBindSubject(TAG);
        }
    }

    private void initView(){
        mStateLatValue = findViewById(R.id.state_Lat_value);
        mStateLonValue = findViewById(R.id.state_lon_value);
        mTxtPositionType = findViewById(R.id.txtPositionType);
        mTxtHeight = findViewById(R.id.txtHeight);
        mTxtSpeed = findViewById(R.id.txtSpeed);
        mTxtVisibleSatCount = findViewById(R.id.txtVisibleSatCount);
        mTxtPDOP = findViewById(R.id.txtPDOP);
        mTxtSatCount = findViewById(R.id.txtSatCount);
        mTxtRightRate = findViewById(R.id.txtRightRate);
        mTxtdiffertime = findViewById(R.id.txtdiffertime);

         mSnrView = findViewById(R.id.snrView);
        mLocationView = findViewById(R.id.locationView);
        mDetailView = findViewById(R.id.detailView);
        mRllegend = findViewById(R.id.rllegend);
        mBtnToSateLocation = findViewById(R.id.btnToSateLocation);
        mBtnToSateLocation.setOnClickListener(this);
        mBtnToSNR = findViewById(R.id.btnToSNR);
        mBtnToSNR.setOnClickListener(this);
        mBtnToDetailInfo =findViewById(R.id.btnToDetailInfo);
        mBtnToDetailInfo.setOnClickListener(this);
        mBack = findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        // Unbinding first stops new callbacks from posting while the panels are cleared. Only the
        // panel currently shown is cleared.
        unRegister();
        if (mSnrView.isShown())  mSnrView.clearSatellites();
        if (mLocationView.isShown()) mLocationView.clearSatellites();
        if (mDetailView.isShown()) mDetailView.clearSatellites();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnToDetailInfo:
                showDetailView();
                break;
            case R.id.btnToSNR:
                showSNRView();
                break;
            case R.id.btnToSateLocation:
                showSateLocation();
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
        }
    }

    /**
     * The three show methods keep exactly one panel visible, with the legend shown only beside the
     * location view; the guard does nothing when the target is already shown.
     */
    private void showSateLocation(){
        if (!mLocationView.isShown()){
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.VISIBLE);
            mRllegend.setVisibility(View.VISIBLE);
            mDetailView.setVisibility(View.GONE);
        }
    }
    private void showSNRView(){
        if (!mSnrView.isShown()){
            mSnrView.setVisibility(View.VISIBLE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.GONE);
        }
    }
    private void showDetailView(){
        if (!mDetailView.isShown()){
            mSnrView.setVisibility(View.GONE);
            mLocationView.setVisibility(View.GONE);
            mRllegend.setVisibility(View.GONE);
            mDetailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Settings page that shows a live position from the ANT3 sensor: two coordinates, an elevation and
 * the name of a position quality. When the view is created it subscribes to the Ant3Server from
 * CanBus, keyed by this fragment's hash code. Each callback packs the four values into a Bundle
 * and posts it to handler, which formats them into the fields. onDestroyView unsubscribes and
 * drops queued messages, so no update reaches views that are gone.
 */
package com.fenrania.dynamic.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.expand.ant3.Ant3Observer;
import com.tj.cn.baseframework.bus.sensor.expand.ant3.Ant3Server;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;

public class Ant3Fragment extends BaseSettingFragment {
    private static final String TAG = "Ant3Fragment";
    /**
     * View
     * */
    private View view;
    private EditText etLat,etLng,etElevation,etQos;

    /**
     * Message code for a position update; handleMessage's case 1 matches it, and onDestroyView
     * removes pending messages by it.
     */
    private static final int DEPTH = 1;

    /**
     * Bundle keys shared by the observer, which writes a reading, and handlerDepth, which reads it
     * back.
     */
    private static final String CoordX = "CoordX";
    private static  final  String CoordY= "CoordY";
    private static  final  String CoordZ = "CoordZ";
    private static  final  String QOS = "QOS";


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    handlerDepth(msg);
                    break;
            }
        }
    };

    /**
     * 构造函数
     * */
    public Ant3Fragment(){
        // The summary string is read through BaseApp.activity, so that activity must be set before
        // this fragment is constructed.
        this._strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.depth_calibration);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ant3, container, false);
        initView();
        bind(true);
        return view;
    }

    /**
     * initView
     * */
    private void initView() {
        etLat = view.findViewById(R.id.et_lat_depth);
        etLng = view.findViewById(R.id.et_lng_depth);
        etElevation = view.findViewById(R.id.et_elevation_depth);
        etQos = view.findViewById(R.id.et_qos_depth);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind) {
        // The hash code is the subscription key, so bind(false) recomputes the same key to
        // unsubscribe this instance.
        String hashCode = String.valueOf(this.hashCode());
        bindDepth(hashCode,isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onDestroyView() {
        bind(false);
        // Unbinding first stops new readings, and removing pending ones keeps handlerDepth from
        // running after the views are destroyed.
        handler.removeMessages(DEPTH);
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindDepth(String hashCode, boolean isBind) {

      Ant3Server ant3Server = (Ant3Server) CanBus.Instance().getSsm().get("SSM_ANT3");
      // With no server registered under SSM_ANT3, binding and unbinding both do nothing and the
      // fields keep their layout content.
      if(ant3Server!=null){
          if(isBind){
              ant3Server.bindSubject(hashCode,new Ant3Observer() {
                  @Override
                  public void notifyAnt3Location(double coordx, double coordy, double coordz, int qos) {
                      Message msg = Message.obtain();
                      msg.what = DEPTH;
                      Bundle bundle = new Bundle();
                      bundle.putDouble(CoordX,coordx);
                      bundle.putDouble(CoordY,coordy);
                      bundle.putDouble(CoordZ,coordz);
                      bundle.putInt(QOS,qos);
                      msg.obj=bundle;
                      handler.sendMessage(msg);
                  }
              });
          }else{
              ant3Server.unBindSubject(hashCode);
          }
      }

    }


    private void handlerDepth(Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        double lat = bundle.getDouble(CoordX);
        double lng =  bundle.getDouble(CoordY);
        double elevation = bundle.getDouble(CoordZ);
        int qos = bundle.getInt(QOS);
        // Values are rounded to two decimals for display only; CoordX and CoordY are shown in the
        // fields read here as lat and lng.
        etLat.setText(DecimalConvert.numberFormat(lat,"0.00"));
        etLng.setText(DecimalConvert.numberFormat(lng,"0.00"));
        etElevation.setText(DecimalConvert.numberFormat(elevation,"0.00"));
        // The numeric qos is mapped to a named position type, and its name, not the number, is
        // what is displayed.
        GpsEnum.Gps1PositionType gps1PositionType = GpsEnum.Gps1PositionType.fromInt(qos);
        etQos.setText(gps1PositionType.getName());
    }

}

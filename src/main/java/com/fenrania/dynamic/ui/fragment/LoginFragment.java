/*
 * Logs in to the platform through the upload service registered on the bus under SSM_UPLOAD. The
 * button handler checks both fields, creates a KProgressHUD and calls login, which sends the
 * credentials and parses the reply with Gson. On code 200, loginSuccess saves the user row, copies
 * the account, bid, work zone, device and IoT fields into SysOperator and ConfigUtil, starts the
 * IoT server and refreshes the user text on the UI thread. Every way the request can end closes
 * the HUD.
 */
package com.fenrania.dynamic.ui.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespLotLoginBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.util.Date;

/**
 * 平台登录页：通过上传驱动(SSM_UPLOAD)登录平台，成功后保存账号、标段、工区、设备和物联网连接参数，并开启物联网连接
 */
public class LoginFragment extends BaseSettingFragment {
    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * Set on the first onAttach only; later attaches do not replace it.
     */
    private Activity mActivity;
    private EditText etUserName, etPassword;
    private TextView tvUser;

    public LoginFragment() {
        _strSummary = "平台登录";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            // The cast requires the host context to be an Activity.
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        etUserName = (EditText) view.findViewById(R.id.et_username_login);
        etPassword = (EditText) view.findViewById(R.id.et_password_login);
        tvUser = (TextView) view.findViewById(R.id.tv_user_login);
        Button btnLogin = (Button) view.findViewById(R.id.btn_login_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etUserName.getText().toString();
                String pwd = etPassword.getText().toString();
                if (CharUtils.isEmpty(userName)) {
                    ToastUtil.showMsg("请输入用户名");
                } else if (CharUtils.isEmpty(pwd)) {
                    ToastUtil.showMsg("请输入密码");
                } else {
                    // A new HUD is created for each tap. login shows it, and whichever callback
                    // ends the request closes it.
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("登录中...");
                    login(userName, pwd, hud);
                }
            }
        });
        // Fills the status text from SysOperator when the view is built, so an earlier login is
        // shown without sending a new request.
        showUser();
        return view;
    }

    private void showUser() {
        // An empty random code is taken to mean no login; loginSuccess sets it to the device
        // secret.
        if (CharUtils.isEmpty(SysOperator.getRandomCode())) {
            tvUser.setText("未登录");
        } else {
            tvUser.setText("当前用户：" + SysOperator.getUserName() + "\n标段：" + SysOperator.getBidName()
                    + "\n工区：" + SysOperator.getAreaName());
        }
    }

    private void login(String username, String pwd, final KProgressHUD hud) {
        DialogUtils.showDialog(hud);
        // The service is looked up by name on every attempt, so it must already be started. If it
        // is missing, the attempt ends at once and the HUD is closed.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (uploadServer == null) {
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg("上传驱动未开启");
            return;
        }
        uploadServer.Login(username, pwd, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    RespLotLoginBean model = new Gson().fromJson(data, RespLotLoginBean.class);
                    // An empty msg is reported as a plain failure, even when code is 200. A
                    // non-empty msg with any code other than 200 is shown to the user unchanged.
                    if (CharUtils.isEmpty(model.getMsg())) {
                        ToastUtil.showMsg("登录失败");
                    } else if (model.getCode() == 200) {
                        loginSuccess(model);
                        ToastUtil.showMsg("登录成功");
                    } else {
                        ToastUtil.showMsg(model.getMsg());
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "" + ex.getMessage());
                    ToastUtil.showMsg("登录失败");
                } finally {
                    DialogUtils.dimissDialog(hud);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A timeout is recognised only by the exception name appearing in the error text.
                // Any other text, or null, gives the generic retry message.
                if (errorMsg != null && errorMsg.contains("SocketTimeoutException")) {
                    ToastUtil.showMsg("请求超时请重试");
                } else {
                    ToastUtil.showMsg("请求失败请重试");
                }
                DialogUtils.dimissDialog(hud);
            }
        });
    }

    /**
     * 与启动页的平台登录保存相同的内容
     */
    private void loginSuccess(RespLotLoginBean bean) {
        // The reply's data part is used without a null check. The user row is inserted with the
        // REPLACE strategy.
        RespLotLoginBean.DataBean data = bean.getData();
        final UserModel userModel = new UserModel();
        userModel.setUserName(data.getAccount());
        userModel.setUserId("" + data.getUserId());
        UserDao dao = new UserDaoImpl();
        dao.insert(new SqlParam.Builder("UserModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return userModel.getContentValues();
            }
        });

        // The device secret both initialises SysOperator and becomes the random code that showUser
        // checks to decide whether someone is logged in.
        SysOperator.init(data.getDeviceSecret());
        SysOperator.setRandomCode(data.getDeviceSecret());
        SysOperator.setUserName(data.getAccount());
        SysOperator.setBidId(String.valueOf(data.getBidId()));
        SysOperator.setBidName(data.getBidName());
        SysOperator.setAreaId(String.valueOf(data.getWorkzoneId()));
        SysOperator.setAreaName(String.valueOf(data.getWorkzoneName()));
        SysOperator.setMachineId(String.valueOf(data.getMachineId()));
        SysOperator.setCategory(data.getCategory());
        SysOperator.setProductKey(data.getProductKey());
        SysOperator.setDeviceName(data.getDeviceName());
        SysOperator.setDeviceSecret(data.getDeviceSecret());
        SysOperator.setProjectId(String.valueOf(data.getFreedom2()));
        // A site or pile tag that is missing or not numeric throws NumberFormatException here,
        // which the catch in onSuccess turns into a failure toast.
        SysOperator.setSiteTag(Integer.parseInt(data.getSiteTag()));
        SysOperator.setPileTag(Integer.parseInt(data.getPileTag()));

        // All IoT settings are stored, with the transport fixed to MQTT, before initIotServer is
        // called.
        ConfigUtil.getInstance().setIotProductId(data.getProductKey());
        ConfigUtil.getInstance().setIotDeviceName(data.getDeviceName());
        ConfigUtil.getInstance().setIotDevicePsk(data.getDeviceSecret());
        // Integer.valueOf requires the port text to be numeric.
        ConfigUtil.getInstance().setIotSerial(data.getIOTAddress(), Integer.valueOf(data.getIOTPort()));
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.MQTT);
        CanBus.Instance().getSsm().initIotServer();

        // saveConfig is called last, after the login time and state 1 have been set.
        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();
        // The HTTP callback is not guaranteed to run on the UI thread, so the status text is
        // updated through runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUser();
            }
        });
    }
}

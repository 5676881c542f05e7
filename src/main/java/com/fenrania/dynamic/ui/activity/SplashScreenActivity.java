/*
 * Runs the app's startup screen: it shows a splash image, gets runtime permissions, sets up shared
 * services, and then either goes straight on or asks the user to log in. Setup (initStorage, then
 * Init) starts either at once or from the EasyPermissions grant callback, so the toast, log and
 * SysOperator setup comes before any login logic. A login first checks the app's default
 * credentials and otherwise goes through the upload server. Every successful path writes the user
 * row and SysOperator settings, then posts GUIDE_RESULT to mHandler. The handler starts
 * GuideActivity_H and ends this activity.
 */
package com.fenrania.dynamic.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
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
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.dialog.DialogLogin;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class SplashScreenActivity extends MyBaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Read once when the activity is constructed. setLogo appends a file name straight onto this
     * string, so the directory value must end with a path separator for the joined path to
     * resolve.
     */
    private final String LOGO = AppEnvironment.getLogoDir();
    private ImageView ivSplash;

    /**
     * Request code handed to EasyPermissions; the grant and deny callbacks below ignore it.
     */
    private final int RC_WRITE_AND_READ_STORAGE = 1;
    /**
     * The only message code mHandler acts on; every login path and the delayed timer post it to
     * leave the splash screen.
     */
    private static final int GUIDE_RESULT = 1;

    private static String TAG = "SplashScreenActivity";

    /**
     * Intent extra key; when its value equals RESTART_OK, older splash instances are removed from
     * the activity stack before this one is pushed.
     */
    public static final String RESTART = "RESTART";
    public static final int RESTART_OK = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashscreen);

        // Defaults to 0 when the extra is absent, so a normal launch skips the pop.
        int isRestart = getIntent().getIntExtra(RESTART, 0);
        if (isRestart == RESTART_OK) {
            // Pops before pushing, so the instance being created is not removed itself.
            ActivityManager.getInstance().popClsActivity(SplashScreenActivity.class);
        }

        ActivityManager.getInstance().pushStack(this);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
        // From Android M, dangerous permissions are granted at runtime, so setup waits for the
        // permission flow; older versions grant them at install and go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initStorage();
            Init();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initStorage() {
        // Uses the application-wide context held by BaseApp, not this activity.
        initBase(BaseApp.mContext);
        setLogo();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initBase(Context mContext) {
        // One try block covers every step, so an exception stops the remaining steps and is only
        // logged. For example, if the bus fails to open, the converter and SysOperator.init(null)
        // are skipped.
        try {
            // 创建公共文件夹
            createSDCardDefaultDir();

            // 初始化 提示工具
            ToastUtil.init(mContext);

            // 初始化 日志工具
            LogToFile.init(mContext, AppEnvironment.getLogDir());

            // 打开总线
            CanBus.Instance().open();

            // 坐标转换初始化
            Convertor.init(mContext);

            // 系统初始化
            SysOperator.init(null);

        } catch (Exception ex) {
            Log.e(TAG, "initBase:" + ex.getMessage());
        }
    }

    private void createSDCardDefaultDir() {
        // The folders are created only when external storage is mounted; otherwise nothing is
        // created here.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //创建应用文件夹
            File earthwork = new File(AppEnvironment.getDefaultPath());
            if (!earthwork.exists()) {
                // mkdirs creates missing parent folders; its boolean result is ignored.
                earthwork.mkdirs();
            }

            //创建logo文件夹
            File log = new File(AppEnvironment.getLogoDir());
            if (!log.exists()) {
                // mkdir creates only the last level, so it depends on the default path already
                // existing.
                log.mkdir();
            }

        }
    }

    /**
     * 请求读写权限
     */
    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void requestPermissions() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // True only when every permission in the array is already granted; then setup runs without
        // prompting.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initStorage();
            Init();
        } else {
            // 请求权限
            EasyPermissions.requestPermissions(this, "请给予权限，否则程序无法运行", RC_WRITE_AND_READ_STORAGE, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取成功:" + per);
        }
        // Setup runs whenever this callback fires, whichever permissions are listed in perms.
        initStorage();
        Init();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        for (String per : perms) {
            LogToFile.d(TAG, "权限获取被拒:" + per);
        }
        // No setup runs on denial, so the user stays on the splash image with only this toast.
        ToastUtil.showMsg("权限被拒绝将无法正常运行");
    }

    /**
     * 设置开机图片
     */
    private void setLogo() {
        // Looks for a custom splash image in the logo folder. A name must pass both the extension
        // filter and the regex. The regex allows exactly one character between "logo" and the
        // extension, and the filter forces that character to be a dot. For example, "logo.png" is
        // used, but "logo1.png" and "mylogo.jpg" are not.
        boolean isLoaded = false;
        String path = LOGO;
        File file = new File(path);

        if (file.exists()) {
            File[] logoFile = file.listFiles();
            List<File> logoJpg = new ArrayList<>();

            // listFiles gives no fixed order, so if both logo.jpg and logo.png exist, either may
            // be picked; the loop stops at the first match.
            for (File f : logoFile) {
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
                    logoJpg.add(f);
                }
            }

            String regx = "^(logo.)((jpg)|(png))$";
            for (File f : logoJpg) {
                if (f.getName().matches(regx)) {
                    isLoaded = true;
                    path = path + f.getName();
                    break;
                }
            }
        } else {
            isLoaded = false;
            // Creates the folder for later use; the bundled image is shown this time.
            file.mkdir(); // 创建logo文件夹
        }

        if (!isLoaded) {
            // Fallback to the bundled drawable whenever no matching file was found.
            ivSplash.setBackgroundResource(R.drawable.welcome);
        } else {
            Drawable bg = BitmapDrawable.createFromPath(path);
            ivSplash.setBackgroundDrawable(bg);
        }

    }

    /**
     * Built with the default constructor on the UI thread, so it handles messages on the main
     * looper. Messages posted from the timer thread in gotoMain are therefore handled on the main
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == GUIDE_RESULT) {
                    // Copies the crash-report user id and the stored display, BeiDou,
                    // auto-strategy and full flags from ConfigUtil into SysOperator before the
                    // next screen starts.
                    CrashReport.setUserId(SysOperator.getUserName());
                    boolean isHorizontion = ConfigUtil.getInstance().getDisplay();
                    SysOperator.isBeiDou = ConfigUtil.getInstance().getIsBeiDou();
                    SysOperator.isAuto = ConfigUtil.getInstance().getAutoStrategy();
                    SysOperator.isFull = ConfigUtil.getInstance().getIsFull();
                    if (isHorizontion)
                        startActivity(new Intent(SplashScreenActivity.this, GuideActivity_H.class));
                    else {
                        startActivity(new Intent(SplashScreenActivity.this, GuideActivity_H.class));
                    }
                    // This activity is ended in both the success and the catch branch, so it never
                    // stays open after handling GUIDE_RESULT.
                    ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "启动失败:" + ex.getMessage());
                ActivityManager.getInstance().endActivity(SplashScreenActivity.this);
            }
        }
    };

    /**
     * Can be entered from onCreate or from the permission callback; synchronized keeps two calls
     * from running at the same time.
     */
    private synchronized void Init() {
        /**
         * 是否登录
         */
        try {
            // Only mode 1 is treated as already logged in; any other value shows the login dialog.
            int mode = SysOperator.getMode();
            Log.d(TAG, "用户状态:" + mode);
            if (mode == 1) { //已经登录
                gotoMain();
            } else {
                //登录界面
                DialogLogin loginDialog = new DialogLogin();
                loginDialog.setCallBack(new DialogLogin.DialogLoginCallBack() {

                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void login(String userName, String pwd) {
                        // Called for its side effect only; the return value is discarded.
                        Tools.getMacWithNetworkInterface();
                        if (CharUtils.isEmpty(userName)) {
                            ToastUtil.showMsg("请输入用户名");
                        } else if (CharUtils.isEmpty(pwd)) {
                            ToastUtil.showMsg("请输入密码");
                        } else {
                            //本地登录匹配用户名密码
                            String dafaultUserId = BaseApp.getInstance().getDefaultUserId();
                            String dafaultUserName = BaseApp.getInstance().getDefaultUser();
                            String dafaultPassword = BaseApp.getInstance().getDefaultPassword();

                            // Default credentials are checked before any network call, and the
                            // remote login runs only when they do not match. userName is known to
                            // be non-empty here.
                            if (userName.equals(dafaultUserName) && pwd.equals(dafaultPassword)) {
                                UserModel model = new UserModel();
                                model.setUserId(dafaultUserId);
                                model.setUserName(dafaultUserName);
                                loginSuccess(model);
                            } else {
                                //远程登录登录
                                KProgressHUD hud = new KProgressHUD(SplashScreenActivity.this);
                                hud.setLabel("登录中...");
                                IOTLogin(userName, pwd, hud);
                            }
                        }
                    }

                    @Override
                    public void setting() {
                        Intent intent = new Intent(SplashScreenActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });
                loginDialog.showDialog();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Init:" + ex.getMessage());
        }


    }

    /**
     * Handles a successful remote login. It stores the account as a local user row, copies the
     * response fields into SysOperator, and sets up the IOT connection. It then marks the state as
     * logged in, saves the config and posts GUIDE_RESULT.
     */
    private void loginSuccess(RespLotLoginBean respLotLoginBean) {
        // The device secret serves both as the random code and as the key given to
        // SysOperator.init.
        String RandomCode = respLotLoginBean.getData().getDeviceSecret();
        // Concatenation with an empty string turns whatever type getUserId returns into a String.
        String UserId = "" + respLotLoginBean.getData().getUserId();
        String AppName = respLotLoginBean.getData().getAccount();

        UserModel userModel = new UserModel();
        userModel.setUserName(AppName);
        userModel.setUserId(UserId);

        UserDao dao = new UserDaoImpl();

        SqlParam sqlParam = new SqlParam.Builder("UserModel").build();

        // The insert asks this callback for the row values; it returns the same user model for
        // every position.
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return userModel.getContentValues();
            }
        };

        //创建
        dao.insert(sqlParam, Strategy.REPLACE, callback);

        //保存配置
        SysOperator.init(RandomCode);
        SysOperator.setRandomCode(RandomCode);
        SysOperator.setUserName(AppName);

        SysOperator.setBidId(String.valueOf(respLotLoginBean.getData().getBidId()));
        SysOperator.setBidName(respLotLoginBean.getData().getBidName());

        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());

        SysOperator.setAreaId(String.valueOf(respLotLoginBean.getData().getWorkzoneId()));
        SysOperator.setAreaName(String.valueOf(respLotLoginBean.getData().getWorkzoneName()));

        SysOperator.setMachineId(String.valueOf(respLotLoginBean.getData().getMachineId()));
        SysOperator.setCategory(respLotLoginBean.getData().getCategory());

        SysOperator.setProductKey(respLotLoginBean.getData().getProductKey());
        SysOperator.setDeviceName(respLotLoginBean.getData().getDeviceName());
        SysOperator.setDeviceSecret(respLotLoginBean.getData().getDeviceSecret());

        SysOperator.setProjectId(String.valueOf(respLotLoginBean.getData().getFreedom2()));

        // Integer.parseInt throws on a null or non-numeric tag. The exception leaves this method,
        // so the caller's catch in IOTLogin shows a failure toast and GUIDE_RESULT is not posted.
        SysOperator.setSiteTag(Integer.parseInt(respLotLoginBean.getData().getSiteTag()));
        SysOperator.setPileTag(Integer.parseInt(respLotLoginBean.getData().getPileTag()));

        //设置IOT连接参数
        ConfigUtil.getInstance().setIotProductId(respLotLoginBean.getData().getProductKey());
        ConfigUtil.getInstance().setIotDeviceName(respLotLoginBean.getData().getDeviceName());
        ConfigUtil.getInstance().setIotDevicePsk(respLotLoginBean.getData().getDeviceSecret());
        // The port string is parsed the same way, with the same exception path if it is not
        // numeric.
        ConfigUtil.getInstance().setIotSerial(respLotLoginBean.getData().getIOTAddress(), Integer.valueOf(respLotLoginBean.getData().getIOTPort()));
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.MQTT);
        CanBus.Instance().getSsm().initIotServer();

        SysOperator.setLoginTime(new Date().getTime());
        // State 1 is saved together with the login time. A later getMode() may report it as logged
        // in, but that is not shown here.
        SysOperator.setState(1);
        SysOperator.saveConfig();

        // Navigation is posted to mHandler rather than started directly, so the activity change
        // runs on the handler's main thread.
        Message msg = new Message();
        msg.what = GUIDE_RESULT;
        mHandler.sendMessage(msg);
    }

    /**
     * Handles a local default-credential login. The user id also serves as the random code and as
     * the SysOperator.init key, and no IOT settings are changed.
     */
    private void loginSuccess(UserModel user) {
        String UserId = user.getUserId();
        String AppName = user.getUserName();

        UserDao dao = new UserDaoImpl();

        SqlParam sqlParam = new SqlParam.Builder("UserModel").build();

        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return user.getContentValues();
            }
        };

        //创建
        dao.insert(sqlParam, Strategy.REPLACE, callback);

        // Logs the table's row count after the insert, to check that it took effect.
        Log.i(TAG, "----" + dao.queryCount(sqlParam));

        //保存配置
        SysOperator.init(UserId);
        SysOperator.setRandomCode(UserId);
        SysOperator.setUserName(AppName);

        SysOperator.setLoginTime(new Date().getTime());
        SysOperator.setState(1);
        SysOperator.saveConfig();

        Message msg = new Message();
        msg.what = GUIDE_RESULT;
        mHandler.sendMessage(msg);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void IOTLogin(String username, String pwd, final KProgressHUD hud) {
        // Shown before the upload server lookup; each branch below dismisses it.
        hud.show();
        // Looks up the upload service by key on the bus's service manager; a null result means the
        // service is not running.
        UploadServer uploadServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
        if (uploadServer != null) {
            uploadServer.Login(username, pwd, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    try {
                        Gson gson = new Gson();
                        RespLotLoginBean model = gson.fromJson(data, RespLotLoginBean.class);

                        String resultMsg = model.getMsg();
                        // An empty message counts as failure whatever the code is. Only code 200
                        // with a non-empty message leads to loginSuccess; any other code shows the
                        // server's message.
                        if (!CharUtils.isEmpty(resultMsg)) {
                            if (model.getCode() == 200) {
                                Log.i(TAG, model.getMsg());
                                loginSuccess(model);
                            } else {
                                ToastUtil.showMsg(model.getMsg());
                            }
                        } else {
                            ToastUtil.showMsg("登录失败");
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                        ToastUtil.showMsg("登录失败");
                    } finally {
                        // The finally block dismisses the dialog even when parsing or loginSuccess
                        // throws.
                        DialogUtils.dimissDialog(hud);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Only the error text is checked: text containing SocketTimeoutException gets
                    // the timeout toast, and anything else gets the generic retry toast.
                    if (errorMsg.contains("SocketTimeoutException")) {
                        ToastUtil.showMsg("请求超时请重试");
                    } else {
                        ToastUtil.showMsg("请求失败请重试");
                    }
                    DialogUtils.dimissDialog(hud);
                }
            });
        } else {
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg("上传驱动未开启");
        }
    }

    /**
     * 去到主页面
     */
    private void gotoMain() {
        final KProgressHUD hud;
        hud = new KProgressHUD(this);
        hud.setLabel("加载中...");
        // Shows a loading dialog for the fixed delay before leaving the splash screen.
        DialogUtils.showDialog(hud);

        //延时跳转
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                DialogUtils.dimissDialog(hud);
                Message msg = new Message();
                msg.what = GUIDE_RESULT;
                mHandler.sendMessage(msg);
            }
        };
        // After 3000 ms the task runs on the Timer's own thread. It dismisses the dialog and posts
        // GUIDE_RESULT, and mHandler then switches activities on the main thread.
        timer.schedule(timerTask, 3000);
    }

}

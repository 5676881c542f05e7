/*
 * Keeps the current system/login record as one static SysModel plus a login mode, loaded from and
 * written back to the SysModel table through SysDaoImpl. Loading the class runs init(null), which
 * looks for a row with State 1; on a hit it holds that row and sets the mode to 1. The static
 * accessors read or change fields of that in-memory model. While no model is held they do nothing,
 * or return null or 0. saveConfig and checkOut push the model back to the table as a
 * replace-insert, and checkOut also marks it State 0 and reloads.
 */
package com.tj.cn.baseframework.api;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.commonutils.utils.CharUtils;

/**
 * <p>描述：和系统相关的数据访问&操作&控制 </p>
 * 包名: com.tj.cn.baseframework.api<br/>
 */

public class SysOperator {

    private final static String TAG = "SysOperator";

    public static boolean isAuto = true;
    public static boolean isBeiDou = false;//北斗
    public static boolean isFull = false;//是否填充
    public static boolean isEmpty = false;//是否填充空

    static {
        // Static initializers run in textual order, so this call comes before the declarations of
        // sys and mode below. Those declarations carry no initializer, which is what keeps the
        // values set here; giving either one an initializer would overwrite the result of this
        // load.
        init(null);
    }

    private static SysModel sys; // 系统单例的管理者

    private static int mode; // 模式(是否登录)

    /**
     * With a non-empty code, a fresh model is held before the query and is filled from the row
     * whose RandomCode matches. sys is therefore non-null even when nothing matches, and mode is
     * left as it was. With a null or empty code, sys and mode are cleared first and are set again
     * only if a State 1 row is found.
     */
    public static void init(String randomcode) {

        if (!CharUtils.isEmpty(randomcode)) {
            //自动登录后的初始化单例
            sys = new SysModel();
            SysDao dao = new SysDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                    .selection("RandomCode = ?", new String[]{randomcode})
                    .build();
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(CursorProxy cursor) {
                    sys.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String queryClew) {

                }
            });
        } else {
            SysDao dao = new SysDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                    .selection("State = ?", new String[]{"1"})
                    .build();
            sys = null;
            mode = 0;
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(CursorProxy cursor) {
                    Log.d(TAG, "已有用户登录");
                    SysModel sysModel = new SysModel();
                    sysModel.fromDdCursor(cursor);
                    sys = sysModel;
                    mode = 1;//已登录
                }

                @Override
                protected void queryEmptyReal(String queryClew) {

                }
            });
        }
    }

    /**
     * Returns 1 once init(null) has loaded a State 1 row and 0 otherwise; the RandomCode path of
     * init does not touch it.
     */
    public static int getMode() {
        return mode;
    }

    // Access

    public static void setUserName(String UserName) {
        if (null != sys) {
            sys.setUserName(UserName);
        }
    }

    public static String getUserName() {
        return (null != sys) ? sys.getUserName() : null;
    }

    public static String getSiteId() {
        return (null != sys) ? sys.getSiteId() : null;
    }

    public static void setSiteId(String siteId) {
        if (null != sys) {
            sys.setSiteId(siteId);
        }
    }

    public static String getSectName() {
        return (null != sys) ? sys.getSectName() : null;
    }

    public static void setSectName(String siteName) {
        if (null != sys) {
            // A null or empty name is stored as "" rather than null.
            sys.setSectName(TextUtils.isEmpty(siteName) ? "" : siteName);
        }
    }

    public static String getAreaId() {
        return (null != sys) ? sys.getAreaId() : null;
    }

    public static void setAreaId(String AreaId) {
        // Only a non-empty value that differs from the held one is written, so this setter cannot
        // clear the area. With a held id of "5", passing "5" or "" leaves it unchanged, while "7"
        // replaces it.
        if (null != sys && !CharUtils.isEmpty(AreaId) && !AreaId.equals(sys.getAreaId())) {
            sys.setAreaId(AreaId);
        }
    }

    public static String getAreaName() {
        return (null != sys) ? sys.getAreaName() : null;
    }

    public static void setAreaName(String areaname) {
        if (null != sys) {
            sys.setAreaName(areaname);
        }
    }

    public static String getSiteIntervalId() {
        return (null != sys) ? sys.getSiteIntervalId() : null;
    }

    public static void setSiteIntervalId(String siteIntervalId) {
        if (null != sys) {
            sys.setSiteIntervalId(siteIntervalId);
        }
    }

    public static String getTerminalId() {
        return (null != sys) ? sys.getTerminalId() : null;
    }

    public static void setTerminalId(String TerminalId) {
        if (null != sys) {
            sys.setTerminalId(TerminalId);
        }
    }

    public static String getMachineId() {
        return (null != sys) ? sys.getMachineId() : null;
    }

    public static void setMachineId(String machineId) {
        if (null != sys) {
            sys.setMachineId(machineId);
        }
    }

    public static void setRandomCode(String RandomCode) {
        if (null != sys) {
            sys.setRandomCode(RandomCode);
        }
    }

    public static String getRandomCode() {
        return (null != sys) ? sys.getRandomCode() : null;
    }

    public static void setLoginTime(long loginTime) {
        if (null != sys) {
            sys.setLoginTime(loginTime);
        }
    }

    public static long getLoginTime() {
        // Without a held model the login time reads as 0, just as getSiteTag and getPileTag read
        // 0.
        return (null != sys) ? sys.getLoginTime() : 0L;
    }

    public static String getBidId() {
        return (null != sys) ? sys.getBidId() : null;
    }

    public static void setBidId(String BidID) {
        if (null != sys) {
            sys.setBidId(BidID);
        }
    }

    public static String getBidName() {
        return (null != sys) ? sys.getBidName() : null;
    }

    public static void setBidName(String BidName) {
        if (null != sys) {
            sys.setBidName(BidName);
        }
    }

    public static void setProductKey(String ProductKey) {
        if (null != sys) {
            sys.setProductKey(ProductKey);
        }
    }

    public static String getProductKey() {
        return (null != sys) ? sys.getProductKey() : null;
    }

    public static void setDeviceName(String DeviceName) {
        if (null != sys) {
            sys.setDeviceName(DeviceName);
        }
    }

    public static String getDeviceName() {
        return (null != sys) ? sys.getDeviceName() : null;
    }

    public static void setDeviceSecret(String DeviceSecret) {
        if (null != sys) {
            sys.setDeviceSecret(DeviceSecret);
        }
    }

    public static String getDeviceSecret() {
        return (null != sys) ? sys.getDeviceSecret() : null;
    }

    public static void setCategory(String Category) {
        if (null != sys) {
            sys.setCategory(Category);
        }
    }

    public static String getCategory() {
        return (null != sys) ? sys.getCategory() : null;
    }

    public static void setState(int State) {
        if (null != sys) {
            sys.setState(State);
        }
    }

    public static String getProjectId() {
        return (null != sys) ? sys.getProjectId() : null;
    }

    public static void setProjectId(String ProjectId) {
        if (null != sys) {
            sys.setProjectId(ProjectId);
        }
    }
    public static int getSiteTag() {
        return (null != sys) ? sys.getSiteTag() : 0;
    }

    public static void setSiteTag(int siteTag) {
        if (null != sys) {
            sys.setSiteTag(siteTag);
        }
    }
    public static int getPileTag() {
        return (null != sys) ? sys.getPileTag() : 0;
    }

    public static void setPileTag(int pileTag) {
        if (null != sys) {
            sys.setPileTag(pileTag);
        }
    }
    /**
     * 功能：保存变量到db<br/>
     */
    public static boolean saveConfig() {
        // Returns false without touching the database when no model is held; otherwise it returns
        // the result of the replace-insert.
        return (null != sys) ? syncSysTable() : false;
    }

    /**
     * Requires a held model, since sys is dereferenced without a check. The record is written with
     * State 0 before init(null) runs, so the reload no longer finds it logged in and ends with
     * mode 0 unless some other row still has State 1.
     */
    public static void checkOut() {
        sys.setState(0);
        syncSysTable();

        init(null);
    }

    // Local Sync

    private static boolean syncSysTable() {

        SysDao dao = new SysDaoImpl();
        // No selection is set; the builder names only the table, and the same parameter is reused
        // below to count all of its rows for the log.
        SqlParam sqlParam = new SqlParam.Builder("SysModel").build();
        InsertCallback insertCallback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int enum_index) {
                // The index argument is not used; every call supplies the current contents of the
                // held model.
                return sys.getContentValues();
            }
        };
        // Success is judged afterwards from the callback's count, not from the return of this
        // call.
        dao.insert(sqlParam, Strategy.REPLACE, insertCallback);
        Log.i(TAG, dao.queryCount(sqlParam) + "");
        // True when the callback reports at least one inserted row.
        return insertCallback.count() > 0;
    }
}

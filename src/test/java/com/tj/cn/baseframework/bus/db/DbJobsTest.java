/*
 * Tests for jobs that rest on the databases and the settings store, reached the way the program
 * reaches them. Each test opens the CanBus singleton's DB node, then checks a saved login through
 * SysOperator, a stored setting through ConfigUtil, and legend rows through LegendDaoImpl. The
 * legend test clears its own rows first, so its count depends only on what it inserts.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs that rest on the databases and the settings store, reached as the program reaches them:
 * the DAOs through CanBus's DB node, the settings through ConfigUtil.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbJobsTest {

    /**
     * The DB node is opened before every test, so each test finds the databases ready.
     */
    @Before
    public void openDatabases() {
        // Only the DB node: the other nodes would open sensors and links.
        CanBus.Instance().getDb().open();
    }

    @Test
    public void savedLoginIsFoundAgainByInitNull() {
        SysOperator.init("R1");
        SysOperator.setRandomCode("R1");
        SysOperator.setUserName("admin");
        SysOperator.setState(1);
        // saveConfig returns true once the login fields set above have been written.
        assertTrue(SysOperator.saveConfig());

        // init(null) must find the saved login on its own: the state 1 comes back through getMode,
        // together with the user name.
        SysOperator.init(null);
        assertEquals(1, SysOperator.getMode());
        assertEquals("admin", SysOperator.getUserName());
    }

    @Test
    public void settingSurvivesReload() throws Exception {
        assertTrue(ConfigUtil.getInstance().setServerUpload("1"));

        // A new ConfigUtil loads the store again, as after a restart
        Field instance = ConfigUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("1", ConfigUtil.getInstance().getServerUpload());
    }

    @Test
    public void legendRowsComeBackThroughLegendDao() {
        LegendDao dao = new LegendDaoImpl();
        SqlParam param = new SqlParam.Builder("Legend").selection("LegendType = ?", new String[]{"1"}).build();
        // Removing the LegendType 1 rows first means any rows left by an earlier run cannot change
        // the count of 2.
        dao.delete(param, null);
        for (final String start : new String[]{"1", "3"}) {
            // Each insert uses a SqlParam with only the table name, so both L1 and L3 are kept
            // even with REPLACE.
            dao.insert(new SqlParam.Builder("Legend").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    LegendModel model = new LegendModel();
                    model.setLegendName("L" + start);
                    model.setLegendStart(start);
                    model.setLegendEnd("2");
                    model.setLegendColor(0xFF00FF00);
                    model.setLegendType(1);
                    return model.getContentValues();
                }
            });
        }
        // The param has no orderBy, so reading L3 at index 1 depends on queryAll returning rows in
        // insertion order. The colour 0xFF00FF00 is a negative int and must come back unchanged.
        List<LegendModel> rows = dao.queryAll(param);
        assertEquals(2, rows.size());
        assertEquals("L3", rows.get(1).getLegendName());
        assertEquals("3", rows.get(1).getLegendStart());
        assertEquals(0xFF00FF00, rows.get(1).getLegendColor());
        assertEquals(1, rows.get(1).getLegendType());
    }
}

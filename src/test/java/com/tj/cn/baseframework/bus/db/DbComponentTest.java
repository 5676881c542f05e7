/*
 * Tests for the base and config databases, opened straight through BaseDbComponent and
 * ConfigDbComponent on files in a per-test temporary folder under Robolectric. Each test builds
 * its own component, runs raw SQL or SqlParam-built calls with callbacks, and checks what the
 * callbacks collected. The column helper turns one column of a raw query into a list, and most
 * checks compare that list with an expected one.
 */
package com.tj.cn.baseframework.bus.db;

import android.content.ContentValues;

import com.tj.cn.baseframework.bus.db.dbhelper.CursorProxy;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.DeleteCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertAllCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.QueryCallback;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

import net.sqlcipher.database.SQLiteStatement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The two databases opened directly, without the bus: schema, upgrade and the DbComponent
 * operations the DAOs hand on to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbComponentTest {

    /**
     * TemporaryFolder gives every test a new, empty directory, so base.db is absent at the start
     * of each test unless the test writes the file itself first, as the upgrade test does.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BaseDbComponent openBase() {
        // The last argument is the schema version. The upgrade test writes a file at version 1, so
        // opening it with 2 takes the upgrade path instead of creating the tables.
        BaseDbComponent db = new BaseDbComponent("DB_BASE", new File(tmp.getRoot(), "base.db").getPath(), "DB_BASE", 2);
        db.openDatabase();
        return db;
    }

    /**
     * Each row of the result reaches queryReal, which adds its column index as a string. An empty
     * result adds nothing, because queryEmptyReal is left blank. The list is returned right after
     * rawQuery, so the callbacks must already have run by then.
     */
    private List<String> column(DbComponent db, String sql, final int index) {
        final List<String> values = new ArrayList<>();
        db.rawQuery(sql, null, new QueryCallback() {
            @Override
            protected void queryReal(CursorProxy cursor) {
                values.add(cursor.getString(index));
            }

            @Override
            protected void queryEmptyReal(String info) {
            }
        });
        return values;
    }

    @Test
    public void newBaseDatabaseHasElevenTablesAndTheDefaultZone() {
        BaseDbComponent db = openBase();
        // CanBus.open opens the DB node twice
        db.openDatabase();
        // The filter drops SQLite's own tables and Android's android_metadata, so only schema
        // tables are left. ORDER BY name makes the result match the alphabetical expected list.
        List<String> tables = column(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata' ORDER BY name", 0);
        assertEquals(Arrays.asList("Dem", "HammerInfoModel", "Legend", "PilePointModel", "PilingProcessModel",
                "PilingZoneModel", "ResultModel", "Road", "SiteModel", "SysModel", "UserModel"), tables);
        // A new database is seeded with exactly one zone under SiteIntervalId 'Default'. If the
        // second openDatabase above had seeded it again, this list would hold two entries.
        assertEquals(Arrays.asList("点库"), column(db, "SELECT PilingZoneName FROM PilingZoneModel WHERE SiteIntervalId = 'Default'", 0));
        db.closeDatabase();

        // Reopened, the seed is not run again
        db.openDatabase();
        // A SqlParam with only a table name counts every row. A count of 1 shows the seed ran once
        // across all three opens.
        assertEquals(1, db.queryCount(new SqlParam.Builder("PilingZoneModel").build()));
    }

    @Test
    public void versionOneDatabaseIsUpgradedWithTension() {
        // This is the same path openBase uses, so the hand-built file is the one BaseDbComponent
        // then opens.
        File file = new File(tmp.getRoot(), "base.db");
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE [PilingProcessModel] ([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,[PileName] TEXT)");
        old.execSQL("INSERT INTO PilingProcessModel (PileName) VALUES ('P1')");
        // The user version 1 set here is lower than the component's 2, which is what makes the
        // next open upgrade the file instead of creating it.
        old.setVersion(1);
        old.close();

        BaseDbComponent db = openBase();
        // The row P1 written before the upgrade now has a Tension of "0", so the upgrade adds the
        // column and gives existing rows 0.
        assertEquals(Arrays.asList("0"), column(db, "SELECT Tension FROM PilingProcessModel", 0));
        // An upgraded database does not get the base tables created again
        assertEquals(0, column(db, "SELECT name FROM sqlite_master WHERE name = 'Legend'", 0).size());
    }

    @Test
    public void processRecordReadsBackGpsQualityAndSatelliteCount() {
        BaseDbComponent db = openBase();
        final PilingProcessModel model = new PilingProcessModel();
        model.setUUID("u1");
        model.setGpsQuality(4);
        model.setGpsNumber(21);
        InsertCallback callback = new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return model.getContentValues();
            }
        };
        // A start of 0 and a count of 1 make the component ask the callback for one set of values,
        // at index 0. count() then reports that one row went in.
        db.insert(new SqlParam.Builder("PilingProcessModel").build(), 0, 1, Strategy.NULL, callback);
        assertEquals(1, callback.count());

        // Reading back through the model class checks that GpsQuality 4 and GpsNumber 21 survive
        // both getContentValues and the mapping from the cursor.
        List<PilingProcessModel> rows = db.query("PilingProcessModel", "UUID = ?", new String[]{"u1"}, null, null, null, PilingProcessModel.class);
        assertEquals(1, rows.size());
        assertEquals(4, rows.get(0).getGpsQuality());
        assertEquals(21, rows.get(0).getGpsNumber());
    }

    @Test
    public void insertAllPagingEmptyResultAndDeleteAll() {
        BaseDbComponent db = openBase();
        // The columns set the order of the statement's placeholders, so bind index 1 is Mile and
        // bind index 2 is Lx.
        SqlParam road = new SqlParam.Builder("Road").columns(new String[]{"Mile", "Lx"}).build();
        // Indexes 0, 1 and 2 give the rows K0+0/0, K0+1/1 and K0+2/2.
        db.insertAll(road, 0, 3, Strategy.REPLACE, new InsertAllCallback() {
            @Override
            public SQLiteStatement insertAllReal(SQLiteStatement statement, int index) {
                statement.bindString(1, "K0+" + index);
                statement.bindDouble(2, index);
                return statement;
            }
        });
        // "offset,count" as the result screens page
        SqlParam page = new SqlParam.Builder("Road").orderBy("Lx DESC").limit("1,1").build();
        final List<String> miles = new ArrayList<>();
        db.query(page, new QueryCallback() {
            @Override
            protected void queryReal(CursorProxy cursor) {
                miles.add(cursor.getString(0));
            }

            @Override
            protected void queryEmptyReal(String info) {
                miles.add("empty");
            }
        });
        assertEquals(Arrays.asList("K0+1"), miles);

        final int[] deleted = {-1};
        // The road param has no selection, so the delete removes all three rows. deleteReal
        // receives the success flag and the row count.
        db.delete(road, 0, 1, new DeleteCallback() {
            @Override
            public void deleteReal(boolean result, int rows) {
                assertTrue(result);
                deleted[0] = rows;
            }
        });
        assertEquals(3, deleted[0]);

        miles.clear();
        // With the table empty, the same page query reaches queryEmptyReal, which records "empty".
        // That tells an empty result apart from no callback at all.
        db.query(page, new QueryCallback() {
            @Override
            protected void queryReal(CursorProxy cursor) {
                miles.add(cursor.getString(0));
            }

            @Override
            protected void queryEmptyReal(String info) {
                miles.add("empty");
            }
        });
        assertEquals(Arrays.asList("empty"), miles);
    }

    @Test
    public void configRowsAreReplacedByName() {
        ConfigDbComponent db = new ConfigDbComponent("DB_CONFIG", new File(tmp.getRoot(), "config.db").getPath(), "DB_CONFIG", 1);
        db.openDatabase();
        SqlParam param = new SqlParam.Builder("ConfigModel").selection("Name = ?", new String[]{"gnssTrans"}).build();
        // Both inserts use Name gnssTrans with REPLACE. Only one row is left afterwards, holding
        // the later value "2".
        for (final String value : new String[]{"1", "2"}) {
            db.insert(param, 0, 1, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    ContentValues cv = new ContentValues();
                    cv.put("Name", "gnssTrans");
                    cv.put("Value", value);
                    cv.put("UpdateTime", 0L);
                    return cv;
                }
            });
        }
        assertEquals(Arrays.asList("2"), column(db, "SELECT Value FROM ConfigModel", 0));
    }

    @Test
    public void hammerEditReplacesTheRowItSelects() {
        BaseDbComponent db = openBase();
        // as HammerConfigFragment saves an edit: a selection on HammerIdentify and REPLACE
        SqlParam param = new SqlParam.Builder("HammerInfoModel").selection("HammerIdentify = ?", new String[]{"h1"}).build();
        for (final String name : new String[]{"old", "new"}) {
            db.insert(param, 0, 1, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int index) {
                    HammerInfoModel model = new HammerInfoModel();
                    model.setHammerIdentify("h1");
                    model.setHammerName(name);
                    return model.getContentValues();
                }
            });
        }
        assertEquals(Arrays.asList("new"), column(db, "SELECT HammerName FROM HammerInfoModel", 0));
    }
}

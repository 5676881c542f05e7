/*
 * Registers as the "DB" bus node and keeps each DbComponent by name in a concurrent map that getDb
 * reads. The config and base databases are put in the map at construction but not opened. open
 * loads the SQLCipher native libraries, then opens each mapped database. close closes them but
 * keeps them mapped, so open can reopen them.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.BaseContext;

import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;

@Node(use = true, value = "DB")
public class DbNode extends BusNode {
    private ConcurrentHashMap<String,DbComponent> map=new ConcurrentHashMap<>();

    /**
     * Returns null for a name that was never registered or has been unregistered.
     */
    public DbComponent getDb(String name){
        return map.get(name);
    }
    public DbNode(){
        ConfigDbComponent config=new ConfigDbComponent("DB_CONFIG", AppEnvironment.getConfigDbPath(),"DB_CONFIG",1);
        registerComponent("DB","DB_CONFIG");
        map.put("DB_CONFIG",config);

        BaseDbComponent base=new BaseDbComponent("DB_BASE",AppEnvironment.getDbPath(), "DB_BASE", 2);
        registerComponent("DB","DB_BASE");
        map.put("DB_BASE",base);

    }

    /**
     * Only a new name is opened and added; if the name is taken, the passed component is neither
     * opened nor stored.
     */
    public void registerDb(String dbName,DbComponent dbComponent){
        DbComponent component=map.get(dbName);
        if (component==null){
            dbComponent.openDatabase();
            map.put(dbName,dbComponent);
            registerComponent("DB",dbName);
        }
    }

    /**
     * Unregisters from the bus, closes, then drops the entry; an unknown name does nothing.
     */
    public void unRegisterDb(String dbName){
        DbComponent component=map.get(dbName);
        if (component!=null){
            unRegisterComponent("DB",dbName);
            component.closeDatabase();
            map.remove(dbName);
        }
    }

    @Override
    public void open() {
        SQLiteDatabase.loadLibs(BaseContext.getAppContext());
        for (DbComponent db:map.values()) {
            db.openDatabase();
        }
    }

    @Override
    public void close() {
        for (DbComponent db:map.values()) {
            db.closeDatabase();
        }
    }
}

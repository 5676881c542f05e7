/*
 * Defines the schema of the base SQLite database and its version upgrades as a DbComponent. Each
 * table statement is held as a constant. createBaseTable runs them through the inherited execSQL
 * and then seeds one default piling zone row. runUpgrade applies column changes keyed on the
 * target version. Every CREATE uses IF NOT EXISTS, so running them again leaves existing tables
 * and their data in place.
 */
package com.tj.cn.baseframework.bus.db;

public  class BaseDbComponent extends DbComponent {
    private static final String TAG ="BaseDbComponent";

    private static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS  [UserModel] " +
            "([UserId] TEXT PRIMARY KEY NOT NULL," +
            "[UserName] TEXT," +
            "[UserPhone] TEXT);";

    private static final String CREATE_SYS_TABLE = "CREATE TABLE IF NOT EXISTS [SysModel] " +
            "([RandomCode] TEXT PRIMARY KEY NOT NULL," +
            "[UserName] TEXT," +
            "[BidId] TEXT," +
            "[BidName] TEXT," +
            "[SiteId] TEXT," +
            "[SectName] TEXT," +
            "[AreaId] TEXT," +
            "[AreaName] TEXT," +
            "[SiteIntervalId] TEXT," +
            "[TerminalId] TEXT," +
            "[MachineId] TEXT," +
            "[Category] TEXT," +
            "[ProductKey] TEXT," +
            "[DeviceName] TEXT," +
            "[DeviceSecret] TEXT," +
            "[LoginTime] INTEGER," +
            "[State] INTEGER," +
            "[ProjectId] TEXT," +
            "[SiteTag] INTEGER,"+
            "[PileTag] INTEGER);";

    /**
     * The key is the pair (AreaId, SiteId), so the same SiteId may repeat under different AreaIds
     * but only once within one AreaId.
     */
    private static final String CREATE_SITE_TABLE = "CREATE TABLE IF NOT EXISTS  [SiteModel] " +
            "([DbName] TEXT," +
            "[ZoneCode] TEXT," +
            "[AreaName] TEXT," +
            "[SiteCode] TEXT," +
            "[SiteStartMile] TEXT," +
            "[SiteEndMile] TEXT," +
            "[SiteCenterMile] TEXT," +
            "[AreaId] TEXT," +
            "[SiteId] TEXT," +
            "PRIMARY KEY(AreaId,SiteId));";

    /**
     * Keyed by SiteIntervalId, which the seed insert in CREATE_DEFAULT_PILINGZONE fills with
     * 'Default'.
     */
    private static final String CREATE_PILINGZONE_TABLE = "CREATE TABLE IF NOT EXISTS [PilingZoneModel]("+
            "[SiteIntervalId] TEXT PRIMARY KEY NOT NULL," +
            "[SiteId] TEXT," +
            "[StartMile] TEXT," +
            "[EndMile] TEXT," +
            "[Length] REAL," +
            "[PileType] INTEGER," +
            "[Settlement] REAL," +
            "[Energy] REAL," +
            "[VSpacing] REAL," +
            "[HSpacing] REAL," +
            "[MakeType] INTEGER," +
            "[PileDiameter] INTEGER," +
            "[DesignNum] INTEGER," +
            "[ZoneType] INTEGER," +
            "[PilingZoneName] TEXT," +
            "[GfType] INTEGER,"+
            "[DropCount] INTEGER);";

    /**
     * UUID is the unique key of a pile point; the UUID columns in PilingProcessModel and
     * ResultModel carry no unique constraint of their own.
     */
    private static final String CREATE_PILE_TABLE = "CREATE TABLE IF NOT EXISTS [PilePointModel] " +
            "([UUID] TEXT PRIMARY KEY NOT NULL," +
            "[PileName] TEXT," +
            "[DesignX] REAL," +
            "[DesignY] REAL," +
            "[DesignH] REAL," +
            "[IsFinish] INTEGER," +
            "[InfactX] REAL," +
            "[InfactY] REAL," +
            "[InfactH] REAL," +
            "[PileDiameter] INTEGER," +
            "[Row] INTEGER," +
            "[Sequence] INTEGER," +
            "[SiteIntervalId] TEXT," +
            "[DpLength] INTEGER," +
            "[CpLength] REAL," +
            "[IsStatus] INTEGER," +
            "[SiteId] TEXT," +
            "[AreaId] TEXT," +
            "[PilingZoneName] TEXT," +
            "[Rid] INTEGER," +
            "[Energy] REAL);";

    /**
     * Id is assigned by SQLite through AUTOINCREMENT, so many process records may share one UUID.
     * Tension is in the fresh schema as well as in the version 2 upgrade, so new and upgraded
     * databases end with the same columns.
     */
    private static final String CREATE_PILING_TABLE = "CREATE TABLE IF NOT EXISTS [PilingProcessModel] " +
            "([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[PileName] TEXT," +
            "[CurrentX] REAL," +
            "[CurrentY] REAL," +
            "[CurrentH] REAL," +
            "[DrillingDepth] REAL," +
            "[PileType] INTEGER," +
            "[DrillingHeight] REAL," +
            "[Timetemp] INTEGER," +
            "[TampingEnergy] REAL," +
            "[UUID] TEXT," +
            "[OffsetX] REAL," +
            "[OffsetY] REAL," +
            "[OrderNumber] INTEGER," +
            "[Penetration] REAL," +
            "[ZoneType] INTEGER," +
            "[HammerCount] INTEGER," +
            "[HammerWeight] REAL," +
            "[Lat] REAL," +
            "[Lng] REAL,"+
            "[Elevation] REAL," +
            "[MachineId] TEXT,"+
            "[HammerInfoId] TEXT,"+
            "[GfType] INTEGER,"+
            "[GpsQuality] INTEGER,"+
            "[GpsNumber] INTEGER,"+
            "[HammerName] TEXT,"+
            "[Tension] REAL);";

    /**
     * Keyed on (UUID, MachineId), so one row is allowed per UUID for each MachineId; a second
     * insert with the same pair conflicts.
     */
    private static final String CREATE_RESULT_TABLE = "CREATE TABLE IF NOT EXISTS [ResultModel] " +
            "([PileNo] TEXT," +
            "[SinksTime] INTEGER," +
            "[SinkeTime] INTEGER," +
            "[SinkaTime] INTEGER," +
            "[TimesTamp] INTEGER," +
            "[Penetration] REAL," +
            "[PileDepth] REAL," +
            "[Actualloc] TEXT," +
            "[PileDiameter] INTEGER," +
            "[HolePeople] TEXT," +
            "[UUID] TEXT," +
            "[IsUpload] INTEGER," +
            "[SiteIntervalId] TEXT," +
            "[PileDepthCount] INTEGER," +
            "[MachineId] TEXT,"+
            "[Type] INTEGER," +
            "[HoleDeviationX] INTEGER," +
            "[HoleDeviationY] INTEGER," +
            "[Row] INTEGER," +
            "[Sequence] INTEGER," +
            "[HammerCount] INTEGER," +
            "[DrillingHeight] REAL," +
            "[Designloc] TEXT," +
            "[HammerWeight] REAL," +
            "[HammerInfoId] TEXT,"+
            "[HammerName] TEXT,"+
            "[TampingEnergy] REAL,"+
            "PRIMARY KEY(UUID,MachineId))";

    /**
     * Id is generated, so HammerIdentify and HammerName may repeat across rows.
     */
    private static final String CREATE_HAMMER_TABLE = "CREATE TABLE IF NOT EXISTS [HammerInfoModel] " +
            "([Id] INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "[HammerIdentify] TEXT," +
            "[HammerName] TEXT,"+
            "[HammerRadius] REAL," +
            "[HammerHeight] REAL," +
            "[HammerWeight] REAL);";

    private static final String CREATE_ROAD_TABLE = "CREATE TABLE IF NOT EXISTS  [Road] " +
            "([Mile] TEXT PRIMARY KEY NOT NULL," +
            "[Lx] REAL," +
            "[Ly] REAL," +
            "[Cx] REAL," +
            "[Cy] REAL," +
            "[Rx] REAL," +
            "[Ry] REAL);";

    private static final String CREATE_LEGEND_TABLE = "CREATE TABLE IF NOT EXISTS [Legend] " +
            "([LegendId] INTEGER PRIMARY KEY NOT NULL," +
            "[LegendName] TEXT," +
            "[LegendStart] TEXT," +
            "[LegendEnd] TEXT," +
            "[LegendColor] INTEGER," +
            "[LegendType] INTEGER);";

    /**
     * Keyed on (GroupValue, OrderValue), so each order value occurs once within a group.
     */
    private static final String CREATE_DEM_TABLE = "CREATE TABLE IF NOT EXISTS  [Dem] " +
            "([Name] TEXT," +
            "[N] REAL," +
            "[E] REAL," +
            "[H] REAL," +
            "[OrderValue] INTEGER," +
            "[GroupValue] INTEGER," +
            "[ColorValue] INTEGER,"+
            "PRIMARY KEY(GroupValue,OrderValue));";

    /**
     * Plain INSERT with no conflict clause; since SiteIntervalId is the primary key, it succeeds
     * only while no 'Default' row exists. Only three columns are given, and the rest of the row is
     * NULL.
     */
    private static final String CREATE_DEFAULT_PILINGZONE = "INSERT INTO [PilingZoneModel]"+
            "(SiteIntervalId,PilingZoneName,PileType) VALUES ('Default','点库',0)";
    /**
     * Passes the key, file path, name and schema version straight to DbComponent; DbNode builds
     * this component with version 2.
     */
    public BaseDbComponent(String key, String data_base_path, String data_base_name, int db_version) {
        super(key, data_base_path, data_base_name, db_version);
    }


    @Override
    public void createBaseTable() {
        // Tables are created first and the seed insert runs last, because it needs PilingZoneModel
        // to exist.
        execSQL(CREATE_USER_TABLE);
        execSQL(CREATE_SYS_TABLE);
        execSQL(CREATE_SITE_TABLE);
        execSQL(CREATE_PILINGZONE_TABLE);
        execSQL(CREATE_PILE_TABLE);
        execSQL(CREATE_PILING_TABLE);
        execSQL(CREATE_RESULT_TABLE);
        execSQL(CREATE_HAMMER_TABLE);
        execSQL(CREATE_ROAD_TABLE);
        execSQL(CREATE_LEGEND_TABLE);
        execSQL(CREATE_DEM_TABLE);
        execSQL(CREATE_DEFAULT_PILINGZONE);
    }

    @Override
    public void runUpgrade(int oldVersion, int newVersion) {
        // Branches on the target version alone, not on oldVersion, and any newVersion other than 2
        // runs nothing. Example: with newVersion 2 the ALTER adds Tension, and rows already
        // present read 0 for it because of DEFAULT 0.
        switch (newVersion){
            case 2:
                String sql1="ALTER TABLE [PilingProcessModel] ADD COLUMN Tension REAL DEFAULT 0";
                execSQL(sql1);
                break;
        }
    }
}

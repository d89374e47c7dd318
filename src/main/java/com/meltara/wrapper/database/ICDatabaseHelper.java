/*
 * Keeps an Android SQLite cache of the workflows a server sends, the beacons, wifi access points
 * and geofence locations linked to them through the shared wf_intersection table, live signal
 * readings, three outgoing log tables and preference rows keyed by API key. getInstance has to run
 * first: it opens the writable database and stores it in the static db field that most other
 * methods use. Workflows come in through insertWorkflowInfo or insertOrUpdateWorkflowInfoLocation.
 * Readings come in through the insert and update ForSignalInfo methods, and getWorkflowInfoList
 * and getWorkflowInfoListWifi join all three to rate each workflow ENTER, EXIT or OTHER from its
 * strongest signal. Log rows are written with send_status 0, set to 1 by the update LogStatus
 * methods and only then returned by the get LogList methods. Most methods catch exceptions, log
 * them and return an empty list, null, true or 0 instead of throwing.
 */
package com.meltara.wrapper.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.ENUM_DEVICE_STATUS;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.ENUM_WORKFLOW_STATUS;
import com.meltara.wrapper.bean.LocationPolygon;
import com.meltara.wrapper.bean.LogBeaconData;
import com.meltara.wrapper.bean.LogGeofenceData;
import com.meltara.wrapper.bean.LogWifiData;
import com.meltara.wrapper.bean.PreferencesResponseDTO;
import com.meltara.wrapper.bean.WifiDataInfo;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.bean.WorkflowResponseDTO;
import com.meltara.wrapper.configure.ICSettings;
import com.meltara.wrapper.logging.ICLogManager;
import com.meltara.wrapper.util.ICUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Subclassing SQLiteOpenHelper makes the framework call onCreate the first time the file is
 * opened, and onUpgrade when the version constant given to the constructor is higher than the one
 * stored in the file. Both paths end in the same drop-and-rebuild of every table.
 */
public class ICDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "ICDatabaseHelper";

    // Singleton instance of DatabaseHelper class that has only one instance in the system
    protected volatile static ICDatabaseHelper uniqueInstance = null;

    // Database object that will be used for reading and writing
    private static SQLiteDatabase db = null;

    /**
     * Constructor of DatabaseHelper with the application context passed as argument.
     * @param context Application context
     */
    private ICDatabaseHelper(final Context context) {
        // Passes the file name and version from the ICSettings constants, plus a null cursor
        // factory, which makes the framework use its default cursor. The file itself is not opened
        // here; that happens on the first getWritableDatabase call.
        super(context, ICSettings.ICignalConstants.ICIGNAL_DATABASE_FILENAME, null, ICSettings.ICignalConstants.ICIGNAL_DATABASE_VERSION);

        ICLogManager.v(TAG, "[ICDatabaseHelper] Create or Open database : " + ICSettings.ICignalConstants.ICIGNAL_DATABASE_FILENAME);
    }

    /**
     * Returns the singleton instance, creating it and opening the writable database on the first call.
     * @return Singleton instance of this ICDatabaseHelper
     */
    public static ICDatabaseHelper getInstance(Context context) {
        ICLogManager.d(TAG, "[getInstance] context: " + context);

        // The first test runs without the lock, so calls made after the helper exists never
        // synchronize. It relies on uniqueInstance being volatile: a thread that sees the non-null
        // helper also sees the db assignment made before it was published.
        if (uniqueInstance == null) {
            synchronized (ICDatabaseHelper.class) {
                // Tested again under the class lock because two threads can both pass the unlocked
                // test. Only the first thread to enter creates the helper; the second finds it
                // already set and falls through.
                if (uniqueInstance == null) {
                    ICLogManager.d(TAG, "[getInstance] instance creation");

                    // The helper keeps only the context passed on this first call. Contexts passed
                    // on later calls are logged and then ignored.
                    ICDatabaseHelper helper = new ICDatabaseHelper(context);

                    // When the file is new or its version has changed, getWritableDatabase runs
                    // onCreate or onUpgrade inside this call, so the schema already exists by the
                    // time db is assigned.
                    try {
                        ICLogManager.i(TAG, "[getInstance] Creating or opening the database ( " + ICSettings.ICignalConstants.ICIGNAL_DATABASE_FILENAME + " ).");

                        // Calling this opens the database (to be created for the first time by using onCreate method) and makes the object ready for reading and writing
                        db = helper.getWritableDatabase();
                    } catch (SQLiteException e) {
                        // A SQLiteException here is only logged. The helper is still published
                        // below, and db keeps its previous value, which is null if no earlier open
                        // succeeded.
                        ICLogManager.e(e, TAG, "[getInstance] Cound not create and/or open the database ( " + ICSettings.ICignalConstants.ICIGNAL_DATABASE_FILENAME + " ) that will be used for reading and writing.", e);
                    }

                    // Published only after db is set, so the unlocked test never returns a helper without it.
                    uniqueInstance = helper;
                }
            }
        }

        // Every later call returns this same object until closeAll resets it.
        return uniqueInstance;
    }

    /**
     * Clear the tables, close the opened database and reset the singleton instance to null.
     */
    public void closeAll()    {
        // When no helper has been created this does nothing, so calling closeAll twice only acts
        // once.
        if (uniqueInstance != null) {
            ICLogManager.i(TAG, "[close] Closing the database [ " + ICSettings.ICignalConstants.ICIGNAL_DATABASE_FILENAME + " ].");
            // Empties every table except preference before closing, so the next open starts with
            // no workflows, signals or logs but keeps the stored preferences.
            clearAllTable(db);
            // Closes the connection held in the static db field. The field itself still points at
            // the closed database until getInstance opens a new one.
            db.close();
            // With the instance reset, the next getInstance builds a new helper and calls
            // getWritableDatabase again, which reassigns db.
            uniqueInstance = null;
        }
    }

    /**
     * Drops and recreates all tables, then clears them.
     * @param db Opened database which will be used for reading and writing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All ten drops and ten creates share one try block. An exception in any statement
        // therefore skips every statement after it and is only written to the log.
        try{
            ICLogManager.i(TAG, "[onCreate] iCignal DB table created");

            // Each table is dropped before it is created so that onUpgrade can reuse this method
            // to rebuild the schema from nothing. On a brand-new file the drops find no tables and
            // do nothing.
            db.execSQL("DROP TABLE IF EXISTS wf");
            db.execSQL("DROP TABLE IF EXISTS wf_intersection");
            db.execSQL("DROP TABLE IF EXISTS beacon");
            db.execSQL("DROP TABLE IF EXISTS location");
            db.execSQL("DROP TABLE IF EXISTS polygon");
            db.execSQL("DROP TABLE IF EXISTS wifi");
            db.execSQL("DROP TABLE IF EXISTS log");
            db.execSQL("DROP TABLE IF EXISTS geofence_log");
            db.execSQL("DROP TABLE IF EXISTS wifi_log");
            // preference is dropped too, so a version change discards the stored settings and API
            // key along with all cached workflows and logs.
            db.execSQL("DROP TABLE IF EXISTS preference");

            // The creation order does not matter because no table declares a foreign key. Each
            // helper below returns a CREATE TABLE IF NOT EXISTS statement as text.
            db.execSQL(CreateTableWorkflow());
            db.execSQL(CreateTableWfIntersection());
            db.execSQL(CreateTableBeacon());
            db.execSQL(CreateTableLocation());
            db.execSQL(CreateTablePolygon());
            db.execSQL(CreateTableWifi());
            db.execSQL(CreateTableBeaconLog());
            db.execSQL(CreateTableGeofenceLog());
            db.execSQL(CreateTableWifiLog());
            db.execSQL(CreateTablePreference());
        }catch(Exception e){
            Log.e(TAG, "[onCreate] exception error");
        }

        // Uses the db parameter handed in by the framework, not the static field, because on the
        // first open that field is not assigned until getWritableDatabase returns. On freshly
        // created tables these deletes remove nothing.
        clearAllTable(db);
    }

    /**
     * On upgrade, drop all tables and create them again.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        ICLogManager.i(TAG, "[onUpgrade] iCignal DB version change. DB table upgrade");

        // oldVersion and newVersion are not looked at. Any version increase rebuilds every table
        // through onCreate and loses all stored rows, preference included.
        onCreate(db);
    }

    /**
     * Reads the preference table into a single DTO. It returns null only when the query itself
     * throws. An empty table gives a DTO holding whatever defaults PreferencesResponseDTO gives
     * its fields. When several rows exist, one per distinct apiKey, each row overwrites the same
     * DTO, so the last row the cursor returns wins.
     */
    public PreferencesResponseDTO getPreferenceTableInfo()
    {
        Cursor cursor = null;

        try {
            // The columns are named one by one. The reads below look each up with getColumnIndex,
            // so their order in this list does not matter, but every name must match a column made
            // by CreateTablePreference.
            cursor = db.rawQuery("SELECT beaconSignalTimeout, logBufferSize, logInterval, networkTimeout, networkRetry, " +
                    "networkRetryInterval, normBufferSize, sendWaitTime, geofenceLimitSize, serviceCallInterval, " +
                    "wifiTimeout, wifiWFExpiredDate, beaconScanInterval, beaconIdleInterval, " +
                    "beaconRegionExitInterval, geofenceLimitDistance, geofenceAccuracyDistance, geofenceAccuracyFlag, " +
                    "sendLogFlag, activeBeaconFlag, activeGeofenceFlag, activeWifiFlag, activeUltraSonicFlag, " +
                    "manufacturerList, wifiMatchSsidList, apiKey, sdkversion, sdkoncreatetime, isReRequestPreference FROM preference", null);
        } catch (Exception e) {
            Log.e(TAG, "[getPreferenceTableInfo] error: " + e.getMessage());
            // This is the only path that returns null; no cursor exists yet, so there is nothing
            // to close.
            return null;
        }

        // Created before the loop so that an empty table still returns a non-null object.
        PreferencesResponseDTO preference = new PreferencesResponseDTO();
        while (cursor.moveToNext())
        {
            int beaconSignalTimeout = cursor.getInt(cursor.getColumnIndex("beaconSignalTimeout"));
            int logBufferSize = cursor.getInt(cursor.getColumnIndex("logBufferSize"));
            int logInterval = cursor.getInt(cursor.getColumnIndex("logInterval"));
            int networkTimeout = cursor.getInt(cursor.getColumnIndex("networkTimeout"));
            int networkRetry = cursor.getInt(cursor.getColumnIndex("networkRetry"));
            int networkRetryInterval = cursor.getInt(cursor.getColumnIndex("networkRetryInterval"));
            int normBufferSize = cursor.getInt(cursor.getColumnIndex("normBufferSize"));
            int sendWaitTime = cursor.getInt(cursor.getColumnIndex("sendWaitTime"));
            int geofenceLimitSize = cursor.getInt(cursor.getColumnIndex("geofenceLimitSize"));
            int serviceCallInterval = cursor.getInt(cursor.getColumnIndex("serviceCallInterval"));
            int wifiTimeout = cursor.getInt(cursor.getColumnIndex("wifiTimeout"));
            int wifiWFExpiredDate = cursor.getInt(cursor.getColumnIndex("wifiWFExpiredDate"));
            // The interval and distance settings are REAL columns and are read as doubles; the
            // settings above are read as ints.
            double beaconScanInterval = cursor.getDouble(cursor.getColumnIndex("beaconScanInterval"));
            double beaconIdleInterval = cursor.getDouble(cursor.getColumnIndex("beaconIdleInterval"));
            double beaconRegionExitInterval = cursor.getDouble(cursor.getColumnIndex("beaconRegionExitInterval"));
            double geofenceLimitDistance = cursor.getDouble(cursor.getColumnIndex("geofenceLimitDistance"));
            double geofenceAccuracyDistance = cursor.getDouble(cursor.getColumnIndex("geofenceAccuracyDistance"));
            int geofenceAccuracyFlag = cursor.getInt(cursor.getColumnIndex("geofenceAccuracyFlag"));
            int sendLogFlag = cursor.getInt(cursor.getColumnIndex("sendLogFlag"));
            int activeBeaconFlag = cursor.getInt(cursor.getColumnIndex("activeBeaconFlag"));
            int activeGeofenceFlag = cursor.getInt(cursor.getColumnIndex("activeGeofenceFlag"));
            int activeWifiFlag = cursor.getInt(cursor.getColumnIndex("activeWifiFlag"));
            int activeUltraSonicFlag = cursor.getInt(cursor.getColumnIndex("activeUltraSonicFlag"));
            // Text columns that are NULL in the row come back as null here and are handled below.
            String manufacturerList = cursor.getString(cursor.getColumnIndex("manufacturerList"));
            String wifiMatchSsidList = cursor.getString(cursor.getColumnIndex("wifiMatchSsidList"));
            String apiKey = cursor.getString(cursor.getColumnIndex("apiKey"));
            String sdkversion = cursor.getString(cursor.getColumnIndex("sdkversion"));
            // Read with getLong so that values beyond int range are kept whole.
            long sdkoncreatetime = cursor.getLong(cursor.getColumnIndex("sdkoncreatetime"));
            int isReRequestPreference = cursor.getInt(cursor.getColumnIndex("isReRequestPreference"));

            preference.setBeaconSignalTimeout(beaconSignalTimeout);
            preference.setLogBufferSize(logBufferSize);
            preference.setLogInterval(logInterval);
            preference.setNetworkTimeout(networkTimeout);
            preference.setNetworkRetry(networkRetry);
            preference.setNetworkRetryInterval(networkRetryInterval);
            preference.setNormBufferSize(normBufferSize);
            preference.setSendWaitTime(sendWaitTime);
            preference.setGeofenceLimitSize(geofenceLimitSize);
            preference.setServiceCallInterval(serviceCallInterval);
            preference.setWifiTimeout(wifiTimeout);
            preference.setWifiWFExpiredDate(wifiWFExpiredDate);
            preference.setBeaconScanInterval(beaconScanInterval);
            preference.setBeaconIdleInterval(beaconIdleInterval);
            preference.setBeaconRegionExitInterval(beaconRegionExitInterval);
            preference.setGeofenceLimitDistance(geofenceLimitDistance);
            preference.setGeofenceAccuracyDistance(geofenceAccuracyDistance);

            // The flags are stored as integers by insertOrReplacePreference, and any nonzero value
            // reads as true. A stored 1 gives true and a stored 0 gives false.
            boolean accuracyFlag = (geofenceAccuracyFlag == 0) ? false : true;
            boolean sendLFlag = (sendLogFlag == 0) ? false : true;
            boolean bFlag = (activeBeaconFlag == 0) ? false : true;
            boolean gFlag = (activeGeofenceFlag == 0) ? false : true;
            boolean wFlag = (activeWifiFlag == 0) ? false : true;
            boolean uFlag = (activeUltraSonicFlag == 0) ? false : true;

            preference.setGeofenceAccuracyFlag(accuracyFlag);
            preference.setSendLogFlag(sendLFlag);
            preference.setActiveBeaconFlag(bFlag);
            preference.setActiveGeofenceFlag(gFlag);
            preference.setActiveWifiFlag(wFlag);
            preference.setActiveUltraSonicFlag(uFlag);

            // Both list columns hold JSON text written by insertOrReplacePreference. The anonymous
            // TypeToken carries the generic element type, so Gson rebuilds a list of
            // BeaconDataInfo rather than untyped maps. When the column is NULL the setter is
            // skipped and the DTO keeps its default list.
            ArrayList<BeaconDataInfo> manufacturerList1 = null;
            if (manufacturerList != null) {
                manufacturerList1 = new Gson().fromJson(manufacturerList, new TypeToken<ArrayList<BeaconDataInfo>>() {}.getType());
                preference.setManufacturerList(manufacturerList1);
            }

            ArrayList<String> wifiMatchSsidList1 = null;
            if (wifiMatchSsidList != null) {
                wifiMatchSsidList1 = new Gson().fromJson(wifiMatchSsidList, new TypeToken<ArrayList<String>>() {}.getType());
                preference.setWifiMatchSsidList(wifiMatchSsidList1);
            }

            // Uses the same nonzero-means-true rule as the flags above.
            boolean reRequestPreference = (isReRequestPreference == 0) ? false : true;

            preference.setApiKey(apiKey);
            preference.setSdkversion(sdkversion);
            preference.setSdkoncreatetime(sdkoncreatetime);
            preference.setReRequestPreference(reRequestPreference);

            // The API key appears in the log only as *** when present, or as null when absent.
            // Every other setting is logged as read.
            ICLogManager.d(TAG, "[getPreferenceTableInfo] , beaconSignalTimeout = " + preference.getBeaconSignalTimeout() +
                    ", logBufferSize = " + preference.getLogBufferSize() +
                    ", logInterval = " + preference.getLogInterval() +
                    ", networkTimeout = " + preference.getNetworkTimeout() +
                    ", networkRetry = " + preference.getNetworkRetry() +
                    ", networkRetryInterval = " + preference.getNetworkRetryInterval() +
                    ", normBufferSize = " + preference.getNormBufferSize() +
                    ", sendWaitTime = " + preference.getSendWaitTime() +
                    ", geofenceLimitSize = " + preference.getGeofenceLimitSize() +
                    ", serviceCallInterval = " + preference.getServiceCallInterval() +
                    ", wifiTimeout = " + preference.getWifiTimeout() +
                    ", wifiWFExpiredDate = " + preference.getWifiWFExpiredDate() +
                    ", beaconScanInterval = " + preference.getBeaconScanInterval() +
                    ", beaconIdleInterval = " + preference.getBeaconIdleInterval() +
                    ", beaconRegionExitInterval = " + preference.getBeaconRegionExitInterval() +
                    ", geofenceLimitDistance = " + preference.getGeofenceLimitDistance() +
                    ", geofenceAccuracyDistance = " + preference.getGeofenceAccuracyDistance() +
                    ", geofenceAccuracyFlag = " + preference.isGeofenceAccuracyFlag() +
                    ", sendLogFlag = " + preference.isSendLogFlag() +
                    ", activeBeaconFlag = " + preference.isActiveBeaconFlag() +
                    ", activeGeofenceFlag = " + preference.isActiveGeofenceFlag() +
                    ", activeWifiFlag = " + preference.isActiveWifiFlag() +
                    ", activeUltraSonicFlag = " + preference.isActiveUltraSonicFlag() +
                    ", wifiMatchSsidList = " + ICUtils.convertObjToJSon(preference.getWifiMatchSsidList()) +
                    ", manufacturerList = " + ICUtils.convertObjToJSon(preference.getManufacturerList()) +
                    ", apiKey = " + (preference.getApiKey() != null ? "***" : null) +
                    ", sdkversion = " + preference.getSdkversion() +
                    ", sdkoncreatetime = " + preference.getSdkoncreatetime() +
                    ", isReRequestPreference = " + preference.isReRequestPreference());
        }
        // Reached only on the normal path, after every row has been folded into the DTO.
        cursor.close();

        return preference;
    }

    /**
     * Insert or replace the preference row, keyed by the API key.
     */
    public void insertOrReplacePreference(PreferencesResponseDTO dto)
    {
        // Numeric settings go into the SQL as Java's decimal text. Each boolean becomes a CASE
        // comparing its text with 'true', and the four text values use ? placeholders bound from
        // bindArgs in column order. For example, isSendLogFlag() true gives CASE WHEN('true' =
        // 'true') THEN '1' ELSE '0' END, and the INT column's affinity stores it as 1. Because
        // apiKey is the primary key, a row with the same key is replaced, while a new key adds a
        // second row.
        String QUERY = "INSERT OR REPLACE INTO preference ( beaconSignalTimeout, logBufferSize, logInterval, networkTimeout, networkRetry, " +
                "networkRetryInterval, normBufferSize, sendWaitTime, geofenceLimitSize, serviceCallInterval, " +
                "wifiTimeout, wifiWFExpiredDate, beaconScanInterval, beaconIdleInterval, beaconRegionExitInterval, " +
                "geofenceLimitDistance, geofenceAccuracyDistance, geofenceAccuracyFlag, sendLogFlag, activeBeaconFlag, " +
                "activeGeofenceFlag, activeWifiFlag, activeUltraSonicFlag, manufacturerList, wifiMatchSsidList, " +
                "apiKey, sdkversion, sdkoncreatetime, isReRequestPreference ) values ( " +
                dto.getBeaconSignalTimeout() + ", " +
                dto.getLogBufferSize() + ", " +
                dto.getLogInterval() + ", " +
                dto.getNetworkTimeout() + ", " +
                dto.getNetworkRetry() + ", " +
                dto.getNetworkRetryInterval() + ", " +
                dto.getNormBufferSize() + ", " +
                dto.getSendWaitTime() + ", " +
                dto.getGeofenceLimitSize() + ", " +
                dto.getServiceCallInterval() + ", " +
                dto.getWifiTimeout() + ", " +
                dto.getWifiWFExpiredDate() + ", " +
                dto.getBeaconScanInterval() + ", " +
                dto.getBeaconIdleInterval() + ", " +
                dto.getBeaconRegionExitInterval() + ", " +
                dto.getGeofenceLimitDistance() + ", " +
                dto.getGeofenceAccuracyDistance() + ", " +
                " CASE WHEN('" + dto.isGeofenceAccuracyFlag() + "' = 'true') THEN '1' ELSE '0' END ,  " +
                " CASE WHEN('" + dto.isSendLogFlag() + "' = 'true') THEN '1' ELSE '0' END ,  " +
                " CASE WHEN('" + dto.isActiveBeaconFlag() + "' = 'true') THEN '1' ELSE '0' END ,  " +
                " CASE WHEN('" + dto.isActiveGeofenceFlag() + "' = 'true') THEN '1' ELSE '0' END , " +
                " CASE WHEN('" + dto.isActiveWifiFlag() + "' = 'true') THEN '1' ELSE '0' END , " +
                " CASE WHEN('" + dto.isActiveUltraSonicFlag() + "' = 'true') THEN '1' ELSE '0' END , " +
                "?, " +
                "?, " +
                "?, " +
                "?, " +
                "'" + dto.getSdkoncreatetime() + "', " +
                " CASE WHEN('" + dto.isReRequestPreference() + "' = 'true') THEN '1' ELSE '0' END " +
                " )";

        // Text values are bound so quotes inside them (e.g. in SSIDs) cannot break the statement
        Object[] bindArgs = new Object[] {
                String.valueOf(ICUtils.convertObjToJSon(dto.getManufacturerList())),
                String.valueOf(ICUtils.convertObjToJSon(dto.getWifiMatchSsidList())),
                String.valueOf(dto.getApiKey()),
                String.valueOf(dto.getSdkversion())
        };

        // Exceptions are only logged, so the caller is not told when the write fails. The quoted
        // sdkoncreatetime is stored as an integer, because SQLite's type-name rules give a LONG
        // column NUMERIC affinity. String.valueOf turns a null apiKey or sdkversion into the
        // four-letter text null, not SQL NULL.
        try {
            //set insert db
            db.execSQL(QUERY, bindArgs);
            ICLogManager.d(TAG, "[insertOrUpdatePreference] db : " + db);
        }catch(Exception e){
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Delete all rows in every table except the preference table.
     */
    public void clearAllTable(SQLiteDatabase db) {
        // Deletes rows from nine tables but never touches preference, so stored settings survive
        // both closeAll and the final call in onCreate. As in onCreate, the deletes share one try,
        // so a failure in one skips the rest. It works on the db argument, not the static field,
        // so onCreate can pass in the database that is still being opened.
        try{
            ICLogManager.i(TAG, "[clearAllTable]");

            db.execSQL("DELETE FROM wf");
            db.execSQL("DELETE FROM wf_intersection");
            db.execSQL("DELETE FROM beacon");
            db.execSQL("DELETE FROM location");
            db.execSQL("DELETE FROM polygon");
            db.execSQL("DELETE FROM wifi");
            db.execSQL("DELETE FROM log");
            db.execSQL("DELETE FROM geofence_log");
            db.execSQL("DELETE FROM wifi_log");
        }catch(Exception e){
            Log.e(TAG, "[clearAllTable] Exception error");
        }
    }

    /**
     * Delete beacon-triggered workflows, their intersection rows and all beacon rows
     */
    public void clearBeaconTable() {
        try{
            // Workflows are deleted first because this subquery finds them through their BEACON
            // rows in wf_intersection. If the next statement ran first, the subquery would match
            // nothing and those wf rows would stay. A workflow is removed as soon as any one of
            // its links has BEACON type.
            db.execSQL("DELETE FROM wf WHERE wf_id IN (SELECT wf_id FROM wf_intersection WHERE trigger_type = '" + ENUM_TRIGGER_TYPE.BEACON + "')");
            // The trigger type is written into the SQL as the enum's toString, the same text
            // insertWorkflowInfo stores, so the comparison matches.
            db.execSQL("DELETE FROM wf_intersection WHERE trigger_type = '" + ENUM_TRIGGER_TYPE.BEACON + "'");
            // Removes every beacon signal row, including rows not linked to any workflow.
            db.execSQL("DELETE FROM beacon");

            // ICSettings.BEACONLOG only switches on a dump of the now-empty beacon table to the
            // log, using the static db field.
            if(ICSettings.BEACONLOG)
                getBeaconTableInfo(db);
        }catch(Exception e){
            Log.e(TAG, "[clearBeaconTable] Exception error");
        }
    }

    /**
     * Follows the same order as clearBeaconTable for GEOFENCE links: the workflows through their
     * links, then the links, then every location and polygon row, including the vertices of every
     * location.
     */
    public void clearGeofenceTable() {
        try{
            db.execSQL("DELETE FROM wf WHERE wf_id IN (SELECT wf_id FROM wf_intersection WHERE trigger_type = '" + ENUM_TRIGGER_TYPE.GEOFENCE + "')");
            db.execSQL("DELETE FROM wf_intersection WHERE trigger_type = '" + ENUM_TRIGGER_TYPE.GEOFENCE + "'");
            db.execSQL("DELETE FROM location");
            db.execSQL("DELETE FROM polygon");
        }catch(Exception e){
            Log.e(TAG, "[clearGeofenceTable] Exception error");
        }
    }

    /**
     * Follows the same order for WIFI links, then deletes every row of the wifi signal table.
     */
    public void clearWifiTable() {
        try{
            db.execSQL("DELETE FROM wf WHERE wf_id IN (SELECT wf_id FROM wf_intersection WHERE trigger_type = '" + ENUM_TRIGGER_TYPE.WIFI + "')");
            db.execSQL("DELETE FROM wf_intersection WHERE trigger_type = '" + ENUM_TRIGGER_TYPE.WIFI + "'");
            db.execSQL("DELETE FROM wifi");
        }catch(Exception e){
            Log.e(TAG, "[clearWifiTable] Exception error");
        }
    }

    /**
     * Insert workflows into the workflow table and link their beacons or wifis in the intersection table.
     * @param dto WorkflowResponseDTO class which parsed workflow info from server
     */
    public void insertWorkflowInfo(final WorkflowResponseDTO dto, ENUM_TRIGGER_TYPE type) {
        // For each workflow in the response, writes one wf row and then one wf_intersection row
        // for each linked wifi or beacon. Each statement has its own try, so a failing row is
        // logged and the loop moves on. Nothing runs in a transaction, so rows written before a
        // failure stay. dto.getWfInfo() and each workflow's device list must be non-null, because
        // size() is called on them outside any try.
        for(int wfInfoCount = 0; wfInfoCount < dto.getWfInfo().size(); wfInfoCount++) {
            //set workflow data from local instance
            String sql = "INSERT OR IGNORE INTO wf ( " +
                    "wf_id, status, wf_status, wf_type, signal_strength, signal_wait_time, break_signal_strength, break_signal_wait_time, ";

            // INSERT OR IGNORE leaves an existing row with the same wf_id untouched, so a known
            // workflow keeps its current status rather than going back to READY. The two task id
            // columns are added only when non-null, and the same two tests below add their
            // placeholders, which keeps the column and placeholder counts equal.
            if(dto.getWfInfo().get(wfInfoCount).getStartTaskId() != null)
                sql += "start_task_id, ";
            if(dto.getWfInfo().get(wfInfoCount).getExitTaskId() != null)
                sql += "exit_task_id, ";

            ArrayList<Object> wfBindArgs = new ArrayList<Object>();
            // These eight placeholders match the eight fixed columns named above. For example, a
            // start task id with no exit task id gives ten columns and ten placeholders once
            // wf_division is added.
            sql += "wf_division ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ";
            wfBindArgs.add(String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfId()));
            // A newly inserted workflow starts in READY whatever the server sent; the server's own
            // status goes into wf_status.
            wfBindArgs.add(ENUM_WORKFLOW_STATUS.READY.toString());
            wfBindArgs.add(String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfStatus()));
            wfBindArgs.add(String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfType()));
            // The four signal values are bound as objects, so their Java numeric type decides how
            // SQLite stores them.
            wfBindArgs.add(dto.getWfInfo().get(wfInfoCount).getSignalStrength());
            wfBindArgs.add(dto.getWfInfo().get(wfInfoCount).getSignalWaitTime());
            wfBindArgs.add(dto.getWfInfo().get(wfInfoCount).getBreakSignalStrength());
            wfBindArgs.add(dto.getWfInfo().get(wfInfoCount).getBreakSignalWaitTime());

            if(dto.getWfInfo().get(wfInfoCount).getStartTaskId() != null) {
                sql += "?, ";
                wfBindArgs.add(String.valueOf(dto.getWfInfo().get(wfInfoCount).getStartTaskId()));
            }
            if(dto.getWfInfo().get(wfInfoCount).getExitTaskId() != null) {
                sql += "?, ";
                wfBindArgs.add(String.valueOf(dto.getWfInfo().get(wfInfoCount).getExitTaskId()));
            }

            // wf_division always closes the list, so it needs no test.
            sql += "? )";
            wfBindArgs.add(String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfDivision()));

            // A failed wf insert does not stop the linking below, so links can be written for a
            // wf_id that has no row.
            try{
                //set insert db
                db.execSQL(sql, wfBindArgs.toArray());
            }catch(Exception e){
                Log.e(TAG, "[insertWorkflowInfo] exception error: " + e.getMessage());
            }

            // Wifi workflows are linked by bssid, all others by beacon unique id
            if(type.equals(ENUM_TRIGGER_TYPE.WIFI)) {
                for(int wifiCount = 0; wifiCount < dto.getWfInfo().get(wfInfoCount).getWifis().size(); wifiCount++) {
                    // The statement's OR IGNORE overrides the table's ON CONFLICT REPLACE, so an
                    // existing link with the same wf_id and beacon_id keeps its status and
                    // account_id. Only new links start as UNKNOWN.
                    String wifiSql = "INSERT OR IGNORE INTO wf_intersection ( " +
                            "wf_id, beacon_id, status, trigger_type, account_id ) values ( ?, ?, '"
                            + ENUM_DEVICE_STATUS.UNKNOWN + "', '"
                            + ENUM_TRIGGER_TYPE.WIFI + "', ? )";
                    // The bssid is lowercased before it is stored, so the wifi signal table and
                    // the bssid passed to getWorkflowInfoListWifi must also be lowercase for the
                    // exact-text joins to match.
                    Object[] wifiBindArgs = new Object[] {
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfId()),
                            dto.getWfInfo().get(wfInfoCount).getWifis().get(wifiCount).getBssid().toLowerCase(),
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getAccountId())
                    };

                    try{
                        //set insert db
                        db.execSQL(wifiSql, wifiBindArgs);
                    }catch (Exception e) {
                        Log.e(TAG, "[insertWorkflowInfo][wifi] Exception error: " + e.getMessage());
                    }
                }
            } else {
                for(int beaconCount = 0; beaconCount < dto.getWfInfo().get(wfInfoCount).getBeacons().size(); beaconCount++) {
                    String beaconSql = "INSERT OR IGNORE INTO wf_intersection ( " +
                            "wf_id, beacon_id, status, trigger_type, account_id ) values ( ?, ?, '"
                            + ENUM_DEVICE_STATUS.UNKNOWN + "', '"
                            + ENUM_TRIGGER_TYPE.BEACON + "', ? )";
                    // The beacon key is uuid, major and minor joined as text and then uppercased:
                    // uuid ab12 with major 1 and minor 7 gives AB1217. getWorkflowInfoList
                    // uppercases its argument, and the beacon table's unique_id must be built the
                    // same way for the joins on beacon_id to find it.
                    Object[] beaconBindArgs = new Object[] {
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfId()),
                            (dto.getWfInfo().get(wfInfoCount).getBeacons().get(beaconCount).getUuid()
                            + dto.getWfInfo().get(wfInfoCount).getBeacons().get(beaconCount).getMajor() + dto.getWfInfo().get(wfInfoCount).getBeacons().get(beaconCount).getMinor()).toUpperCase(),
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getAccountId())
                    };
                    try{
                        //set insert db
                        db.execSQL(beaconSql, beaconBindArgs);
                    }catch(Exception e) {
                        Log.e(TAG, "[insertWorkflowInfo][beacon] Exception error: " + e.getMessage());
                    }
                }
            }
        }

        // In debug mode, dumps the wf, beacon and wifi tables to the log once every workflow has
        // been processed.
        if(ICSettings.DEBUGMODE) {
            getWorkflowTableInfo(db);
            getBeaconTableInfo(db);
            getWifiTableInfo(db);
        }
    }

    /**
     * Update only workflow status by referring wf_id
     * @param wfId String workflow unique id
     * @param status workflow status
     */
    public boolean updateWorkflowStatus(String wfId, ENUM_WORKFLOW_STATUS status){
        // Changes only the local status column of one workflow. status is turned into text before
        // the try, so a null status throws to the caller. A null wfId becomes the text null and
        // matches no row.
        String sql;

        sql = "UPDATE wf SET status = ? WHERE wf_id = ?";
        Object[] bindArgs = new Object[] { status.toString(), String.valueOf(wfId) };

        try{
            db.execSQL(sql, bindArgs);
        }catch (Exception e) {
            Log.e(TAG, "[updateWorkflowStatus] Exception error: " + e.getMessage());
        }

        // Returned whether or not the update succeeded.
        return true;
    }

    /**
     * Update the detected status of all intersection rows of a workflow
     * @param wfId String workflow unique id
     * @param status String detected status
     */
    public boolean updateDetectedStatus(String wfId, String status){
        // Every link of the workflow gets the same status, whichever device it belongs to. A null
        // status is stored as the text null. The method returns true even when the update fails.
        String sql;

        sql = "UPDATE wf_intersection SET status = ? WHERE wf_id = ?";

        try{
            db.execSQL(sql, new Object[] { String.valueOf(status), String.valueOf(wfId) });
        }catch (Exception e) {
            Log.e(TAG, "[updateDetectedStatus] Exception error: " + e.getMessage());
        }

        return true;
    }

    /**
     * Lists one workflow's links with their stored status. Through the LEFT OUTER JOIN it adds the
     * beacon's major and minor when a beacon signal row has that unique_id. Links without such a
     * row, wifi and geofence links included, still appear with null major and minor. Returns null
     * when the query throws and an empty list when the workflow has no links.
     */
    public ArrayList<BeaconDataInfo> getBeaconIntersectionTableInfo(String wfId) {
        Cursor cursor = null;
        ArrayList<BeaconDataInfo> beaconIntersectionList = new ArrayList<BeaconDataInfo>();
        String sql;

        sql = "SELECT wbi.status as status, b.major as major, b.minor as minor " +
                "FROM wf_intersection wbi LEFT OUTER JOIN beacon b " +
                "ON b.unique_id = wbi.beacon_id WHERE wbi.wf_id = ?" ;

        try {
            cursor = db.rawQuery(sql, new String[] { String.valueOf(wfId) });
        } catch (Exception e) {
            Log.e(TAG, "[getBeaconIntersectionTableInfo] Exception error: " + e.getMessage());
            return null;
        }

        while (cursor.moveToNext())
        {
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String major = cursor.getString(cursor.getColumnIndex("major"));
            String minor = cursor.getString(cursor.getColumnIndex("minor"));

            BeaconDataInfo data = new BeaconDataInfo();

            data.setStatus(status);
            data.setMajor(major);
            data.setMinor(minor);

            beaconIntersectionList.add(data);
        }
        cursor.close();

        return beaconIntersectionList;
    }

    /**
     * Returns true when getIndoorBeaconByAccountId finds at least one link in ENTER state, and
     * false when it finds none or its query fails.
     */
    public boolean confirmAllExitedBeaconInWorkflow(String accountId) {
        boolean ret = false;
        ArrayList<BeaconDataInfo> beaconList = getIndoorBeaconByAccountId(accountId);

        if(beaconList.size() > 0) {
            ret = true;
        }
        return ret;
    }

    public ArrayList<BeaconDataInfo> getIndoorBeaconByAccountId(String accountId) {
        Cursor cursor = null;
        String sql;

        // Picks the account's links whose status is ENTER and whose workflow has division INDOOR
        // or GATE. Trigger type is not filtered, so any kind of link counts. Only status is read,
        // so each returned object carries nothing else.
        sql = "SELECT wbi.status " +
                "FROM wf_intersection wbi " +
                "JOIN wf w ON wbi.wf_id = w.wf_id and (w.wf_division = 'INDOOR' or w.wf_division = 'GATE') " +
                "WHERE wbi.account_id = ?" +
                " and wbi.status = 'ENTER'";

        try {
            cursor = db.rawQuery(sql, new String[] { String.valueOf(accountId) });
        } catch (Exception e) {
            Log.e(TAG, "[getIndoorBeaconByAccountId] Exception error: " + e.getMessage());
            // A query failure returns an empty list, which the caller cannot tell apart from no
            // matches.
            return new ArrayList<BeaconDataInfo>();
        }

        ArrayList<BeaconDataInfo> beaconList = new ArrayList<BeaconDataInfo>();
        while(cursor.moveToNext()) {
            BeaconDataInfo data = new BeaconDataInfo();
            String status = cursor.getString(cursor.getColumnIndex("status"));

            data.setStatus(status);

            beaconList.add(data);
        }

        cursor.close();

        return beaconList;
    }

    /**
     * Returns null for a null account id and an empty list when the query fails. The inner JOIN
     * with beacon keeps only links whose device currently has a row in the beacon table. A
     * workflow is returned once per such link, so a workflow with three present beacons appears
     * three times. Divisions INDOOR, GATE and ANYWHERE all qualify.
     */
    public ArrayList<Workflow> getWorkflowByAccountId(String accountId, ENUM_TRIGGER_TYPE type) {
        Cursor cursor = null;
        if(accountId == null)
            return null;

        String sql = "SELECT w.wf_id, w.status, w.wf_status, w.wf_type, w.signal_strength, w.signal_wait_time, " +
                "w.break_signal_strength, w.break_signal_wait_time, w.start_task_id, w.exit_task_id, wbi.account_id, w.wf_division " +
                "FROM wf_intersection wbi JOIN beacon b ON b.unique_id = wbi.beacon_id JOIN wf w " +
                "ON w.wf_id = wbi.wf_id and (w.wf_division = 'INDOOR' or w.wf_division = 'GATE' or w.wf_division = 'ANYWHERE') "+
                "WHERE wbi.account_id = ?" ;

        try {
            cursor = db.rawQuery(sql, new String[] { accountId });
        } catch (Exception e) {
            Log.e(TAG, "[getWorkflowByAccountId] Exception error: " + e.getMessage());
            return new ArrayList<Workflow>();
        }

        ArrayList<Workflow> workflowList = new ArrayList<Workflow>();
        while(cursor.moveToNext())
        {
            Workflow workflow = new Workflow();

            workflow.setWfId(cursor.getString(cursor.getColumnIndex("wf_id")));
            workflow.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            workflow.setWfStatus(cursor.getString(cursor.getColumnIndex("wf_status")));
            workflow.setWfType(cursor.getString(cursor.getColumnIndex("wf_type")));
            workflow.setSignalStrength(cursor.getInt(cursor.getColumnIndex("signal_strength")));
            workflow.setSignalWaitTime(cursor.getInt(cursor.getColumnIndex("signal_wait_time")));
            workflow.setBreakSignalStrength(cursor.getInt(cursor.getColumnIndex("break_signal_strength")));
            workflow.setBreakSignalWaitTime(cursor.getInt(cursor.getColumnIndex("break_signal_wait_time")));
            workflow.setStartTaskId(cursor.getString(cursor.getColumnIndex("start_task_id")));
            workflow.setExitTaskId(cursor.getString(cursor.getColumnIndex("exit_task_id")));
            workflow.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
            workflow.setWfDivision(cursor.getString(cursor.getColumnIndex("wf_division")));
            // The type argument is only copied into each result; the query itself does not filter
            // by trigger_type.
            workflow.setTriggerType(type);

            workflowList.add(workflow);
        }

        cursor.close();

        return workflowList;
    }

    public boolean updateWorkflowStatusToReadyAndBeaconStatusToExit(String accountId) {
        if(accountId == null)
            return false;

        String sql;

        // First sets the account's links to GATE workflows to EXIT, then puts every GATE workflow
        // linked to the account back to READY. The two statements run separately with no
        // transaction, so the second still runs if the first fails. Returns false only for a null
        // account id.
        sql = "UPDATE wf_intersection SET status = 'EXIT' " +
                "WHERE account_id = ? and wf_id IN (SELECT w.wf_id FROM wf w WHERE w.wf_division = 'GATE')";
        try{
            db.execSQL(sql, new Object[] { accountId });
        }catch (Exception e) {
            Log.e(TAG, "[updateWorkflowStatusToReadyAndBeaconStatusToExit] Exception error: " + e.getMessage());
        }

        // The subquery matches on account alone, so a GATE workflow is reset if any one of its
        // links belongs to the account.
        String wfStatusSql = "UPDATE wf SET status = 'READY' WHERE wf_division = 'GATE' and wf_id IN " +
                "(SELECT wbi.wf_id FROM wf_intersection wbi WHERE wbi.account_id = ?)";
        try{
            db.execSQL(wfStatusSql, new Object[] { accountId });
        }catch (Exception e) {
            Log.e(TAG, "[updateWorkflowStatusToReadyAndBeaconStatusToExit] Exception error: " + e.getMessage());
        }

        return true;
    }

    public boolean updateIndoorBeaconToUnknownAndReady(String accountId) {
        if(accountId == null)
            return false;

        String sql;

        // Works like the GATE method above, but for INDOOR workflows, and sets their links to
        // UNKNOWN instead of EXIT.
        sql = "UPDATE wf_intersection SET status = 'UNKNOWN' " +
                "WHERE account_id = ? and wf_id IN (SELECT w.wf_id FROM wf w WHERE w.wf_division = 'INDOOR')";

        try{
            db.execSQL(sql, new Object[] { accountId });
        }catch (Exception e) {
            Log.e(TAG, "[updateIndoorBeaconToUnknownAndReady] Exception error: " + e.getMessage());
        }

        String wfStatusSql = "UPDATE wf SET status = 'READY' WHERE wf_division = 'INDOOR' and wf_id IN " +
                "(SELECT wbi.wf_id FROM wf_intersection wbi WHERE wbi.account_id = ?)";
        try{
            db.execSQL(wfStatusSql, new Object[] { accountId });
        }catch (Exception e) {
            Log.e(TAG, "[updateIndoorBeaconToUnknownAndReady] Exception error: " + e.getMessage());
        }

        return true;
    }

    /**
     * Judge a sector workflow from the statuses of all devices linked to it.
     * With a single linked device the result is always true, with none always false.
     */
    public boolean judgeSectorWorkflow(String wfId, boolean isContact) {
        // Reads the status of every link of the workflow and decides from their count and values;
        // a failed query returns true. With two or more links and isContact true, the result turns
        // false once a second ENTER is counted: ENTER, EXIT, UNKNOWN gives true, while ENTER,
        // ENTER gives false. With isContact false, the result is true only when at least one link
        // is EXIT and none is ENTER: EXIT, UNKNOWN gives true, while EXIT, ENTER or UNKNOWN,
        // UNKNOWN give false.
        Cursor cursor = null;
        // Starts as true, which is the value a failed query and the single-link case both return.
        boolean ret = true;
        String sql = "SELECT status " +
                "FROM wf_intersection WHERE wf_id = ?";

        try{
            cursor = db.rawQuery(sql, new String[] { String.valueOf(wfId) });
        }catch (Exception e) {
            Log.e(TAG, "[judgeGeofenceSector] Exception error: " + e.getMessage());
            return ret;
        }

        ArrayList<String> statusList = new ArrayList<String>();
        while(cursor.moveToNext()) {
            String status = cursor.getString(cursor.getColumnIndex("status"));
            statusList.add(status);
        }
        cursor.close();

        switch (statusList.size())
        {
            case 0:
                ret = false;
                break;
            case 1:
                break;
            default:
                int exitStatusCount = 0;
                int enterStatusCount = 0;
                boolean result = true;
                // Every link's status must be non-null, because equals is called on it.
                for(String status : statusList) {
                    if(isContact) {
                        ICLogManager.d(TAG, "[judgeGeofenceSector] " + wfId + "_접촉 : " + status);
                        if(status.equals("ENTER"))
                            enterStatusCount++;
                        // The continue skips the result = false below while fewer than two ENTER
                        // statuses have been seen. The count never goes down, so once it reaches
                        // two, every later pass also clears result.
                        if(enterStatusCount < 2)
                            continue;
                    } else {
                        ICLogManager.d(TAG, "[judgeGeofenceSector] " + wfId + "_이탈 : " + status);

                        if(status.equals("EXIT")) {
                            exitStatusCount++;
                        } else if(status.equals("ENTER")) {
                            enterStatusCount++;
                        }
                    }
                    // In the non-contact branch nothing skips this line, so result is false after
                    // the first pass; the test after the loop makes the real decision.
                    result = false;
                }
                // Breaking out leaves ret at its starting value true for the all-exit case;
                // otherwise ret takes result.
                if(!isContact && exitStatusCount > 0 && enterStatusCount == 0)
                    break;
                ret = result;
        }
        ICLogManager.d(TAG, "[judgeGeofenceSector] status size : " + statusList.size());
        return ret;
    }

    /**
     * Adds one beacon reading to the log table with send_status 0. time_stamp comes from the
     * column default, the local time at insert. Returns the row id from SQLiteDatabase.insert, -1
     * when that call reports a failure, or 0 when an exception is caught here.
     */
    public long insertBeaconLogData(LogBeaconData logbeaconData, int callInterval){
        long count = 0;

        ContentValues values = new ContentValues();
        values.put("uuid", logbeaconData.getUuid());
        values.put("major", logbeaconData.getMajor());
        values.put("minor", logbeaconData.getMinor());
        // A signal of 0 is stored as -999 and any other value as given, so -72 stays -72.
        int signal = (logbeaconData.getSignal() == 0) ? -999 : logbeaconData.getSignal();
        values.put("signal", signal);
        values.put("txpower", logbeaconData.getTxPower());
        values.put("send_status", 0);

        try{
            count = db.insert("log", null, values);
        }catch (Exception e) {
            Log.e(TAG, "[insertBeaconLogData] exception error: " + e.getMessage());
        }
        if(ICSettings.DEBUGMODE)
            getBeaconLogTableInfo();

        ICLogManager.d(TAG, "[insertBeaconLogData] count: " + count);
        return count;
    }

    /**
     * Adds one location reading to geofence_log with send_status 0. Each number is written as a
     * quoted literal, which the DOUBLE columns' REAL affinity turns back into a number. The
     * reading's time is divided by 1000 with integer division, so 1234567 becomes 1234. SQLite's
     * datetime with unixepoch and localtime then makes it local YYYY-MM-DD HH:MM:SS text.
     * geofence_log has no unique key, so OR REPLACE never replaces and each call adds a row;
     * location must be non-null.
     */
    public void insertGeofenceLogData(Location location, int callInterval){
        String sql;

        sql = "INSERT OR REPLACE INTO geofence_log ( " +
                "latitude, longitude, altitude, accuracy, speed, bearing, time_stamp, send_status ) values ( '"
                + location.getLatitude()+ "', '"
                + location.getLongitude() + "', '"
                + location.getAltitude() + "', '"
                + location.getAccuracy() + "', '"
                + location.getSpeed() + "', '"
                + location.getBearing() + "', "
                + " datetime("
                + (location.getTime() / 1000)
                + ", 'unixepoch', 'localtime')"
                + ", '0'"
                + " )";

        try{
            //set insert db
            db.execSQL(sql);
        }catch (Exception e) {
            Log.e(TAG, "[insertGeofenceLogData] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getGeofenceLogTableInfo();
    }

    /**
     * Follows the geofence log layout. rssi and frequency go in as quoted literals that the INT
     * affinity converts, and the connection flag is stored as 1 or 0. The timestamp is treated as
     * milliseconds and becomes local datetime text. wifi_log has no unique key, so each call adds
     * a row.
     */
    public void insertWifiLogData(WifiDataInfo info, int callInterval){
        String sql;

        // bssid and ssid are bound so quotes inside an SSID cannot break the statement
        sql = "INSERT OR REPLACE INTO wifi_log ( " +
                "bssid, ssid, signal, frequency, connection_status, time_stamp, send_status ) values ( "
                + "?, "
                + "?, '"
                + info.getRssi() + "', '"
                + info.getFrequency() + "', '"
                + ((info.isConnectionStatus()) ? 1 : 0) + "',"
                + " datetime("
                + (info.getTimeStamp() / 1000)
                + ", 'unixepoch', 'localtime'),"
                + " '" + 0 + "'"
                + " )";

        // String.valueOf turns a null bssid or ssid into the text null rather than SQL NULL.
        try{
            //set insert db
            db.execSQL(sql, new Object[] { String.valueOf(info.getBssid()), String.valueOf(info.getSsid()) });
        }catch (Exception e) {
            Log.e(TAG, "[insertWifiLogData] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getWifiLogTableInfo();
    }

    /**
     * Deletes every beacon log row, whether its send_status is 0 or 1.
     */
    public void clearBeaconLogTable() {
        try{
            db.execSQL("DELETE FROM log");
        } catch(Exception e) {
            Log.e(TAG, "[clearBeaconLogTable] Exception error");
        }

        if(ICSettings.DEBUGMODE)
            getBeaconLogTableInfo();
    }

    /**
     * Deletes every geofence_log row, whatever its send_status.
     */
    public void clearGeofenceLogTable() {
        try{
            db.execSQL("DELETE FROM geofence_log");
        } catch(Exception e) {
            Log.e(TAG, "[clearGeofenceLogTable] Exception error");
        }

        if(ICSettings.DEBUGMODE)
            getGeofenceLogTableInfo();
    }

    /**
     * Deletes every wifi_log row, whatever its send_status.
     */
    public void clearWifiLogTable() {
        try{
            db.execSQL("DELETE FROM wifi_log");
        } catch(Exception e) {
            Log.e(TAG, "[clearWifiLogTable] Exception error");
        }

        if(ICSettings.DEBUGMODE)
            getWifiLogTableInfo();
    }

    /**
     * Sets send_status to 1 on every beacon log row, which is the state getBeaconLogList reads.
     * Rows added after this call stay at 0 until the next call. Returns true even when the update
     * fails.
     */
    public boolean updateBeaconLogStatus() {
        String sql;

        sql = "" +
                "update log SET send_status = 1"
        ;

        try{
            db.execSQL(sql);
        }catch (Exception e) {
            Log.e(TAG, "[updateBeaconlogStatus] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getBeaconLogTableInfo();

        return true;
    }

    /**
     * Sets every geofence_log row to 1, the state getGeofenceLogList reads; it returns true even
     * on failure.
     */
    public boolean updateGeofenceLogStatus() {
        String sql;

        sql = "" +
                "update geofence_log SET send_status = 1"
        ;

        try{
            db.execSQL(sql);
        }catch (Exception e) {
            Log.e(TAG, "[updateBeaconlogStatus] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getGeofenceLogTableInfo();

        return true;
    }

    /**
     * Sets every wifi_log row to 1, the state getWifiLogList reads; it returns true even on
     * failure.
     */
    public boolean updateWifiLogStatus() {
        String sql;

        sql = "" +
                "update wifi_log SET send_status = 1"
        ;

        try{
            db.execSQL(sql);
        }catch (Exception e) {
            Log.e(TAG, "[updateBeaconlogStatus] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getWifiLogTableInfo();

        return true;
    }

    /**
     * Gives one entry per beacon from the rows already set to 1. l2 finds each beacon's latest
     * time_stamp and l1 the strongest signal for each beacon and timestamp; the join keeps the
     * strongest signal at the latest time. Beacons suspended in the beacon table are dropped from
     * that part and added by the UNION ALL with the current local time and their beacon-table
     * rssi. Rows t1 -70, t2 -80 and t2 -65 for one beacon give one entry at t2 with -65.
     */
    public ArrayList<LogBeaconData> getBeaconLogList(){
        Cursor cursor = null;
        // In both subqueries txpower is a bare column beside max(), which SQLite takes from the
        // row holding the maximum, and the join requires the two txpower values to agree. The
        // log's time_stamp text has a fixed YYYY-MM-DD HH:MM:SS layout, so max on it picks the
        // latest time. Suspended beacons are added even if they have no log rows at all.
        String sql = "" +
                "SELECT l2.uuid, l2.major, l2.minor, l2.time_stamp, l1.signal, l2.txpower " +
                "from ( " +
                    "select uuid, major, minor, time_stamp, max(signal) as signal, txpower " +
                    "from log where send_status = 1 group by uuid, major, minor, time_stamp " +
                ") l1 join ( " +
                    "select uuid, major, minor, max(time_stamp) as time_stamp, txpower " +
                    "from log where send_status = 1 group by uuid, major, minor " +
                ") l2 " +
                "on l2.uuid = l1.uuid and l2.major = l1.major and l2.minor = l1.minor " +
                "and l2.time_stamp = l1.time_stamp and l2.txpower = l1.txpower " +
                "where not exists( " +
                    "select uuid, major, minor, time_stamp, rssi as signal, txpower " +
                    "from beacon where uuid = l2.uuid and major = l2.major and minor = l2.minor and txpower = l2.txpower and is_suspend = '1' ) " +
                "union all " +
                "select b.uuid, b.major, b.minor, datetime(CURRENT_TIMESTAMP, 'localtime') as time_stamp, b.rssi as signal, b.txpower " +
                "from beacon b where b.is_suspend = '1'";

        try{
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e(TAG, "[getBeaconLogList] Exception error: " + e.getMessage());

            // A query failure returns an empty list.
            return new ArrayList<LogBeaconData>();
        }

        ArrayList<LogBeaconData> logDataList = new ArrayList<LogBeaconData>();
        while(cursor.moveToNext())
        {
            LogBeaconData beacons = new LogBeaconData();

            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            // major and minor are read as numbers, whether a row came from the log table's CHAR
            // columns or the beacon table's INT columns.
            int major = cursor.getInt(cursor.getColumnIndex("major"));
            int minor = cursor.getInt(cursor.getColumnIndex("minor"));
            int signal = cursor.getInt(cursor.getColumnIndex("signal"));
            int txPower = cursor.getInt(cursor.getColumnIndex("txpower"));

            beacons.setTimeStamp(timeStamp);
            beacons.setUuid(uuid);
            beacons.setMajor(major);
            beacons.setMinor(minor);
            beacons.setSignal(signal);
            beacons.setTxPower(txPower);

            logDataList.add(beacons);
        }

        ICLogManager.v(TAG, "[getBeaconLogList] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getBeaconLogList] list Size : " + logDataList.size());

        for(LogBeaconData data : logDataList) {
            ICLogManager.d(TAG, "[getBeaconLogList] " + data.toString());
        }
        ICLogManager.v(TAG, "[getBeaconLogList] -------------------------------------------------------------------");

        cursor.close();

        return logDataList;
    }

    /**
     * Reads only rows set to 1 by updateGeofenceLogStatus; rows still at 0 wait for the next call
     * to it. The accuracy column fills the horizontal accuracy field. Returns an empty list when
     * the query fails.
     */
    public ArrayList<LogGeofenceData> getGeofenceLogList() {
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("SELECT * FROM geofence_log where send_status = 1", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getGeofenceLogList] Exception error: " + e.getMessage());
            return new ArrayList<LogGeofenceData>();
        }

        ArrayList<LogGeofenceData> list = new ArrayList<LogGeofenceData>();
        while(cursor.moveToNext()) {
            LogGeofenceData geofence = new LogGeofenceData();

            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
            double accuracy = cursor.getDouble(cursor.getColumnIndex("accuracy"));
            double speed = cursor.getDouble(cursor.getColumnIndex("speed"));
            double bearing = cursor.getDouble(cursor.getColumnIndex("bearing"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));

            geofence.setLatitude(latitude);
            geofence.setLongitude(longitude);
            geofence.setAltitude(altitude);
            geofence.setHorizontalAccuracy(accuracy);
            geofence.setSpeed(speed);
            geofence.setBearing(bearing);
            geofence.setTimeStamp(timeStamp);

            list.add(geofence);
        }

        ICLogManager.v(TAG, "[getGeofenceLogList] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getGeofenceLogList] latitude   longitude   altitude" + "\t  " + "accuracy   speed   bearing   time_stamp");
        for(LogGeofenceData data : list) {
            double latitude = data.getLatitude();
            double longitude = data.getLongitude();
            double altitude = data.getAltitude();
            double horizontalAccuracy = data.getHorizontalAccuracy();
            double speed = data.getSpeed();
            double bearing = data.getBearing();
            String timeStamp = data.getTimeStamp();

            ICLogManager.d(TAG, "[getGeofenceLogList] " + latitude + " " + longitude
                    + " " + altitude + " " + horizontalAccuracy + " " + speed + " " + bearing + " " + timeStamp);

        }
        ICLogManager.v(TAG, "[getGeofenceLogList] -------------------------------------------------------------------");

        cursor.close();

        return list;
    }

    /**
     * Reads only wifi_log rows set to 1 by updateWifiLogStatus. A connection_status of 1 reads as
     * true and any other value as false. Returns an empty list when the query fails.
     */
    public ArrayList<LogWifiData> getWifiLogList() {
        Cursor cursor = null;

        try{
            cursor = db.rawQuery("SELECT * FROM wifi_log where send_status = 1", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getWifiLogList] Exception error: " + e.getMessage());
            return new ArrayList<LogWifiData>();
        }

        ArrayList<LogWifiData> list = new ArrayList<LogWifiData>();
        while(cursor.moveToNext()) {
            LogWifiData wifi = new LogWifiData();

            String bssid = cursor.getString(cursor.getColumnIndex("bssid"));
            String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
            int signal = cursor.getInt(cursor.getColumnIndex("signal"));
            int frequency = cursor.getInt(cursor.getColumnIndex("frequency"));
            int connectionStatus = cursor.getInt(cursor.getColumnIndex("connection_status"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));

            wifi.setBssid(bssid);
            wifi.setSsid(ssid);
            wifi.setSignal(signal);
            wifi.setFrequency(frequency);
            // Turns the stored integer back into a boolean; 1 gives true and anything else false.
            wifi.setConnectionStatus((connectionStatus == 1) ? true : false);
            wifi.setTimeStamp(timeStamp);

            list.add(wifi);
        }

        ICLogManager.v(TAG, "[getWifiLogList] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getWifiLogList] bssid   ssid   signal   frequency   connection_status   time_stamp");
        for(LogWifiData wifiLogData : list) {
            String bssid = wifiLogData.getBssid();
            String ssid = wifiLogData.getSsid();
            int signal = wifiLogData.getSignal();
            int frequency = wifiLogData.getFrequency();
            boolean connectionStatus = wifiLogData.isConnectionStatus();
            String timeStamp = wifiLogData.getTimeStamp();

            ICLogManager.d(TAG, "[getWifiLogList] " + bssid + " " +ssid + " " + signal + " " + frequency + " " + connectionStatus + " " + timeStamp);
        }
        ICLogManager.v(TAG, "[getWifiLogList] -------------------------------------------------------------------");

        cursor.close();

        return list;
    }

    /*
     * Return a workflow holding the account id linked to the beacon with the strongest rssi
     */
    public Workflow getWorkflowAccountId() {
        // Returns a Workflow holding only the account id of the link whose beacon has the highest
        // rssi across all links. The inner joins also require a wf row. Returns null when no link
        // matches or the query fails. With equal top rssi values SQLite returns one of them in no
        // defined order.
        Cursor cursor = null;
        final String QUERY = "SELECT wbi.account_id "
                + "FROM wf_intersection wbi JOIN beacon b ON b.unique_id = wbi.beacon_id JOIN wf w ON w.wf_id = wbi.wf_id "
                + "ORDER BY b.rssi desc limit 1";

        try {
            cursor = db.rawQuery(QUERY, null);
        } catch (Exception e) {
            Log.e(TAG, "[getWorkflowAccountId] Exception error: " + e.getMessage());
            return null;
        }

        ArrayList<Workflow> filterWorkflowList = new ArrayList<Workflow>();
        while(cursor.moveToNext())
        {
            // Add workflows in the list.
            Workflow workflow = new Workflow();

            workflow.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));

            filterWorkflowList.add(workflow);
        }
        cursor.close();

        // LIMIT 1 means the list holds at most one entry.
        if(filterWorkflowList.size() > 0)
            return filterWorkflowList.get(0);
        else
            return null;
    }

    /*
     * Return workflow info of a given uniqueId after extracting all workflow and beacon information based on beacon rssi
     */
    public ArrayList<Workflow> getWorkflowInfoList(String uniqueId, long timeStamp, ENUM_TRIGGER_TYPE type){
        // For one beacon key, returns one row for each workflow linked to that beacon. Each row
        // describes the workflow's strongest non-suspended beacon of the given trigger type and
        // the ENTER, EXIT or OTHER status its rssi gives against the workflow's thresholds.
        // uniqueId must be non-null, because it is uppercased outside the try. A failed query
        // returns an empty list.
        Cursor cursor = null;
        // r1 ranks each non-suspended link of the trigger type within its workflow as 1 plus the
        // number of beacons joined to that workflow with a strictly higher rssi, suspended ones
        // included. Rank 1 keeps the strongest, and equal rssi values give several rank-1 rows.
        // The outer query starts from the given beacon's links, joins that workflow's rank-1 row
        // as g, and GROUP BY g.wf_id keeps one row per workflow. With thresholds -70 and -85, rssi
        // -65 gives ENTER, -90 gives EXIT and -80 gives OTHER.
        final String QUERY = "SELECT g.wf_id, " +
                "			w.status, " +
                "			w.wf_status, " +
                "			w.wf_type, " +
                "			w.signal_strength, " +
                "			w.signal_wait_time, " +
                "			w.break_signal_strength, " +
                "			w.break_signal_wait_time, " +
                "			w.start_task_id, " +
                "			w.exit_task_id, " +
                "			g.account_id, " +
                "			w.wf_division, " +
                "			g.uuid, g.major, g.minor, " +
                "			g.rssi, " +
                "			CASE WHEN(g.rssi >= w.signal_strength) THEN 'ENTER' " +
                "			WHEN(g.rssi <= w.break_signal_strength) THEN 'EXIT' " +
                "			ELSE 'OTHER' END as detectedStatus, " +
                "			g.status as beforeStatus " +
                "FROM wf_intersection wbi " +
                "	LEFT OUTER JOIN " +
                "		(select r1.wf_id, r1.uuid, r1.major, r1.minor, r1.rssi, r1.account_id, r1.status " +
                "			from( " +
                "				SELECT w.wf_id, " +
                "				b.uuid, b.major, b.minor, " +
                "				b.rssi as rssi, " +
                "				wbi.account_id, " +
                "				wbi.status, " +
                "					(select 1+count(1) from wf_intersection wbi1 " +
                "					join beacon b1 on b1.unique_id = wbi1.beacon_id " +
                "					join wf w1 on w1.wf_id = wbi1.wf_id " +
                "					where w1.wf_id= w.wf_id and b1.rssi> b.rssi) as rank " +
                "				FROM wf_intersection wbi " +
                "				JOIN beacon b " +
                "				ON b.unique_id = wbi.beacon_id " +
                "				JOIN wf w ON w.wf_id = wbi.wf_id " +
                "			WHERE b.is_suspend = 0 and wbi.trigger_type = '" + type + "' order by b.rssi desc) r1 " +
                "		where r1.rank = 1) as g " +
                "ON wbi.wf_id = g.wf_id " +
                "LEFT OUTER JOIN wf w " +
                "ON wbi.wf_id = w.wf_id " +
                "WHERE wbi.beacon_id = ? " +
                "GROUP BY g.wf_id " +
                "ORDER BY CASE WHEN g.rssi >= w.signal_strength THEN ABS(w.signal_strength - g.rssi) " +
                "WHEN g.rssi < w.break_signal_strength THEN ABS(w.break_signal_strength - g.rssi) ELSE g.rssi END desc ";
        // Rows are sorted, largest key first, by the margin past the entry threshold when ENTER,
        // the margin below the exit threshold when rssi is strictly below it, and raw rssi
        // otherwise. Entry -70 with rssi -60 gives key 10; exit -85 with rssi -95 gives 10; rssi
        // -80 between them gives -80. The argument is uppercased to match the keys
        // insertWorkflowInfo stores.
        final String[] queryArgs = new String[] { uniqueId.toUpperCase() };

        try {
            cursor = db.rawQuery(QUERY, queryArgs);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getWorkflowInfoList] Exception error: " + e.getMessage());

            return new ArrayList<Workflow>();
        }

        ArrayList<Workflow> filterWorkflowList = new ArrayList<Workflow>();
        while(cursor.moveToNext())
        {
            // Add workflows in the list.
            Workflow workflow = new Workflow();
            // The uppercased argument is stored here, not the strongest beacon's key, so uniqueId
            // and the uuid, major and minor below can describe different beacons.
            workflow.setUniqueId(uniqueId.toUpperCase());

            workflow.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
            workflow.setMajor(cursor.getString(cursor.getColumnIndex("major")));
            workflow.setMinor(cursor.getString(cursor.getColumnIndex("minor")));

            // wf_id comes from g, so it is null when the workflow has no rank-1 beacon. All such
            // workflows fall into one NULL group and show detectedStatus OTHER, because
            // comparisons with NULL are never true.
            workflow.setWfId(cursor.getString(cursor.getColumnIndex("wf_id")));
            workflow.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            workflow.setWfStatus(cursor.getString(cursor.getColumnIndex("wf_status")));
            workflow.setWfType(cursor.getString(cursor.getColumnIndex("wf_type")));
            workflow.setSignalStrength(cursor.getInt(cursor.getColumnIndex("signal_strength")));
            workflow.setSignalWaitTime(cursor.getInt(cursor.getColumnIndex("signal_wait_time")));
            workflow.setBreakSignalStrength(cursor.getInt(cursor.getColumnIndex("break_signal_strength")));
            workflow.setBreakSignalWaitTime(cursor.getInt(cursor.getColumnIndex("break_signal_wait_time")));
            workflow.setStartTaskId(cursor.getString(cursor.getColumnIndex("start_task_id")));
            workflow.setExitTaskId(cursor.getString(cursor.getColumnIndex("exit_task_id")));
            workflow.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
            workflow.setWfDivision(cursor.getString(cursor.getColumnIndex("wf_division")));

            workflow.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));
            // The timestamp is the caller's argument, not the beacon row's own time_stamp.
            workflow.setTimeStamp(timeStamp);
            workflow.setDetectedStatus(cursor.getString(cursor.getColumnIndex("detectedStatus")));
            // beforeStatus is the stored link status of the strongest beacon, read before any
            // update from this result.
            workflow.setBeforeStatus(cursor.getString(cursor.getColumnIndex("beforeStatus")));
            workflow.setTriggerType(type);

            filterWorkflowList.add(workflow);

            ICLogManager.d(TAG, "[getWorkflowInfoList] triggerType = " + workflow.getTriggerType()
                    + ", wf_id = " + workflow.getWfId()
                    + ", dectected status = " + workflow.getDetectedStatus() + ", uuid = " + workflow.getUuid() + ", major = " + workflow.getMajor() + ", minor = " + workflow.getMinor()
                    + ", rssi = " + workflow.getRssi() + ", timeStamp = " + workflow.getTimeStamp()
                    + ", 진입기준 = " + workflow.getSignalStrength() + ", 이탈기준 = " + workflow.getBreakSignalStrength());
        }	// while (cursor)

        ICLogManager.d(TAG, "[getWorkflowInfoList] list.size = " + filterWorkflowList.size());

        cursor.close();

        return filterWorkflowList;
    }

    /**
     * Insert one beacon data info into the beacon table.
     */
    public long insertBeaconTableForSignalInfo(final BeaconDataInfo info){
        // Inserts a new beacon signal row with is_suspend 0. major and minor are parsed with
        // Integer.parseInt before the try, so a null or non-numeric value throws
        // NumberFormatException to the caller. unique_id is the primary key, so a beacon already
        // present makes insert report failure and return -1; known beacons go through
        // updateBeaconTableForSignalInfo. unique_id must use the uppercase uuid, major and minor
        // form stored in wf_intersection.
        long count = 0;

        ContentValues values = new ContentValues();
        values.put("unique_id", info.getUniqueId());
        values.put("uuid", info.getUuid());
        values.put("major", Integer.parseInt(info.getMajor()));
        values.put("minor", Integer.parseInt(info.getMinor()));
        values.put("rssi", info.getRssi());
        values.put("txpower", info.getTxPower());
        values.put("distance", info.getDistance());
        values.put("time_stamp", info.getTimeStamp());
        values.put("is_suspend", 0);

        try{
            count = db.insert("beacon", null, values);
        }catch (Exception e) {
            Log.e(TAG, "[insertBeaconTableForSignalInfo] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getBeaconTableInfo(db);

        ICLogManager.d(TAG, "[insertBeaconTableForSignalInfo] count: " + count);
        return count;
    }

    /**
     * Update the signal of one beacon in the beacon table and clear its suspend flag.
     */
    public int updateBeaconTableForSignalInfo(final String uniqueId, final int rssi, final long timeStamp) {
        // Returns the number of rows changed: 1 when the unique_id exists, 0 when none matches, so
        // a 0 means the beacon has no row yet. Setting is_suspend back to 0 brings the beacon back
        // into getWorkflowInfoList's ranking and takes it out of getBeaconLogList's suspended
        // part.
        int count = 0;

        ContentValues values = new ContentValues();
        values.put("rssi", rssi);
        values.put("time_stamp", timeStamp);
        values.put("is_suspend", 0);

        try{
            // The key is bound and compared as exact text, so letter case must match the stored
            // unique_id.
            count = db.update("beacon", values, "unique_id=?", new String[]{uniqueId});
        } catch (Exception e) {
            Log.e(TAG, "[updateBeaconTableForSignalInfo] exception error: " + e.getMessage());
        }
        if(ICSettings.DEBUGMODE)
            getBeaconTableInfo(db);

        ICLogManager.d(TAG, "[updateBeaconTableForSignalInfo] count: " + count);
        return count;
    }

    /**
     * Marks every beacon row as suspended. Rows later touched by updateBeaconTableForSignalInfo,
     * or newly inserted, go back to 0, so the rows still at 1 are beacons not updated since this
     * call. getWorkflowInfoList leaves them out of its ranking, and getBeaconLogList reports them
     * with the current time. Returns true even when the update fails.
     */
    public boolean updateBeaconSuspendStatus() {
        String sql;

        sql = "" +
                "update beacon set is_suspend = 1"
        ;

        try{
            db.execSQL(sql);
        }catch (Exception e) {
            Log.e(TAG, "[updateSuspendStatus] exception error: " + e.getMessage());
        }

        return true;
    }

    /**
     * Insert or update one workflow data into the workflow table and location data info in the location table.
     * @param dto WorkflowResponseDTO class which parsed location info from server
     */
    public boolean insertOrUpdateWorkflowInfoLocation(final WorkflowResponseDTO dto) {
        // Writes geofence workflows: each wf row, each new location with its shape, and each new
        // link in wf_intersection. Nothing runs in a transaction. A failed lookup query returns
        // false at once and leaves rows already written in place, while failed writes are only
        // logged. Returns true otherwise.
        ArrayList<String> intersectionWFIdList = new ArrayList<String>();
        ArrayList<String> locationIdList = new ArrayList<String>();
        for(int wfInfoCount = 0; wfInfoCount < dto.getWfInfo().size(); wfInfoCount++) {
            intersectionWFIdList.add(dto.getWfInfo().get(wfInfoCount).getWfId());

            //set workflow data from local instance
            String sql = "INSERT OR REPLACE INTO wf ( " +
                    "wf_id, status, wf_status, wf_type, signal_strength, signal_wait_time, break_signal_strength, break_signal_wait_time, " +
                    "start_task_id, exit_task_id, wf_division ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
            // INSERT OR REPLACE overwrites any row with the same wf_id, so unlike
            // insertWorkflowInfo a known workflow is reset to READY here. The two task ids are
            // bound as they are.
            Object[] wfBindArgs = new Object[] {
                    String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfId()),
                    ENUM_WORKFLOW_STATUS.READY.toString(),
                    String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfStatus()),
                    String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfType()),
                    dto.getWfInfo().get(wfInfoCount).getSignalStrength(),
                    dto.getWfInfo().get(wfInfoCount).getSignalWaitTime(),
                    dto.getWfInfo().get(wfInfoCount).getBreakSignalStrength(),
                    dto.getWfInfo().get(wfInfoCount).getBreakSignalWaitTime(),
                    // A missing task id is bound as SQL NULL.
                    dto.getWfInfo().get(wfInfoCount).getStartTaskId(),
                    dto.getWfInfo().get(wfInfoCount).getExitTaskId(),
                    String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfDivision())
            };
            try{
                db.execSQL(sql, wfBindArgs);
            }catch(Exception e){
                Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
            }

            // dto.getWfInfo() and each workflow's location list must be non-null, because size()
            // is called on them outside any try.
            for(int locationCount = 0; locationCount < dto.getWfInfo().get(wfInfoCount).getLocations().size(); locationCount++) {
                locationIdList.add(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId());

                // check to exist same location id in location table
                String existingLocationId = null;
                // A location id that already exists is skipped entirely, so new coordinates or
                // vertices for a known id are not written; only a new id gets a location row.
                String duplicateSql = "SELECT location_id FROM location WHERE location_id = ?";
                String[] duplicateArgs = new String[] { String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId()) };
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(duplicateSql, duplicateArgs);
                } catch (Exception e) {
                    Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
                    return false;
                }
                // location_id is the primary key, so at most one row comes back.
                while (cursor.moveToNext()) {
                    existingLocationId = cursor.getString(cursor.getColumnIndex("location_id"));
                }
                cursor.close();

                // A missing row, or a row whose location_id reads as empty text, counts as a new
                // location.
                if (existingLocationId == null || existingLocationId.length() <= 0) {
                    // location insert
                    String type = ICUtils.nullCheck(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getType());
                    // Only RADIAL and POLYGONAL get a location row. Any other type, as returned by
                    // ICUtils.nullCheck, writes nothing here, but the link below is still created.
                    if (type.equals("RADIAL")) {
                        // A radial location keeps its centre and radius in its own row.
                        String locationSql =
                                "INSERT OR REPLACE INTO location ( location_id, type, latitude, longitude, radius ) values ( ?, ?, ?, ?, ? )";
                        Object[] locationArgs = new Object[] {
                                String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId()),
                                String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getType()),
                                dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLat(),
                                dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLng(),
                                dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getRadius()
                        };
                        try {
                            db.execSQL(locationSql, locationArgs);
                        } catch (Exception e) {
                            Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
                        }
                    } else if (type.equals("POLYGONAL")) {

                        // A polygonal location row stores only id and type; latitude, longitude
                        // and radius stay NULL, and the vertices go into polygon.
                        String locationSql =
                                "INSERT OR REPLACE INTO location ( location_id, type ) values ( ?, ? )";
                        Object[] locationArgs = new Object[] {
                                String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId()),
                                String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getType())
                        };
                        try {
                            db.execSQL(locationSql, locationArgs);
                        } catch (Exception e) {
                            Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
                        }

                        // getLat and getLng hold comma-separated lists that are split into
                        // vertices: lat 1.5,2.5,3.5 with lng 4.5,5.5,6.5 gives three polygon rows
                        // with sequence 0, 1 and 2. Both strings must be non-null. lngArray needs
                        // at least as many entries as latArray, because lngArray.get runs outside
                        // the try; extra lng entries are ignored.
                        ArrayList<String> latArray = new ArrayList<>(Arrays.asList(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLat().split(",")));
                        ArrayList<String> lngArray = new ArrayList<>(Arrays.asList(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLng().split(",")));

                        // polygon has no unique key, and these rows are written only when the
                        // location id is new, so repeated calls do not add the same vertices
                        // again.
                        for(int arrayCount = 0; arrayCount < latArray.size(); arrayCount++) {
                            String polygonSql = "" +
                                    "INSERT OR REPLACE INTO polygon ( location_id, sequence, latitude, longitude ) values ( ?, ?, ?, ? )";
                            // sequence is bound as the integer index and each coordinate as the
                            // text piece from the split, which the CHAR columns keep as text.
                            Object[] polygonArgs = new Object[] {
                                    String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId()),
                                    arrayCount,
                                    latArray.get(arrayCount),
                                    lngArray.get(arrayCount)
                            };
                            try {
                                db.execSQL(polygonSql, polygonArgs);
                            } catch (Exception e) {
                                Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
                            }
                        }
                    }
                }

                // check to wf_intersection
                String existingIntersectionId = null;
                // The lookup includes account_id, but the table is unique only on wf_id and
                // beacon_id. If the same workflow and location are already linked under another
                // account, the lookup finds nothing, and the INSERT OR REPLACE below replaces that
                // row with the new account and status UNKNOWN.
                String duplicateIntersectionSql = "SELECT beacon_id FROM wf_intersection WHERE beacon_id = ? and wf_id = ? and account_id = ?";
                String[] duplicateIntersectionArgs = new String[] {
                        String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId()),
                        String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfId()),
                        String.valueOf(dto.getWfInfo().get(wfInfoCount).getAccountId())
                };
                Cursor cursorIntersection = null;
                try {
                    cursorIntersection = db.rawQuery(duplicateIntersectionSql, duplicateIntersectionArgs);
                } catch (Exception e) {
                    Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
                    return false;
                }
                while (cursorIntersection.moveToNext()) {
                    existingIntersectionId = cursorIntersection.getString(cursorIntersection.getColumnIndex("beacon_id"));
                }
                cursorIntersection.close();

                // A link that already exists for this account keeps its stored status.
                if (existingIntersectionId == null || existingIntersectionId.length() == 0) {
                    //set location wf_intersection data
                    String intersectionSql =
                            "INSERT OR REPLACE INTO wf_intersection ( " +
                                    "wf_id, beacon_id, status, trigger_type, account_id ) values ( ?, ?, '"
                                    + ENUM_DEVICE_STATUS.UNKNOWN + "', '"
                                    + ENUM_TRIGGER_TYPE.GEOFENCE + "', ? )";
                    // For geofence links, the location id is stored in beacon_id.
                    Object[] intersectionArgs = new Object[] {
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getWfId()),
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getLocations().get(locationCount).getLocationId()),
                            String.valueOf(dto.getWfInfo().get(wfInfoCount).getAccountId())
                    };
                    try {
                        db.execSQL(intersectionSql, intersectionArgs);
                    } catch (Exception e) {
                        Log.e(TAG, "[insertOrUpdateWorkflowInfoLocation] exception error: " + e.getMessage());
                    }
                }
            }
        }

        // In debug mode, dumps the wf, location and polygon tables after all workflows are
        // written.
        if(ICSettings.DEBUGMODE) {
            getWorkflowTableInfo(db);
            getLocationTableInfo(db);
            getPolygonTableInfo(db);
        }
        return true;
    }

    /**
     * Lists every GEOFENCE link with its workflow and location fields. Both joins are LEFT OUTER,
     * so a link with no location or wf row still appears, with those fields NULL in the row.
     * Polygonal locations carry NULL latitude, longitude and radius; their vertices come from
     * getPolygonLocationInfo. Returns an empty list when the query fails.
     */
    public ArrayList<Workflow> getWorkflowLocationInfoList(){
        Cursor cursor = null;
        String sql = "SELECT l.type as location_type, w.wf_id, w.status, w.wf_status, w.wf_type, " +
                "w.start_task_id, w.exit_task_id, wbi.account_id, l.latitude, l.longitude, l.radius, " +
                "wbi.beacon_id, l.location_id, w.signal_wait_time, w.break_signal_wait_time, w.signal_strength, w.break_signal_strength, w.wf_division " +
                "FROM wf_intersection wbi LEFT OUTER JOIN location l ON l.location_id = wbi.beacon_id LEFT OUTER JOIN wf w ON w.wf_id = wbi.wf_id " +
                "WHERE wbi.trigger_type = '" + ENUM_TRIGGER_TYPE.GEOFENCE + "' "
                ;

        try{
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            Log.e(TAG, "[getWorkflowLocationInfoList] Exception error: " + e.getMessage());
            return new ArrayList<Workflow>();
        }

        ArrayList<Workflow> locationList = new ArrayList<Workflow>();
        while(cursor.moveToNext()){
            Workflow location = new Workflow();

            String wfId = cursor.getString(cursor.getColumnIndex("wf_id"));
            String status = cursor.getString(cursor.getColumnIndex("status"));
            String wfStatus = cursor.getString(cursor.getColumnIndex("wf_status"));
            String wfType = cursor.getString(cursor.getColumnIndex("wf_type"));
            String startTaskId = cursor.getString(cursor.getColumnIndex("start_task_id"));
            String exitTaskId = cursor.getString(cursor.getColumnIndex("exit_task_id"));
            String accountId = cursor.getString(cursor.getColumnIndex("account_id"));
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            int radius = cursor.getInt(cursor.getColumnIndex("radius"));
            String beaconId = cursor.getString(cursor.getColumnIndex("beacon_id"));
            String locationId = cursor.getString(cursor.getColumnIndex("location_id"));
            int signalWaitTime = cursor.getInt(cursor.getColumnIndex("signal_wait_time"));
            int breakSignalWaitTime = cursor.getInt(cursor.getColumnIndex("break_signal_wait_time"));
            String locationType = cursor.getString(cursor.getColumnIndex("location_type"));
            int signalStrength = cursor.getInt(cursor.getColumnIndex("signal_strength"));
            int breakSignalStrength = cursor.getInt(cursor.getColumnIndex("break_signal_strength"));
            String wfDivision = cursor.getString(cursor.getColumnIndex("wf_division"));

            location.setWfId(wfId);
            location.setStatus(status);
            location.setWfStatus(wfStatus);
            location.setWfType(wfType);
            location.setStartTaskId(startTaskId);
            location.setExitTaskId(exitTaskId);
            location.setAccountId(accountId);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setRadius(radius);
            // The link's beacon_id, which holds the location id for geofence links, is stored as
            // the unique id.
            location.setUniqueId(beaconId);
            location.setLocationId(locationId);
            location.setSignalWaitTime(signalWaitTime);
            location.setBreakSignalWaitTime(breakSignalWaitTime);
            location.setLocationType(locationType);
            location.setSignalStrength(signalStrength);
            location.setBreakSignalStrength(breakSignalStrength);
            location.setWfDivision(wfDivision);
            // Every entry is labelled GEOFENCE, matching the WHERE filter.
            location.setTriggerType(ENUM_TRIGGER_TYPE.GEOFENCE);

            locationList.add(location);
        }
        cursor.close();

        return locationList;
    }

    /**
     * Returns the vertices of one polygonal location as stored by
     * insertOrUpdateWorkflowInfoLocation. The query has no ORDER BY, so the vertex order is
     * carried only by each entry's sequence value. The stored text coordinates are converted by
     * getDouble. Returns an empty list when there are no vertices or the query fails.
     */
    public ArrayList<LocationPolygon> getPolygonLocationInfo(String locationId) {
        Cursor cursor = null;
        String sql = "" +
                "SELECT location_id, sequence, latitude, longitude " +
                "FROM polygon WHERE location_id = ?"
                ;

        try {
            cursor = db.rawQuery(sql, new String[] { String.valueOf(locationId) });
        } catch (Exception e) {
            Log.e(TAG, "[getPolygonLocationInfo] Exception error: " + e.getMessage());
            return new ArrayList<LocationPolygon>();
        }

        ArrayList<LocationPolygon> polygonsList = new ArrayList<LocationPolygon>();
        while(cursor.moveToNext()){
            LocationPolygon polygon = new LocationPolygon();

            String polygonId = cursor.getString(cursor.getColumnIndex("location_id"));
            int polygonSequence = cursor.getInt(cursor.getColumnIndex("sequence"));
            double polygonLat = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double polygonLng = cursor.getDouble(cursor.getColumnIndex("longitude"));

            polygon.setLocationId(polygonId);
            polygon.setSequence(polygonSequence);
            polygon.setLatitude(polygonLat);
            polygon.setLongitude(polygonLng);

            polygonsList.add(polygon);
        }

        cursor.close();

        return polygonsList;
    }

    /**
     * Returns the stored status of the link between one device or location id and one workflow.
     * Returns an empty string when beaconId is null, no link exists or the query fails. LIMIT 0, 1
     * means offset 0 and one row; the table's unique key allows at most one such row anyway.
     */
    public String getBeforeGeofenceDetectedStatus(String beaconId, String wfId) {
        if(beaconId == null)
            return "";

        String status = "";
        Cursor cursor = null;
        String sql = "SELECT status "
                + "FROM wf_intersection "
                + "WHERE beacon_id = ? and wf_id = ?"
                + " LIMIT 0, 1";

        try {
            cursor = db.rawQuery(sql, new String[] { beaconId, String.valueOf(wfId) });
        } catch (Exception e) {
            Log.e(TAG, "[getBeforeGeofenceDetectedStatus] Exception error: " + e.getMessage());
            return status;
        }

        while(cursor.moveToNext())
        {
            // Keeps the value from the single row, if there is one.
            status = cursor.getString(cursor.getColumnIndex("status"));
        }
        cursor.close();

        return status;
    }

    /**
     * Insert one wifi data info into the wifi table.
     */
    public long insertWifiTableForSignalInfo(final WifiDataInfo info){
        // Inserts a new wifi signal row with is_suspend 0. bssid is the primary key, so an
        // existing bssid makes insert return -1; known ones go through
        // updateWifiTableForSignalInfo. The bssid is stored as given, while insertWorkflowInfo
        // lowercases it in wf_intersection, so it has to arrive lowercase for
        // getWorkflowInfoListWifi's join to match.
        long count = 0;

        ContentValues values = new ContentValues();
        values.put("bssid", info.getBssid());
        values.put("ssid", info.getSsid());
        values.put("rssi", info.getRssi());
        values.put("time_stamp", info.getTimeStamp());
        values.put("is_suspend", 0);

        try{
            count = db.insert("wifi", null, values);
        }catch (Exception e) {
            Log.e(TAG, "[insertWifiTableForSignalInfo] exception error: " + e.getMessage());
        }

        if(ICSettings.DEBUGMODE)
            getWifiTableInfo(db);

        ICLogManager.d(TAG, "[insertWifiTableForSignalInfo] count: " + count);
        return count;
    }

    /**
     * Update the signal of one wifi in the wifi table and clear its suspend flag.
     */
    public int updateWifiTableForSignalInfo(final String bssid, final int rssi, final long timeStamp) {
        // Returns 1 when the bssid has a row and 0 when none matches. The match is exact text,
        // letter case included, and is_suspend is set back to 0.
        int count = 0;

        ContentValues values = new ContentValues();
        values.put("rssi", rssi);
        values.put("time_stamp", timeStamp);
        values.put("is_suspend", 0);

        try{
            count = db.update("wifi", values, "bssid=?", new String[]{bssid});
        } catch (Exception e) {
            Log.e(TAG, "[updateWifiTableForSignalInfo] exception error: " + e.getMessage());
        }
        if(ICSettings.DEBUGMODE)
            getWifiTableInfo(db);

        ICLogManager.d(TAG, "[updateWifiTableForSignalInfo] count: " + count);
        return count;
    }

    /*
     * Return workflow info of a given bssid after extracting all workflow and wifi information based on wifi rssi
     */
    public ArrayList<Workflow> getWorkflowInfoListWifi(String bssid, long timeStamp, ENUM_TRIGGER_TYPE type){
        // Ranks wifi rows the same way getWorkflowInfoList ranks beacon rows, joining them by
        // bssid. This query has no GROUP BY and no ORDER BY, so equal top rssi values give several
        // rows for one workflow, in no defined order. The bssid is bound with no case change, and
        // a null becomes the text null, which matches nothing.
        ICLogManager.i(TAG, "[getWorkflowInfoListWifi]");

        Cursor cursor = null;
        // The ENTER, EXIT and OTHER rule is the same as for beacons: thresholds -60 and -80 with
        // rssi -75 give OTHER.
        final String QUERY = "SELECT g.wf_id, " +
                "			w.status, " +
                "			w.wf_status, " +
                "			w.wf_type, " +
                "			w.signal_strength, " +
                "			w.signal_wait_time, " +
                "			w.break_signal_strength, " +
                "			w.break_signal_wait_time, " +
                "			w.start_task_id, " +
                "			w.exit_task_id, " +
                "			g.account_id, " +
                "			w.wf_division, " +
                "			g.bssid, g.ssid, " +
                "			g.rssi, " +
                "			CASE WHEN(g.rssi >= w.signal_strength) THEN 'ENTER' " +
                "			WHEN(g.rssi <= w.break_signal_strength) THEN 'EXIT' " +
                "			ELSE 'OTHER' END as detectedStatus, " +
                "			g.status as beforeStatus " +
                "FROM wf_intersection wbi " +
                "	LEFT OUTER JOIN " +
                "		(select r1.wf_id, r1.bssid, r1.ssid, r1.rssi, r1.account_id, r1.status " +
                "			from( " +
                "				SELECT w.wf_id, " +
                "				b.bssid, b.ssid, " +
                "				b.rssi as rssi, " +
                "				wbi.account_id, " +
                "				wbi.status, " +
                "					(select 1+count(1) from wf_intersection wbi1 " +
                "					join wifi b1 on b1.bssid = wbi1.beacon_id " +
                "					join wf w1 on w1.wf_id = wbi1.wf_id " +
                "					where w1.wf_id= w.wf_id and b1.rssi> b.rssi) as rank " +
                "				FROM wf_intersection wbi " +
                "				JOIN wifi b " +
                "				ON b.bssid = wbi.beacon_id " +
                "				JOIN wf w ON w.wf_id = wbi.wf_id " +
                "			WHERE b.is_suspend = 0 and wbi.trigger_type = '" + type + "' order by b.rssi desc) r1 " +
                "		where r1.rank = 1) as g " +
                "ON wbi.wf_id = g.wf_id " +
                "LEFT OUTER JOIN wf w " +
                "ON wbi.wf_id = w.wf_id " +
                "WHERE wbi.beacon_id = ? ";

        try {
            cursor = db.rawQuery(QUERY, new String[] { String.valueOf(bssid) });
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getWorkflowInfoListWifi] Exception error: " + e.getMessage());

            return new ArrayList<Workflow>();
        }

        ArrayList<Workflow> filterWorkflowList = new ArrayList<Workflow>();
        while(cursor.moveToNext())
        {
            // Add workflows in the list.
            Workflow workflow = new Workflow();
            // The bssid argument becomes the unique id. The bssid and ssid below come from the
            // workflow's strongest wifi row and can differ from it.
            workflow.setUniqueId(bssid);

            workflow.setBssid(cursor.getString(cursor.getColumnIndex("bssid")));
            workflow.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));

            workflow.setWfId(cursor.getString(cursor.getColumnIndex("wf_id")));
            workflow.setStatus(cursor.getString(cursor.getColumnIndex("status")));
            workflow.setWfStatus(cursor.getString(cursor.getColumnIndex("wf_status")));
            workflow.setWfType(cursor.getString(cursor.getColumnIndex("wf_type")));
            workflow.setSignalStrength(cursor.getInt(cursor.getColumnIndex("signal_strength")));
            workflow.setSignalWaitTime(cursor.getInt(cursor.getColumnIndex("signal_wait_time")));
            workflow.setBreakSignalStrength(cursor.getInt(cursor.getColumnIndex("break_signal_strength")));
            workflow.setBreakSignalWaitTime(cursor.getInt(cursor.getColumnIndex("break_signal_wait_time")));
            workflow.setStartTaskId(cursor.getString(cursor.getColumnIndex("start_task_id")));
            workflow.setExitTaskId(cursor.getString(cursor.getColumnIndex("exit_task_id")));
            workflow.setAccountId(cursor.getString(cursor.getColumnIndex("account_id")));
            workflow.setWfDivision(cursor.getString(cursor.getColumnIndex("wf_division")));


            workflow.setRssi(cursor.getInt(cursor.getColumnIndex("rssi")));
            // The timestamp is the caller's argument, not the wifi row's own time_stamp.
            workflow.setTimeStamp(timeStamp);
            workflow.setDetectedStatus(cursor.getString(cursor.getColumnIndex("detectedStatus")));
            workflow.setBeforeStatus(cursor.getString(cursor.getColumnIndex("beforeStatus")));
            workflow.setTriggerType(type);

            filterWorkflowList.add(workflow);

            ICLogManager.d(TAG, "[getWorkflowInfoListWifi] wf_id = " + workflow.getWfId()
                    + ", dectected status = " + workflow.getDetectedStatus()
                    + ", bssid = " + workflow.getBssid() + ", ssid = " + workflow.getSsid()
                    + ", rssi = " + workflow.getRssi()
                    + ", 진입기준 = " + workflow.getSignalStrength() + ", 이탈기준 = " + workflow.getBreakSignalStrength());
        }	// while (cursor)

        ICLogManager.d(TAG, "[getWorkflowInfoListWifi] list.size = " + filterWorkflowList.size());

        cursor.close();

        return filterWorkflowList;
    }

    /**
     * Dumps the six cached tables to the debug log; the three log tables and preference are not
     * included.
     */
    public void getAllTableInfo(SQLiteDatabase db) {
        getWorkflowTableInfo(db);
        getIntersectionTableInfo(db);
        getBeaconTableInfo(db);
        getLocationTableInfo(db);
        getPolygonTableInfo(db);
        getWifiTableInfo(db);
    }

    /**
     * Logs the id, status, task ids and type of every workflow; a failed query ends the dump
     * silently apart from an error log.
     */
    public void getWorkflowTableInfo(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM wf", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getWorkflowTableInfo] Exception error: " + e.getMessage());
            return;
        }

        ICLogManager.d(TAG, "[getWorkflowTableInfo] wf_id   status   start_task_id   exit_task_id\t wf_type");

        while (cursor.moveToNext())
        {
            String wfId = cursor.getString(cursor.getColumnIndex("wf_id"));
            String StatusCode = cursor.getString(cursor.getColumnIndex("status"));
            String startTaskId = cursor.getString(cursor.getColumnIndex("start_task_id"));
            String exitTaskId = cursor.getString(cursor.getColumnIndex("exit_task_id"));
            String wfType = cursor.getString(cursor.getColumnIndex("wf_type"));

            ICLogManager.d(TAG, "[getWorkflowTableInfo] " + wfId + " " + StatusCode + " " + startTaskId + " " + exitTaskId + " " + wfType);
        }
        ICLogManager.d(TAG, "[getWorkflowTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Logs every link with its device id, status, account and trigger type.
     */
    public void getIntersectionTableInfo(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM wf_intersection", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getIntersectionTableInfo] Exception error: " + e.getMessage());
            return;
        }

        ICLogManager.d(TAG, "[getIntersectionTableInfo] wf_id   beacon_id   status\taccount_id\ttrigger_type");

        while (cursor.moveToNext())
        {
            String wfId = cursor.getString(cursor.getColumnIndex("wf_id"));
            String beaconId = cursor.getString(cursor.getColumnIndex("beacon_id"));
            String deviceStatus = cursor.getString(cursor.getColumnIndex("status"));
            String accountId = cursor.getString(cursor.getColumnIndex("account_id"));
            String triggerType = cursor.getString(cursor.getColumnIndex("trigger_type"));

            ICLogManager.d(TAG, "[getIntersectionTableInfo] " + wfId + " " + beaconId + " " + deviceStatus + " " + accountId + " " + triggerType);
        }
        ICLogManager.d(TAG, "[getIntersectionTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Reads every beacon column with getString, so numbers appear in the log as text.
     */
    public void getBeaconTableInfo(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM beacon", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getBeaconTableInfo] Exception error: " + e.getMessage());
            return;
        }

        ICLogManager.d(TAG, "[getBeaconTableInfo] unique_id   uuid   status   major   minor\t  rssi   txpower\ttime_stamp");

        while (cursor.moveToNext())
        {
            String uniqueId = cursor.getString(cursor.getColumnIndex("unique_id"));
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            String major = cursor.getString(cursor.getColumnIndex("major"));
            String minor = cursor.getString(cursor.getColumnIndex("minor"));
            String rssi = cursor.getString(cursor.getColumnIndex("rssi"));
            String txPower = cursor.getString(cursor.getColumnIndex("txpower"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));

            ICLogManager.d(TAG, "[getBeaconTableInfo] " + uniqueId + " " + uuid + " " + major + " " + minor + " " + rssi + " " + txPower + " " + timeStamp);
        }
        ICLogManager.d(TAG, "[getBeaconTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Logs every location row; polygonal rows show null coordinates and radius.
     */
    public void getLocationTableInfo(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM location", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getLocationTableInfo] Exception error: " + e.getMessage());
            return;
        }

        ICLogManager.d(TAG, "[getLocationTableInfo] location_id\ttype\tlatitude\tlongitude\tradius");

        while (cursor.moveToNext())
        {
            String locationId = cursor.getString(cursor.getColumnIndex("location_id"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));
            String radius = cursor.getString(cursor.getColumnIndex("radius"));

            ICLogManager.d(TAG, "[getLocationTableInfo] " + locationId + " " + type + " " + latitude + " " + longitude + " " + radius);
        }
        ICLogManager.d(TAG, "[getLocationTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Logs every stored vertex of every polygonal location.
     */
    public void getPolygonTableInfo(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM polygon", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getPolygonTableInfo] Exception error: " + e.getMessage());
            return;
        }

        ICLogManager.d(TAG, "[getPolygonTableInfo] location_id\tsequence\tlatitude\tlongitude");

        while (cursor.moveToNext())
        {
            String locationId = cursor.getString(cursor.getColumnIndex("location_id"));
            String sequence = cursor.getString(cursor.getColumnIndex("sequence"));
            String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
            String longitude = cursor.getString(cursor.getColumnIndex("longitude"));

            ICLogManager.d(TAG, "[getPolygonTableInfo] " + locationId + " " + sequence + " " + latitude + " " + longitude);
        }
        ICLogManager.d(TAG, "[getPolygonTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Logs every wifi signal row, including its is_suspend flag.
     */
    public void getWifiTableInfo(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM wifi", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getWifiTableInfo] Exception error: " + e.getMessage());
            return;
        }
        ICLogManager.v(TAG, "[getWifiTableInfo] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getWifiTableInfo] bssid   ssid   rssi   time_stamp   is_suspend");

        while (cursor.moveToNext()) {
            String bssid = cursor.getString(cursor.getColumnIndex("bssid"));
            String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
            String rssi = cursor.getString(cursor.getColumnIndex("rssi"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));
            String isSuspend = cursor.getString(cursor.getColumnIndex("is_suspend"));

            ICLogManager.d(TAG, "[getWifiTableInfo] " + bssid + " " + ssid + " " + rssi + " " + timeStamp + " " + isSuspend);
        }
        ICLogManager.v(TAG, "[getWifiTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Logs every beacon log row with its send_status. Unlike the table dumps above, it reads the
     * static db field rather than taking a parameter.
     */
    public void getBeaconLogTableInfo() {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM log", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getBeaconLogTableInfo] Exception error: " + e.getMessage());
            return;
        }
        ICLogManager.v(TAG, "[getBeaconLogTableInfo] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getBeaconLogTableInfo] uuid   major   minor\t  signal   time_stamp   send_status");

        while (cursor.moveToNext())
        {
            String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            String major = cursor.getString(cursor.getColumnIndex("major"));
            String minor = cursor.getString(cursor.getColumnIndex("minor"));
            String signal = cursor.getString(cursor.getColumnIndex("signal"));
            String txpower = cursor.getString(cursor.getColumnIndex("txpower"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));
            int send_status = cursor.getInt(cursor.getColumnIndex("send_status"));

            ICLogManager.d(TAG, "[getBeaconLogTableInfo] " + uuid + " " + major + " " + minor + " " + signal + " " + txpower + " " + timeStamp + "    " + send_status);
        }
        ICLogManager.v(TAG, "[getBeaconLogTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Logs every geofence_log row, reading the numbers with getDouble.
     */
    public void getGeofenceLogTableInfo() {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM geofence_log", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getGeofenceLogTableInfo] Exception error: " + e.getMessage());
            return;
        }
        ICLogManager.v(TAG, "[getGeofenceLogTableInfo] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getGeofenceLogTableInfo] latitude   longitude   altitude\t  accuracy   speed   bearing   time_stamp   send_status");

        while (cursor.moveToNext())
        {
            double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
            double altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
            double accuracy = cursor.getDouble(cursor.getColumnIndex("accuracy"));
            double speed = cursor.getDouble(cursor.getColumnIndex("speed"));
            double bearing = cursor.getDouble(cursor.getColumnIndex("bearing"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));
            int send_status = cursor.getInt(cursor.getColumnIndex("send_status"));

            ICLogManager.d(TAG, "[getGeofenceLogTableInfo] " + latitude + " " + longitude + " " + altitude + " " + accuracy + " " + speed + " " + bearing + " " + timeStamp + "    " + send_status);
        }
        ICLogManager.v(TAG, "[getGeofenceLogTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * Private, and called only from insertWifiLogData, clearWifiLogTable and updateWifiLogStatus
     * when DEBUGMODE is on.
     */
    private void getWifiLogTableInfo() {
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM wifi_log", null);
        } catch (Exception e) {
            ICLogManager.e(TAG, "[getWifiLogTableInfo] Exception error: " + e.getMessage());
            return;
        }
        ICLogManager.v(TAG, "[getWifiLogTableInfo] -------------------------------------------------------------------");
        ICLogManager.d(TAG, "[getWifiLogTableInfo] bssid   ssid   signal   frequency   connection_status   time_stamp   send_status");

        while (cursor.moveToNext())
        {
            String bssid = cursor.getString(cursor.getColumnIndex("bssid"));
            String ssid = cursor.getString(cursor.getColumnIndex("ssid"));
            String signal = cursor.getString(cursor.getColumnIndex("signal"));
            String frequency = cursor.getString(cursor.getColumnIndex("frequency"));
            int connectionStatus = cursor.getInt(cursor.getColumnIndex("connection_status"));
            String timeStamp = cursor.getString(cursor.getColumnIndex("time_stamp"));
            int send_status = cursor.getInt(cursor.getColumnIndex("send_status"));

            ICLogManager.d(TAG, "[getWifiLogTableInfo] " + bssid + " " + ssid + " " + signal + " " + frequency + " " + connectionStatus + " " + timeStamp + "    " + send_status);
        }
        ICLogManager.v(TAG, "[getWifiLogTableInfo] -------------------------------------------------------------------");
        cursor.close();
    }

    /**
     * wf_id is the primary key, which is what makes insertWorkflowInfo's OR IGNORE keep an
     * existing workflow and insertOrUpdateWorkflowInfoLocation's OR REPLACE overwrite it. SQLite
     * does not enforce the lengths in CHAR(10) or VARCHAR(50), so longer text is stored whole.
     */
    private String CreateTableWorkflow(){
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS wf ( ";
        SQLSTR += "wf_id VARCHAR(32) PRIMARY KEY, ";
        SQLSTR += "status CHAR(10), ";
        SQLSTR += "wf_status VARCHAR(50), ";
        SQLSTR += "wf_type VARCHAR(50), ";
        SQLSTR += "signal_strength INT(20), ";
        SQLSTR += "signal_wait_time INT(20), ";
        SQLSTR += "break_signal_strength INT(20), ";
        SQLSTR += "break_signal_wait_time INT(20), ";
        SQLSTR += "start_task_id VARCHAR(32), ";
        SQLSTR += "exit_task_id VARCHAR(32), ";
        SQLSTR += "wf_division VARCHAR(50), ";
        SQLSTR += "beforeStatus CHAR(10) ";
        SQLSTR += ") ";

        return SQLSTR;
    }

    /**
     * UNIQUE(wf_id, beacon_id) ON CONFLICT REPLACE lets a plain INSERT or INSERT OR REPLACE
     * overwrite an existing link, while the INSERT OR IGNORE statements in insertWorkflowInfo
     * override the clause and keep the old row. There is no primary key, so one device can link to
     * many workflows and one workflow to many devices.
     */
    private String CreateTableWfIntersection(){
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS wf_intersection ( ";
        SQLSTR += "trigger_type CHAR(24), ";										/* trigger type : geofence, beacon, wifi */
        SQLSTR += "wf_id VARCHAR(32), ";												/* workflow id */
        SQLSTR += "beacon_id CHAR(60), ";											/* unique id : beacon(uuid+major+minor), wifi(bssid), geofence(locationId) */
        SQLSTR += "status CHAR(24), ";
        SQLSTR += "account_id VARCHAR(32), ";
        SQLSTR += "UNIQUE(wf_id, beacon_id) ON CONFLICT REPLACE ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * unique_id is the primary key, so each beacon key has at most one signal row.
     * getBeaconLogList compares these INT major and minor columns with the log table's CHAR ones;
     * SQLite applies numeric affinity to the text side, so '42' equals 42.
     */
    private String CreateTableBeacon(){
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS beacon ( ";
        SQLSTR += "unique_id CHAR(60) PRIMARY KEY, ";
        SQLSTR += "uuid CHAR(48), ";
        SQLSTR += "major INT(20), ";
        SQLSTR += "minor INT(20), ";
        SQLSTR += "rssi INT(20), ";
        SQLSTR += "txpower INT(20), ";
        SQLSTR += "distance DOUBLE(20), ";
        // LONG matches none of SQLite's affinity keywords, so the column gets NUMERIC affinity and
        // stores whole numbers as integers.
        SQLSTR += "time_stamp LONG(32), ";
        // getBeaconLogList compares this column with the text '1'; the column's INT affinity
        // converts that literal before comparing, so it matches rows storing 1.
        SQLSTR += "is_suspend INT(1) ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * location_id is the primary key, so each location has at most one row, which is what the
     * existence check in insertOrUpdateWorkflowInfoLocation looks for.
     */
    private String CreateTableLocation() {
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS location ( ";
        SQLSTR += "location_id VARCHAR(32) PRIMARY KEY, ";
        SQLSTR += "type VARCHAR(32), ";
        SQLSTR += "latitude DOUBLE, ";
        SQLSTR += "longitude DOUBLE, ";
        SQLSTR += "radius INT(11) ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * No key: there is one row per vertex with location_id repeated, and sequence gives the order.
     * The CHAR coordinate columns have TEXT affinity, so the split pieces are kept as text.
     */
    private String CreateTablePolygon() {
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS polygon ( ";
        SQLSTR += "location_id VARCHAR(32), ";
        SQLSTR += "sequence INT, ";
        SQLSTR += "latitude CHAR, ";
        SQLSTR += "longitude CHAR ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * bssid is the primary key, so each access point has at most one signal row; the VARCHAR(32)
     * length on ssid is not enforced.
     */
    private String CreateTableWifi(){
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS wifi ( ";
        SQLSTR += "bssid VARCHAR(32) PRIMARY KEY, ";
        SQLSTR += "ssid VARCHAR(32), ";
        SQLSTR += "rssi INT(20), ";
        SQLSTR += "time_stamp LONG(32), ";
        SQLSTR += "is_suspend INT(1) ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * time_stamp defaults to local time as YYYY-MM-DD HH:MM:SS text, which sorts in time order, so
     * max(time_stamp) in getBeaconLogList picks the latest reading.
     */
    private String CreateTableBeaconLog() {
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS log ( ";
        SQLSTR += "time_stamp DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP, 'localtime')), ";
        SQLSTR += "uuid CHAR(48), ";
        SQLSTR += "major CHAR(20), ";
        SQLSTR += "minor CHAR(20), ";
        SQLSTR += "signal INT(20), ";
        SQLSTR += "txpower INT(20), ";
        SQLSTR += "send_status INT(1) ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * time_stamp has no default; insertGeofenceLogData supplies it through datetime().
     */
    private String CreateTableGeofenceLog(){
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS geofence_log ( ";
        SQLSTR += "time_stamp DATETIME, ";
        SQLSTR += "latitude DOUBLE, ";
        SQLSTR += "longitude DOUBLE, ";
        SQLSTR += "altitude DOUBLE, ";
        SQLSTR += "accuracy DOUBLE, ";
        SQLSTR += "speed DOUBLE, ";
        SQLSTR += "bearing DOUBLE, ";
        SQLSTR += "send_status INT(1) ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * time_stamp has no default; insertWifiLogData supplies it through datetime().
     */
    private String CreateTableWifiLog() {
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS wifi_log ( ";
        SQLSTR += "time_stamp DATETIME, ";
        SQLSTR += "bssid CHAR(50), ";
        SQLSTR += "ssid CHAR(50), ";
        SQLSTR += "signal INT(20), ";
        SQLSTR += "frequency INT(20), ";
        SQLSTR += "connection_status INT(1), ";
        SQLSTR += "send_status INT(1) ";
        SQLSTR += ") ";
        return SQLSTR;
    }

    /**
     * apiKey is the primary key, so there is one row per distinct key. SQLite ignores the declared
     * lengths, so the JSON stored in the VARCHAR(32) list columns can be any length, and the
     * INT(0) flag columns hold normal integers.
     */
    private String CreateTablePreference(){
        String SQLSTR = "";
        SQLSTR += "CREATE TABLE IF NOT EXISTS preference ( ";
        SQLSTR += "beaconSignalTimeout INT(20), ";
        SQLSTR += "logBufferSize INT(20), ";
        SQLSTR += "logInterval INT(20), ";
        SQLSTR += "networkTimeout INT(20), ";
        SQLSTR += "networkRetry INT(20), ";
        SQLSTR += "networkRetryInterval INT(20), ";
        SQLSTR += "normBufferSize INT(20), ";
        SQLSTR += "sendWaitTime INT(20), ";
        SQLSTR += "geofenceLimitSize INT(20), ";
        SQLSTR += "serviceCallInterval INT(20), ";
        SQLSTR += "wifiTimeout INT(20), ";
        SQLSTR += "wifiWFExpiredDate INT(20), ";
        SQLSTR += "beaconScanInterval DOUBLE(20), ";
        SQLSTR += "beaconIdleInterval DOUBLE(20), ";
        SQLSTR += "beaconRegionExitInterval DOUBLE(20), ";
        SQLSTR += "geofenceLimitDistance DOUBLE(20), ";
        SQLSTR += "geofenceAccuracyDistance DOUBLE(20), ";
        SQLSTR += "geofenceAccuracyFlag INT(0), ";
        SQLSTR += "sendLogFlag INT(0), ";
        SQLSTR += "activeBeaconFlag INT(0), ";
        SQLSTR += "activeGeofenceFlag INT(0), ";
        SQLSTR += "activeWifiFlag INT(0), ";
        SQLSTR += "activeUltraSonicFlag INT(0), ";
        SQLSTR += "manufacturerList VARCHAR(32), ";
        SQLSTR += "wifiMatchSsidList VARCHAR(32), ";
        SQLSTR += "apiKey VARCHAR(32) PRIMARY KEY, ";
        SQLSTR += "sdkversion CHAR(24), ";
        SQLSTR += "sdkoncreatetime LONG(32), ";
        SQLSTR += "isReRequestPreference INT(0) ";
        SQLSTR += ") ";
        return SQLSTR;
    }
}

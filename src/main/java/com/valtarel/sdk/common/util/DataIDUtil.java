/*
 * Stores and looks up string identifiers in the TasDatabase data-id table, and each record written
 * here carries the same string as both key and value. addDBID inserts a value only when no row
 * under that key already holds it, while getDBIDExist compares only the first row returned for a
 * key.
 */
package com.valtarel.sdk.common.util;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.valtarel.sdk.bean.DataID;
import com.valtarel.sdk.database.TasDatabase;

public class DataIDUtil {

    /**
     * Duplicates are detected by value: rows are fetched by key and scanned for a matching value,
     * so a key that has rows but none equal to the value still gets a new insert.
     */
    public static void addDBID(Context ctx, String dataValue) {
         TasDatabase db = TasDatabase.getInstance(ctx);

         if( db.countDataIdByKey(dataValue) > 0) {
             Cursor c = db.getDataIdByKey(dataValue);
             DataID data;
             boolean exists = false;
             // Rewinding before the loop lets moveToNext visit the first row as well.
             c.moveToPosition(-1);
             while (c.moveToNext()) {
                 data = new DataID(c);
                 if(dataValue.equals(data.value)) {
                     exists = true;
                     break;
                 }
             }
             if (!exists) {
                 DataID dataRecord = new DataID();
                 dataRecord.key = dataValue;
                 dataRecord.value = dataValue;
                 db.insertDataId(dataRecord);
             }
             // Only this branch opens a cursor; the count-zero branch inserts directly.
             c.close();
         } else {
             DataID dataRecord = new DataID();
             dataRecord.key = dataValue;
             dataRecord.value = dataValue;
             db.insertDataId(dataRecord);
         }
    }

    /**
     * Only the first row for the key is compared, so true means that row's value equals strId; a
     * null cursor, or any exception or error while reading, gives false.
     */
    public static boolean getDBIDExist(Context ctx, String strId) {
        boolean exists = false;
        TasDatabase db = TasDatabase.getInstance(ctx);
        Cursor c = db.getDataIdByKey(strId);
        DataID data;
        if(c == null) {
           Log.e("DataKeyUtil", "getDBKey: Cursor null");
           return false;
        }

        try {
            c.moveToFirst();
            data = new DataID(c);

            if(strId.equals(data.value)) {
                exists = true;
            }
        } catch (Exception e) {
            c.close();
            return false;
        } catch (Throwable e) {
            c.close();
            return false;
        }
        c.close();
        return exists;
    }
}

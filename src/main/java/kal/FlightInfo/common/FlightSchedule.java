/*
 * Turns a JSON text holding a "schedule" array into a list of KalSchedule objects, copying and
 * logging four string fields from each element, and hands the list back through a getter.
 */
package kal.FlightInfo.common;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import kal.FlightInfo.common.util.LogControl;
import kal.FlightInfo.entities.KalSchedule;

public class FlightSchedule {

    private static final String TAG = FlightSchedule.class.getSimpleName();

    /**
     * Null until setSchedules first runs; each later call replaces it with a fresh list rather
     * than appending to the old one.
     */
    private List<KalSchedule> kalSchedules;
    private Context context;

    public FlightSchedule(Context context) {
        this.context = context;
    }

    /**
     * <pre>
     *  {
     *     "schedule": [
     *          {
     *              "SUBJECT": "...",
     *              "START_DT": "...",
     *              "END_DT": "...",
     *              "DESCRIPTION": "..."
     *          }
     *     ]
     *  }
     * </pre>
     *
     */
    public void setSchedules(String result) {
        // Both casts assume the shape shown above: the text must be a JSON object whose "schedule"
        // member is an array of objects, and an empty array yields an empty list.
        JsonObject json = (JsonObject) new JsonParser().parse(result);
        JsonArray array = (JsonArray) json.get("schedule");

        kalSchedules = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {

            JsonObject sch = (JsonObject) array.get(i);

            // Every element must carry all four keys, because a missing key makes get return null
            // and getAsString then throws.
            LogControl.i(TAG, sch.get("SUBJECT").getAsString());
            LogControl.i(TAG, sch.get("START_DT").getAsString());
            LogControl.i(TAG, sch.get("END_DT").getAsString());
            LogControl.i(TAG, sch.get("DESCRIPTION").getAsString());

            KalSchedule sc = new KalSchedule();
            sc.setSubject(sch.get("SUBJECT").getAsString());
            sc.setStartdt(sch.get("START_DT").getAsString());
            sc.setEnddt(sch.get("END_DT").getAsString());
            sc.setDesc(sch.get("DESCRIPTION").getAsString());

            kalSchedules.add(sc);

        }
    }


    public List<KalSchedule> getKalSchedules() {
        return kalSchedules;
    }

}

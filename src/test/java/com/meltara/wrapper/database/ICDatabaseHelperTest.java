/*
 * Tests of the SDK database helper, fed with workflow rules that Gson parses from the server's
 * JSON form. One test stores a geofence workflow that carries no task ids and reads it back. The
 * other stores a beacon workflow with enter and exit signal thresholds, records a beacon and a run
 * of RSSI readings, and reads the detected status the helper derives for each reading.
 */
package com.meltara.wrapper.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.meltara.SdkTestBase;
import com.meltara.wrapper.bean.BeaconDataInfo;
import com.meltara.wrapper.bean.ENUM_TRIGGER_TYPE;
import com.meltara.wrapper.bean.Workflow;
import com.meltara.wrapper.bean.WorkflowResponseDTO;

import org.junit.Before;
import org.junit.Test;

public class ICDatabaseHelperTest extends SdkTestBase {

    private ICDatabaseHelper db;

    @Before
    public void open() {
        db = ICDatabaseHelper.getInstance(app);
    }

    /** Workflow rules as the server sends them. */
    private static WorkflowResponseDTO rules(String json) {
        // Gson's fromJson parses leniently, which is why the single-quoted JSON in these tests is
        // accepted.
        return new Gson().fromJson(json, WorkflowResponseDTO.class);
    }

    @Test
    public void aGeofenceWorkflowWithoutTaskIdsIsStoredWithoutThem() {
        db.insertOrUpdateWorkflowInfoLocation(rules("{'wfInfo': [{'wfId': 'G1', 'wfDivision': 'ANYWHERE',"
                + " 'locations': [{'locationId': 'L1', 'type': 'RADIAL', 'lat': '37.5', 'lng': '127.0', 'radius': 100}]}]}"));

        // After the round trip, absent task ids stay null rather than becoming empty strings.
        Workflow stored = db.getWorkflowLocationInfoList().get(0);
        assertEquals("G1", stored.getWfId());
        assertNull(stored.getStartTaskId());
        assertNull(stored.getExitTaskId());
    }

    /**
     * Records one reading for the beacon ABCD12 at the current time, then reads the status of the
     * first matching workflow at that same time.
     */
    private String statusAt(int rssi) {
        long now = System.currentTimeMillis();
        db.updateBeaconTableForSignalInfo("ABCD12", rssi, now);
        return db.getWorkflowInfoList("ABCD12", now, ENUM_TRIGGER_TYPE.BEACON).get(0).getDetectedStatus();
    }

    @Test
    public void aBeaconsRssiAgainstTheWorkflowsThresholdsIsEnterExitOrNeither() {
        // W1 counts as entered at -70 or stronger and as exited at -90 or weaker.
        db.insertWorkflowInfo(rules("{'wfInfo': [{'wfId': 'W1', 'startTaskId': 'T1', 'signalStrength': -70,"
                + " 'breakSignalStrength': -90, 'beacons': [{'uuid': 'abcd', 'major': '1', 'minor': '2'}]}]}"), ENUM_TRIGGER_TYPE.BEACON);
        BeaconDataInfo beacon = new BeaconDataInfo();
        beacon.setUniqueId("ABCD12");
        beacon.setUuid("ABCD");
        beacon.setMajor("1");
        beacon.setMinor("2");
        db.insertBeaconTableForSignalInfo(beacon);

        // Both -65 and -70 reach the enter threshold of -70, so both are ENTER; a reading exactly
        // on the threshold counts as inside.
        assertEquals("ENTER", statusAt(-65));
        assertEquals("ENTER", statusAt(-70));
        // -80 lies between -70 and -90 and meets neither threshold, so it is OTHER; -90 meets the
        // exit threshold exactly and is EXIT.
        assertEquals("OTHER", statusAt(-80));
        assertEquals("EXIT", statusAt(-90));
    }
}

package com.quariro.mobile.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {

    /**
     * A guide on a portrait 1080x1920 screen showing a 16:9 preview lands turned a quarter on a
     * landscape 4:3 picture, whose strips above and below the preview's field are skipped.
     */
    @Test
    public void displayRoiMapsOntoTheTurnedPicture() {
        Rect onPicture = CommonUtils.convertDisplayROIToPictureROI(new Point(1080, 1920), new Point(1920, 1080),
                new Point(4000, 3000), new Rect(108, 600, 972, 1284));
        assertEquals(new Rect(1250, 600, 2675, 2400), onPicture);
    }
}

package com.meltara.workflow;

import com.meltara.wrapper.bean.LocationPolygon;

import java.util.ArrayList;

public class ICPointInPolygon {

    /**
     * Ray casting on flat lat/lon. The ray runs toward increasing longitude.
     */
    public static boolean pointInPolygon(final ArrayList<LocationPolygon> list, final double longitude, final double latitude)
    {
        // A point is in a polygon if a line from the point to infinity crosses
        // the polygon an odd number of times
        boolean odd = false;
        // For each consecutive pair of vertices
        int i;
        int j;
        byte polygonArcNum = 3;
        int numPoly = list.size();
        // Fewer than three vertices enclose no area, so the point counts as outside.
        if (numPoly < polygonArcNum) {
            return false;
        }

        // j starts at the last vertex so the closing edge, last to first, is tested too.
        for (i = 0, j = numPoly - 1; i < numPoly; j = i++)
        {

            // The < / >= split counts a vertex on the ray's latitude for only one edge and skips
            // horizontal edges, so the divisor is never zero.
            LocationPolygon poly1 = list.get(i);
            LocationPolygon poly2 = list.get(j);

            // If a line from the point into infinity crosses this edge
            if (((poly1.getLatitude() < latitude && poly2.getLatitude() >= latitude) || (poly2.getLatitude() < latitude && poly1.getLatitude() >= latitude)) &&
                    (poly1.getLongitude() + (latitude - poly1.getLatitude()) / (poly2.getLatitude() - poly1.getLatitude()) * (poly2.getLongitude() - poly1.getLongitude()) >= longitude)) {
                // Invert odd
                odd = !odd;
            }
        }
        return odd;
    }
}

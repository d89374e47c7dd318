/*
 * Finds the shortest geodesic distance from a point to the closed outline given by a list of
 * vertices in degrees. minimumDistance visits each edge, including the one from the last vertex
 * back to the first, finds the edge's nearest point by a flat projection in degree space using
 * PTPLength, and measures the distance to that point with RealDistance. The smallest result is
 * returned and nothing is kept between calls.
 */
package com.meltara.workflow;

import com.meltara.wrapper.bean.LocationPolygon;

import java.util.ArrayList;

public class ICPointToLineDistance {

    @SuppressWarnings("unused")
    private static ArrayList<LocationPolygon> mGeofenceList;
    private static final double e = 0.996647189328169;
    private static final double PI = 0.017453292519943295;  // == Math.PI / 180;
    private static final double EarthRadius = 6356752.3142;

    /**
     * An empty list throws IndexOutOfBoundsException at the first get; a one-vertex list pairs the
     * vertex with itself and returns the distance to it.
     */
    public static double minimumDistance(final ArrayList<LocationPolygon> geofences, final double latitude, final double longitude)
    {
        double distance;
        double min = 0;
        // first makes the first edge's distance the starting minimum, so min is never left at its
        // initial 0.
        boolean first = true;

        // stop starts at the last vertex and becomes the current vertex at the end of each pass,
        // so each pass handles the edge from the previous vertex to this one.
        LocationPolygon stop = geofences.get(geofences.size() - 1);
        for (final LocationPolygon polygon : geofences) {
            final LocationPolygon start = polygon;
            final double len = PTPLength(start, stop);
            // A zero-length edge, from a repeated vertex, has no direction and would make the
            // division by len fail, so the distance is taken to the vertex itself.
            if (len == 0) {
                distance = RealDistance(latitude, longitude, start.getLatitude(), start.getLongitude());
            } else {
                final double Dot = (latitude - start.getLatitude())
                        * (stop.getLatitude() - start.getLatitude())
                        + (longitude - start.getLongitude())
                        * (stop.getLongitude() - start.getLongitude());
                // r is how far, in degrees, the point projects along the edge from start: below 0
                // it lies before start, above len past stop. Example with (latitude, longitude):
                // start (0,0), stop (0,2), point (1,1) gives len 2, Dot 2, r 1, t 0.5, foot (0,1).
                final double r = Dot / len;
                if (r < 0) {
                    distance = RealDistance(latitude, longitude, start.getLatitude(), start.getLongitude());

                } else if (r > len) {
                    distance = RealDistance(latitude, longitude, stop.getLatitude(), stop.getLongitude());

                } else {
                    // The foot of the perpendicular, r / len of the way along the edge.
                    final double t = r / len;
                    distance = RealDistance(latitude, longitude,
                            start.getLatitude() + t * (stop.getLatitude() - start.getLatitude()),
                            start.getLongitude() + t * (stop.getLongitude() - start.getLongitude()));
                }
            }
            if (first || distance < min) {
                min = distance;
                first = false;
            }
            stop = polygon;
        }
        return min;
    }

    /**
     * Plain Euclidean length in degrees, weighting latitude and longitude alike; it only drives
     * the projection, never the returned distance.
     */
    private static double PTPLength(final LocationPolygon p1, final LocationPolygon p2)
    {
        return Math.sqrt(Math.pow(p2.getLatitude() - p1.getLatitude(), 2)
                + Math.pow(p2.getLongitude() - p1.getLongitude(), 2));
    }

    // Vincenty's inverse formula: iterates the longitude difference on the auxiliary sphere (at most 20 times)
    private static double RealDistance(final double lat1, final double lon1, final double lat2, final double lon2)
    {
        // Inputs are degrees; multiplying by PI converts them to radians before the latitudes are
        // mapped onto the auxiliary sphere.
        final double thetaS = Math.atan(Math.tan(lat1 * PI) * e);
        final double thetaF = Math.atan(e * Math.tan(lat2 * PI));
        final double cosThetaS = Math.cos(thetaS);
        final double cosThetaF = Math.cos(thetaF);
        final double sinThetaS = Math.sin(thetaS);
        final double sinThetaF = Math.sin(thetaF);
        final double cosThetaSF = cosThetaS * cosThetaF;
        final double sinThetaSF = sinThetaS * sinThetaF;

        double lambda = PI * lon2 - lon1 * PI;
        // Each new lambda is built from this original longitude difference plus a correction, not
        // from the previous lambda.
        final double first_lambda = lambda;
        double A = 0.0;
        double sigma = 0.0;
        double deltaSigma = 0.0;

        // If 20 passes end without converging, the values from the last pass are used as they are.
        for (int i = 0; i < 20; i++) {
            final double cosLambda = Math.cos(lambda);
            final double sinLambda = Math.sin(lambda);
            final double q = cosThetaF * sinLambda;
            final double r = cosThetaS * sinThetaF - sinThetaS * cosThetaF * cosLambda;
            final double sinSigma = Math.sqrt(q * q + r * r);
            final double cosSigma = cosLambda * cosThetaSF + sinThetaSF;
            sigma = Math.atan2(sinSigma, cosSigma);
            final double sinAlpha;
            // sinSigma is 0 when the two points coincide; setting sinAlpha to 0 avoids dividing by
            // zero.
            if (sinSigma == 0.0) {
                sinAlpha = 0.0;
            } else {
                sinAlpha = sinLambda * cosThetaSF / sinSigma;
            }
            final double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
            final double cos2SigmaM;
            // cosSqAlpha is 0 when sinAlpha is ±1, as for two points on the equator, so cos2SigmaM
            // is set to 0 instead of dividing.
            if (cosSqAlpha == 0.0) {
                cos2SigmaM = 0.0;
            } else {
                cos2SigmaM = cosSigma - sinThetaSF * 2.0 / cosSqAlpha;
            }
            final double uSq = 0.006739496756586903 * cosSqAlpha;
            A = uSq / 16384.0 * (((320.0 - 175.0 * uSq) * uSq + -768.0) * uSq + 4096.0) + 1.0;
            final double B = uSq / 1024.0 * (uSq * ((74.0 - 47.0 * uSq) * uSq + -128.0) + 256.0);
            final double C = 0.00020955066698943685 * cosSqAlpha * ((4.0 - cosSqAlpha * 3.0) * 0.0033528106718309896 + 4.0);
            final double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;
            deltaSigma = B * sinSigma * (cos2SigmaM + B / 4.0
                    * ((cos2SigmaMSq * 2.0 + -1.0) * cosSigma - B / 6.0 * cos2SigmaM * (sinSigma * 4.0 * sinSigma + -3.0) * (cos2SigmaMSq * 4.0 + -3.0)));
            final double lambdaNext = first_lambda + (1.0 - C) * 0.0033528106718309896 * sinAlpha
                    * (sigma + sinSigma * C * (cos2SigmaM + C * cosSigma * (2.0 * cos2SigmaM * cos2SigmaM + -1.0)));
            if (Math.abs((lambdaNext - lambda) / lambdaNext) < 1e-12) {
                break;
            }
            lambda = lambdaNext;
        }
        // A, sigma and deltaSigma come from the last pass run, whether it converged or hit the
        // limit.
        return EarthRadius * A * (sigma - deltaSigma);
    }

}

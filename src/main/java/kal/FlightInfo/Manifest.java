/*
 * Holds permission name strings as constants in a nested class.
 */
package Kal.FlightInfo;

/** 
  * Wrapper class for AndroidManifest.xml
  */
public final class Manifest { 
    public static final class permission { 
        /**
         * Value starts with a dot, without any package prefix.
         */
        public static final String C2D_MESSAGE=".permission.C2D_MESSAGE";
    } 
}

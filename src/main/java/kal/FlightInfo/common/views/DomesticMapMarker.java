/*
 * Holds one point on a map: x/y coordinates, a code, a display label and a label position given by
 * one of the POSITION constants, centre by default. It only stores these values; positioning and
 * drawing use them elsewhere.
 */
package kal.FlightInfo.common.views;

public class DomesticMapMarker {
    /**
     * Mutable public statics, not final: any code can reassign them, which would change the
     * five-argument constructor's default label position for all later markers.
     */
    public static int POSITION_LEFT = 1;
    public static int POSITION_CENTER = 2;
    public static int POSITION_RIGHT = 3;

    private float x;
    private float y;
    private String code;
    private String label;
    private int labelPostion;

    public DomesticMapMarker(float x, float y, String code, String label) {
        this(x, y, code, label, POSITION_CENTER);
    }

    /**
     * labelPostion is stored as given; nothing here checks that it is one of the POSITION
     * constants.
     */
    public DomesticMapMarker(float x, float y, String code, String label, int labelPostion) {
        this.x = x;
        this.y = y;
        this.code = code;
        this.label = label;
        this.labelPostion = labelPostion;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLabelPostion() {
        return labelPostion;
    }

    public void setLabelPostion(int labelPostion) {
        this.labelPostion = labelPostion;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

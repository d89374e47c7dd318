/*
 * Holds the default popup dialog's options in the inherited ConfigValues map, keyed by short
 * strings, with chained setters that return this object. Getters fall back when a key is absent:
 * false for flags, 0 for ints and null for strings, classes and actions. The IsSet methods report
 * only whether a key was ever written. Colour strings are stored as given and not parsed here, so
 * a bad colour only shows up wherever they are read.
 */
package com.valtarel.sdk.common.util;

/**
 * Look and buttons of the SDK's default popup dialog (the popup shown when the app gives no popup
 * layouts of its own). Colours are colour strings such as "#RRGGBB", sizes are sp.
 */
public class DefaultDialogConfig extends ConfigValues<DefaultDialogConfig> {

    public DefaultDialogConfig setCancellable(boolean v) { return put("cancellable", v); }
    public boolean isCancellable() { return bool("cancellable"); }
    public boolean isCancellableSet() { return has("cancellable"); }

    /**
     * The corner style is an int code whose meaning is not defined in this class. It reads as 0
     * when unset, so isCornerStyleSet tells unset apart from a style set to 0.
     */
    public DefaultDialogConfig setCornerStyle(int v) { return put("cornerStyle", v); }
    public int getCornerStyle() { return num("cornerStyle"); }
    public boolean isCornerStyleSet() { return has("cornerStyle"); }

    public DefaultDialogConfig setHasShadow(boolean v) { return put("hasShadow", v); }
    public boolean isHasShadow() { return bool("hasShadow"); }
    public boolean isHasShadowSet() { return has("hasShadow"); }

    public DefaultDialogConfig setDimOnOutside(boolean v) { return put("dimOnOutside", v); }
    public boolean isDimOnOutside() { return bool("dimOnOutside"); }
    public boolean isDimOnOutsideSet() { return has("dimOnOutside"); }

    public DefaultDialogConfig setHasTransition(boolean v) { return put("hasTransition", v); }
    public boolean isHasTransition() { return bool("hasTransition"); }
    public boolean isHasTransitionSet() { return has("hasTransition"); }

    public DefaultDialogConfig setShowOnLockScreen(boolean v) { return put("showOnLockScreen", v); }
    public boolean isShowOnLockScreen() { return bool("showOnLockScreen"); }
    public boolean isShowOnLockScreenSet() { return has("showOnLockScreen"); }

    /**
     * A null argument still counts as set, because put stores the key with a null value and has
     * then returns true, while getBackgroundColor returns null either way.
     */
    public DefaultDialogConfig setBackgroundColor(String v) { return put("backgroundColor", v); }
    public String getBackgroundColor() { return str("backgroundColor"); }
    public boolean isBackgroundColorSet() { return has("backgroundColor"); }

    public DefaultDialogConfig setTitleTextColor(String v) { return put("titleTextColor", v); }
    public String getTitleTextColor() { return str("titleTextColor"); }
    public boolean isTitleTextColorSet() { return has("titleTextColor"); }

    /**
     * Sizes are stored as Integer and read back through Number.intValue, so getTitleTextSize
     * returns 0 when the size was never set.
     */
    public DefaultDialogConfig setTitleTextSize(int v) { return put("titleTextSize", v); }
    public int getTitleTextSize() { return num("titleTextSize"); }
    public boolean isTitleTextSizeSet() { return has("titleTextSize"); }

    public DefaultDialogConfig setContentTextColor(String v) { return put("contentTextColor", v); }
    public String getContentTextColor() { return str("contentTextColor"); }
    public boolean isContentTextColorSet() { return has("contentTextColor"); }

    public DefaultDialogConfig setContentTextSize(int v) { return put("contentTextSize", v); }
    public int getContentTextSize() { return num("contentTextSize"); }
    public boolean isContentTextSizeSet() { return has("contentTextSize"); }

    /**
     * The left and right button keys are shortened ("leftTextColor", "leftBackground"), which
     * differ from the method names.
     */
    public DefaultDialogConfig setLeftButtonTextColor(String v) { return put("leftTextColor", v); }
    public String getLeftButtonTextColor() { return str("leftTextColor"); }
    public boolean isLeftButtonTextColorSet() { return has("leftTextColor"); }

    public DefaultDialogConfig setLeftButtonTextSize(int v) { return put("leftTextSize", v); }
    public int getLeftButtonTextSize() { return num("leftTextSize"); }
    public boolean isLeftButtonTextSizeSet() { return has("leftTextSize"); }

    public DefaultDialogConfig setLeftButtonBackgroundColor(String v) { return put("leftBackground", v); }
    public String getLeftButtonBackgroundColor() { return str("leftBackground"); }
    public boolean isLeftButtonBackgroundColorSet() { return has("leftBackground"); }

    public DefaultDialogConfig setRightButtonTextColor(String v) { return put("rightTextColor", v); }
    public String getRightButtonTextColor() { return str("rightTextColor"); }
    public boolean isRightButtonTextColorSet() { return has("rightTextColor"); }

    public DefaultDialogConfig setRightButtonTextSize(int v) { return put("rightTextSize", v); }
    public int getRightButtonTextSize() { return num("rightTextSize"); }
    public boolean isRightButtonTextSizeSet() { return has("rightTextSize"); }

    public DefaultDialogConfig setRightButtonBackgroundColor(String v) { return put("rightBackground", v); }
    public String getRightButtonBackgroundColor() { return str("rightBackground"); }
    public boolean isRightButtonBackgroundColorSet() { return has("rightBackground"); }

    /**
     * The button labels have no IsSet method, so a null from getLeftButtonText means either never
     * set or set to null.
     */
    public DefaultDialogConfig setLeftButtonText(String v) { return put("leftText", v); }
    public String getLeftButtonText() { return str("leftText"); }

    public DefaultDialogConfig setRightButtonText(String v) { return put("rightText", v); }
    public String getRightButtonText() { return str("rightText"); }

    /** The action broadcast when the left button is pressed, and the receiver it goes to. */
    public DefaultDialogConfig setLeftButtonClickListener(String action, Class<?> receiver) {
        // One call writes both keys, so the action and receiver are always replaced together.
        // Passing nulls still adds both keys to the map.
        return put("leftAction", action).put("leftReceiver", receiver);
    }
    public String getLeftButtonClickListenerAction() { return str("leftAction"); }
    /**
     * The stored value is cast back to Class. It is null when no listener was set, because obj
     * returns null for a missing key.
     */
    public Class<?> getLeftButtonClickListenerReceiver() { return (Class<?>) obj("leftReceiver"); }

    public DefaultDialogConfig setRightButtonClickListener(String action, Class<?> receiver) {
        // This works like the left listener but writes the "rightAction" and "rightReceiver" keys.
        return put("rightAction", action).put("rightReceiver", receiver);
    }
    public String getRightButtonClickListenerAction() { return str("rightAction"); }
    public Class<?> getRightButtonClickListenerReceiver() { return (Class<?>) obj("rightReceiver"); }
}

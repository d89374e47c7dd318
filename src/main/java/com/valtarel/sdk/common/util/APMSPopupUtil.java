package com.valtarel.sdk.common.util;

import java.io.Serializable;

/** The listeners an app gives the popup (APMSPopup) for its buttons and for links in rich content. */
public class APMSPopupUtil {

    public interface btnEventListener extends Serializable {
        void onClick();
    }

    public interface touchEventListener extends Serializable {
        void onTouch();
    }
}

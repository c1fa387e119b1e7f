/*
 * Static accessors that return the localized names of the start page action and window from the
 * package's resource bundle.
 */
package ble.start.gui;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_StartPageAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_StartPageAction");
    }
    static String CTL_StartPageTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_StartPageTopComponent");
    }
    private Bundle() {}
}

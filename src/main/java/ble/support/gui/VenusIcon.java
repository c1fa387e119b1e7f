/*
 * Icons by name from the images that ship with the module under ble/support/gui/icons.
 */
package ble.support.gui;

import javax.swing.Icon;

import org.openide.util.ImageUtilities;

public class VenusIcon {
    public static Icon getIcon(String name) {
        return ImageUtilities.loadImageIcon("ble/support/gui/icons/" + name + ".png", false);
    }
}

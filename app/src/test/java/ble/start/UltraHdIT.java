/*
 * Runs the module on a screen taller than 1300 px (UHD_DISPLAY of stubs/run.sh, 2560x1440), where
 * the Start Page that the news check opens goes to the system browser instead.
 */
package ble.start;

import java.awt.GraphicsEnvironment;

import junit.framework.Test;

import org.netbeans.junit.NbTestCase;

public class UltraHdIT extends NbTestCase {

    public UltraHdIT(String name) {
        super(name);
    }

    public static Test suite() {
        return StartPageIT.platformSuite(UltraHdIT.class);
    }

    public void testTallScreenSendsSiteToSystemBrowserAndClosesWindow() throws Exception {
        assertEquals(1440, GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode().getHeight());
        StartPageIT.waitFor(() -> StartPageIT.browserGot(StartPageIT.SITE));
        StartPageIT.waitFor(() -> !StartPageIT.startPage().isOpened());
    }
}

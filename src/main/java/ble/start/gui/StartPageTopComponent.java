/*
 * NetBeans window, registered with preferredID StartPageTopComponent and always persisted, that
 * hosts the embedded start page browser and its toolbar. Its content is rebuilt each time it
 * opens. On screens taller than 1300 pixels the page opens in the system browser and the window
 * closes itself. Otherwise a new BrowserPanel and button panel are created. Other code reaches the
 * browser through getBrowserPanel once the window has been opened.
 */
package ble.start.gui;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import org.netbeans.api.settings.ConvertAsProperties;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.util.Exceptions;
import org.openide.windows.TopComponent;

@ConvertAsProperties(dtd = "-//ble.start.gui//StartPage//EN", autostore = false)
@TopComponent.Description(
        preferredID = "StartPageTopComponent",
        iconBase="ble/start/gui/world.png",
        persistenceType = TopComponent.PERSISTENCE_ALWAYS) 
@TopComponent.Registration(mode = "editor", openAtStartup = false)
@ActionID(category = "Window", id = "ble.start.gui.StartPageTopComponent")
@ActionReference(path = "Menu/Window")
@TopComponent.OpenActionRegistration(displayName = "#CTL_StartPageAction", preferredID = "StartPageTopComponent")
public class StartPageTopComponent extends TopComponent {
    private BrowserPanel browserPanel;
    private BrowserButtonPanel toolbarPanel;
    
    private final static String START_PAGE =  "http://www.newsportal.example";

    public StartPageTopComponent() {
        initialise();
    }
    
    private void initialise() {
        setName(Bundle.CTL_StartPageTopComponent());
        setLayout(new BorderLayout());
    }
    
    @Override
    protected void componentOpened() {
        // Clearing first stops panels from an earlier open from stacking up beside the new ones.
        removeAll();
        if(isUltraHD()) {
            // On very high screens the start page is shown in the system browser instead
            try {
                Desktop.getDesktop(). browse(new URI(START_PAGE));
            } catch (URISyntaxException | IOException ex) {
                Exceptions.printStackTrace(ex);
            }            
            close();
        } else {
            browserPanel= new BrowserPanel(START_PAGE);
            toolbarPanel = new BrowserButtonPanel(browserPanel);
            add(toolbarPanel, BorderLayout.NORTH);
            add(browserPanel, BorderLayout.CENTER);
        }
    }    

    public BrowserPanel getBrowserPanel() {
        return browserPanel;
    }
    
    private boolean isUltraHD() {
        GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // Uses the current display mode of the default screen, so a height of 1440 gives true and
        // 1080 gives false.
        return (gd.getDisplayMode().getHeight() > 1300);
    }
    
    /**
     * Only a version marker is written, and readProperties restores nothing, because the content
     * is rebuilt in componentOpened.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }
    
    void readProperties(Properties p) {
    }
}

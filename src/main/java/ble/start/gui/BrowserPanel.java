/*
 * Swing panel that embeds a JavaFX WebView through a JFXPanel, shows the start page and offers
 * home, back and forward. All WebView work is posted to the JavaFX application thread with
 * Platform.runLater. The view field is set inside the first posted runnable; the navigation
 * methods post their work, history checks included, after it. Pages that ask for a popup get
 * their own utility stage holding a separate BleWebView built with the same EXTERNALS fragments.
 */
package ble.start.gui;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import javax.swing.JPanel;

/**
 * WebView containing the start page site and the ability to detect downloads and load targets,
 * also to display targets and downloads in an external web browser.
 */
public class BrowserPanel extends JPanel {

    private final JFXPanel jfxPanel = new JFXPanel();
    private BleWebView view;    
    /**
     * Both the main view and every popup view receive these fragments.
     */
    private final String[] EXTERNALS = {".pdf", "/blechat"};
    private final String startPageUrl;
        
    public BrowserPanel(String startPageUrl) {   
        // Turning off implicit exit keeps the JavaFX runtime running after its last window, such
        // as a popup stage, closes, so later runLater calls still execute.
        Platform.setImplicitExit(false);
        
        initComponents(startPageUrl);
        this.startPageUrl = startPageUrl;
    }
    
    private void initComponents(final String startPageUrl) {
        setLayout(new BorderLayout());
        
        add(jfxPanel, BorderLayout.CENTER);
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                view = new BleWebView(EXTERNALS);
                jfxPanel.setScene(new Scene(view.getView()));
                // This runnable is already on the FX thread, so the page is loaded directly rather
                // than through loadPage.
                loadPageImmediately(startPageUrl);
                setupPopupView();
            }
        });
    }
    
    private String toURL(String url) {
        try {
            return new URL(url).toExternalForm();
        } catch (MalformedURLException ex) {
            return null;            
        }
    }
    
    private String toSafeURL(String input) {
        String result = toURL(input);
        if(result == null)
            result = toURL("http://" + input);
        return result;
    }
    
    /**
     * This must run on the JavaFX thread; loadPage is the wrapper for callers on other threads.
     */
    private void loadPageImmediately(String url) {        
        view.getView().getEngine().load(toSafeURL(url));
    }
    
    public void loadPage(final String url) {
         Platform.runLater(new Runnable() {
            @Override
            public void run() {
                loadPageImmediately(url);
            }
        });        
    }

    private void setupPopupView() {
        view.getView().getEngine().
                setCreatePopupHandler(new Callback<PopupFeatures, WebEngine>() {
                    @Override
                    public WebEngine call(PopupFeatures windowFeatures) {
                        final Stage stage = new Stage(StageStyle.UTILITY);
                        BleWebView popupView = new BleWebView(EXTERNALS);
                        stage.setScene(new Scene(popupView.getView()));
                        stage.show();
                        return popupView.getView().getEngine();
                    }
                });
    }
    
    public void forward() {
        // The guard skips the request when the current entry is already the last one, because
        // WebHistory.go throws for an offset outside the history range.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if(view.getView().getEngine().getHistory().getCurrentIndex() < view.getView().getEngine().getHistory().getEntries().size() - 1)
                view.getView().getEngine().getHistory().go(1);
            }
        });
    }
    
    public void back() {
        // An index above zero means an earlier entry exists to step back to.
              Platform.runLater(new Runnable() {
            @Override
            public void run() {
                if(view.getView().getEngine().getHistory().getCurrentIndex() > 0)
                view.getView().getEngine().getHistory().go(-1);
            }
        });
    }
    
    public void home() {
        // home queues a fresh load of the URL given at construction, which adds a new history
        // entry rather than jumping back in history.
        loadPage(startPageUrl);
    }
}

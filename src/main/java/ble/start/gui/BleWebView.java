/*
 * Pairs a JavaFX WebView with a HyperlinkRedirectListener built from the given URL fragments, and
 * exposes only the view.
 */
package ble.start.gui;

import ble.start.gui.support.HyperlinkRedirectListener;

import javafx.scene.web.WebView;

public class BleWebView {
    private final WebView view = new WebView();
    private final HyperlinkRedirectListener redirectListener;
    
    public BleWebView(String ... externals) {
        redirectListener = new HyperlinkRedirectListener(view, externals);
    }
    
    public WebView getView() {
        return view;
    }
}

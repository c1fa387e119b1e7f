/*
 * Hands links whose URL contains one of the given fragments to the system browser. Each time a page
 * has loaded in the view, every anchor gets a click listener; a click on such a link cancels the
 * navigation, so the view stays on its page, and opens the URL with Desktop.browse. Other links
 * load in the view as before.
 */
package ble.start.gui.support;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker.State;
import javafx.scene.web.WebView;

import org.openide.util.Exceptions;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.html.HTMLAnchorElement;

public class HyperlinkRedirectListener implements ChangeListener<State>, EventListener {
    private final WebView view;
    private final String[] externals;

    public HyperlinkRedirectListener(WebView view, String[] externals) {
        this.view = view;
        this.externals = externals;
        view.getEngine().getLoadWorker().stateProperty().addListener(this);
    }

    @Override
    public void changed(ObservableValue<? extends State> observable, State oldState, State newState) {
        if (newState == State.SUCCEEDED) {
            NodeList anchors = view.getEngine().getDocument().getElementsByTagName("a");
            for (int i = 0; i < anchors.getLength(); i++) {
                ((EventTarget) anchors.item(i)).addEventListener("click", this, false);
            }
        }
    }

    @Override
    public void handleEvent(Event event) {
        final String href = ((HTMLAnchorElement) event.getCurrentTarget()).getHref();
        for (String external : externals) {
            if (href != null && href.contains(external)) {
                event.preventDefault();
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Desktop.getDesktop().browse(new URI(href));
                        } catch (URISyntaxException | IOException ex) {
                            Exceptions.printStackTrace(ex);
                        }
                    }
                });
                return;
            }
        }
    }
}

/*
 * Runs the module inside the NetBeans Platform beside the stand-ins of stubs/run.sh: the news site
 * and search service behind the http proxy, and the browser stand-in that logs each URL it is given.
 */
package ble.start;

import ble.start.gui.BrowserButtonPanel;
import ble.start.gui.BrowserPanel;
import ble.start.gui.StartPageTopComponent;

import java.awt.Component;
import java.awt.EventQueue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.swing.JButton;

import junit.framework.Test;

import org.netbeans.junit.NbModuleSuite;
import org.netbeans.junit.NbTestCase;
import org.netbeans.modules.quicksearch.Accessor;
import org.netbeans.modules.quicksearch.CategoryResult;
import org.netbeans.modules.quicksearch.CommandEvaluator;
import org.netbeans.modules.quicksearch.ResultsModel;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

/**
 * The helpers here are static so that UltraHdIT can use the same platform setup, polling and log
 * checks.
 */
public class StartPageIT extends NbTestCase {
    static final String SITE = "http://www.newsportal.example";
    /**
     * The path comes from the BLE_BROWSER_LOG environment variable when the class is loaded. If
     * the variable is unset, Path.of gets null and throws, so the class cannot be initialized.
     */
    static final Path BROWSER_LOG = Path.of(System.getenv("BLE_BROWSER_LOG"));

    public StartPageIT(String name) {
        super(name);
    }

    public static Test suite() {
        return platformSuite(StartPageIT.class);
    }

    /** Runs the tests of type inside the platform application with all its modules enabled. */
    static Test platformSuite(Class<? extends NbTestCase> type) {
        // All clusters and modules are enabled. The setting honorAutoloadEager(true) lets autoload
        // and eager modules start under their usual rules rather than being forced on by the ".*"
        // pattern.
        return NbModuleSuite.createConfiguration(type).gui(true)
                .clusters(".*").enableModules(".*").enableClasspathModules(false).honorAutoloadEager(true).suite();
    }

    static StartPageTopComponent startPage() throws Exception {
        // The cast assumes that the component registered under this ID is a StartPageTopComponent.
        return onEdt(() -> (StartPageTopComponent) WindowManager.getDefault().findTopComponent("StartPageTopComponent"));
    }

    static <T> T onEdt(Callable<T> call) throws Exception {
        // invokeLater lets on() serve both the EDT and FX threads. Calling onEdt from the EDT
        // itself would deadlock, because result.get() would block the very thread that must run
        // the task.
        return on(EventQueue::invokeLater, call);
    }

    static <T> T onFx(Callable<T> call) throws Exception {
        return on(Platform::runLater, call);
    }

    /** Runs call on the thread that thread posts to and waits for its result. */
    static <T> T on(Consumer<Runnable> thread, Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        thread.accept(() -> {
            try {
                result.complete(call.call());
            } catch (Exception ex) {
                result.completeExceptionally(ex);
            }
        });
        // An exception thrown by call reaches the caller wrapped in an ExecutionException.
        return result.get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop polls at most 300 times, 100 ms apart, for about 30 s. The condition is checked
        // once more afterwards, so the assertion reports the final state.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue("condition not met in 30 s", condition.call());
    }

    static boolean browserGot(String url) throws Exception {
        // The whole log is reread on every poll. Only an exact line matches, so SITE and SITE +
        // "/" count as different entries.
        return Files.exists(BROWSER_LOG) && Files.readAllLines(BROWSER_LOG).contains(url);
    }

    /**
     * Only direct children are searched, and the first match in component order is returned. The
     * result is null when no child matches.
     */
    static <T extends Component> T child(java.awt.Container parent, Class<T> type) {
        for (Component component : parent.getComponents()) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
        }
        return null;
    }

    static WebView view(BrowserPanel panel) {
        // This assumes that the scene root is the WebView. getScene() stays null until the FX side
        // sets a scene, which is why callers first wait for a non-null scene.
        return (WebView) child(panel, JFXPanel.class).getScene().getRoot();
    }

    static String location(WebView view) throws Exception {
        // While a load is running, the engine may already report the new location. Returning null
        // until loading stops keeps pollers from accepting a page that has only started to load.
        return onFx(() -> view.getEngine().getLoadWorker().isRunning() ? null : view.getEngine().getLocation());
    }

    /** Opens the Start Page and waits until its view shows the front page. */
    static WebView openFront() throws Exception {
        StartPageTopComponent tc = startPage();
        EventQueue.invokeAndWait(tc::open);
        waitFor(() -> child(tc.getBrowserPanel(), JFXPanel.class).getScene() != null);
        WebView view = view(tc.getBrowserPanel());
        // Loading the front page explicitly gives each test a known start page, whatever an
        // earlier test left in the view.
        onFx(() -> { view.getEngine().load(SITE + "/"); return null; });
        waitFor(() -> (SITE + "/").equals(location(view)));
        return view;
    }

    public void testNewsCheckOpensStartPageOncePerNewPost() throws Exception {
        waitFor(() -> startPage().isOpened());
        // The news check at startup must already have stored the datetime of the newest post that
        // the site serves, so this string has to match that post's entry-date.
        assertEquals("2026-11-20T09:00:00+00:00", NbPreferences.forModule(Installer.class).get("lastNews", ""));
        EventQueue.invokeAndWait(startPage()::close);
        new Installer().restored();
        // A fixed pause is used instead of waitFor, because the expected outcome is that nothing
        // opens.
        Thread.sleep(2000);
        assertFalse("same post opens the window again", startPage().isOpened());
    }

    public void testWindowToolbarHomeBackForward() throws Exception {
        WebView view = openFront();
        StartPageTopComponent tc = startPage();
        BrowserButtonPanel toolbar = child(tc, BrowserButtonPanel.class);
        assertNotNull(toolbar);
        List<JButton> buttons = new ArrayList<>();
        // Buttons are kept in component order: the test uses index 0 as home, 1 as back and 2 as
        // forward. The cast fails if the toolbar holds anything other than JButtons.
        for (Component button : toolbar.getComponents()) {
            buttons.add((JButton) button);
        }
        tc.getBrowserPanel().loadPage(SITE + "/posts/meetup.html");
        waitFor(() -> (SITE + "/posts/meetup.html").equals(location(view)));
        EventQueue.invokeAndWait(buttons.get(1)::doClick);
        waitFor(() -> (SITE + "/").equals(location(view)));
        EventQueue.invokeAndWait(buttons.get(2)::doClick);
        waitFor(() -> (SITE + "/posts/meetup.html").equals(location(view)));
        EventQueue.invokeAndWait(buttons.get(0)::doClick);
        waitFor(() -> (SITE + "/").equals(location(view)));
        // The three entries are front, meetup, and the front page again, which home adds as a new
        // load after forward returned to meetup.
        assertEquals(3, (int) onFx(() -> view.getEngine().getHistory().getEntries().size()));
    }

    public void testExternalLinkGoesToSystemBrowserAndViewStays() throws Exception {
        WebView view = openFront();
        for (String link : new String[] {"pdf", "chat"}) {
            // The clicks on the anchors with ids pdf and chat run as script on the FX thread.
            onFx(() -> view.getEngine().executeScript("document.getElementById('" + link + "').click()"));
        }
        waitFor(() -> browserGot(SITE + "/files/schedule.pdf") && browserGot(SITE + "/blechat"));
        // The view is still on the front page, so neither click navigated it.
        assertEquals(SITE + "/", location(view));
    }

    public void testTargetBlankOpensPopupStage() throws Exception {
        WebView view = openFront();
        onFx(() -> view.getEngine().executeScript("document.getElementById('popup').click()"));
        waitFor(() -> onFx(() -> {
            for (Window window : Window.getWindows()) {
                // Every showing Stage is cast to a WebView root, so a Stage with any other root
                // would make the poll throw.
                if (window instanceof Stage && window.isShowing()
                        && (SITE + "/popup.html").equals(((WebView) window.getScene().getRoot()).getEngine().getLocation())) {
                    return true;
                }
            }
            return false;
        }));
        assertEquals(SITE + "/", location(view));
    }

    public void testQuickSearchListsSiteResultsAndOpensChosen() throws Exception {
        CategoryResult empty = new CategoryResult(null, false);
        // A request for the empty string must put no items into the response's category.
        new BleQuickSearchProvider().evaluate(Accessor.DEFAULT.createRequest("", null),
                Accessor.DEFAULT.createResponse(empty, Accessor.DEFAULT.createRequest("", null)));
        assertTrue(empty.getItems().isEmpty());

        // run() evaluates the query on this thread. Only the category named StartPage is
        // collected, because other providers may also match "spring".
        CommandEvaluator.evaluate("spring", ResultsModel.getInstance()).run();
        List<ResultsModel.ItemResult> items = new ArrayList<>();
        for (CategoryResult category : ResultsModel.getInstance().getContent()) {
            if ("StartPage".equals(category.getCategory().getName())) {
                items.addAll(category.getItems());
            }
        }
        assertEquals(1, items.size());
        assertEquals("<html>Meetup in spring</html>", items.get(0).getDisplayName());
        // The item's action opens the Start Page, whose panel scene and page load complete later,
        // so both are awaited.
        EventQueue.invokeAndWait(items.get(0).getAction());
        waitFor(() -> child(startPage().getBrowserPanel(), JFXPanel.class).getScene() != null);
        WebView view = view(startPage().getBrowserPanel());
        waitFor(() -> (SITE + "/posts/meetup.html").equals(location(view)));
    }
}

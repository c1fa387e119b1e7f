/*
 * On module start, sets the JavaFX embedded flag for macOS and then opens the start page window
 * once the UI is ready. The window opens only when the news site's newest entry carries a later
 * datetime than the one stored under "lastNews" in the module preferences. Storing each newer
 * value means the window opens once per new post, not on every start.
 */
package ble.start;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall {
    private static final String OS_PROPERTY = "os.name";
    private static final String OS_X_EMBEDDED_PROPERTY = "javafx.macosx.embedded";

    private void setupOsx()
    {
        // "os.name" starting with "Mac" gives the string "true", anything else gives "false"; that
        // string becomes the javafx.macosx.embedded system property.
        String result = String.valueOf(System.getProperty(OS_PROPERTY).startsWith("Mac"));
        System.setProperty(OS_X_EMBEDDED_PROPERTY, result);

        System.out.println(OS_X_EMBEDDED_PROPERTY + " set to " + result);
    }

  @Override
  public void restored() {
      setupOsx();

      // The network check runs on the restoring thread, before the UI is ready; only the window
      // opening is deferred.
      if(newsHasBeenFound())
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
        @Override
        public void run() {
            TopComponent tc =
                        WindowManager.getDefault().findTopComponent("StartPageTopComponent");
                    if (tc != null) {
                        tc.open();
                        tc.requestActive();
                    }
        }
    });
  }

    private boolean newsHasBeenFound() {
        boolean result = false;
        // The empty default means that on first run any non-empty datetime compares greater, so
        // the window opens.
        String lastDateStr = NbPreferences.forModule(this.getClass()).get("lastNews",""); 
        try {            
            Document doc = Jsoup.connect("http://www.newsportal.example/").get();       
            Elements timesToday = doc.select("time.entry-date");
            if (timesToday.size() > 0) {
                String dateToCompare =  timesToday.get(0).attr("datetime");
                // The comparison is lexicographic; it orders timestamps correctly only while both
                // share the same fixed-width format, where a later year or month sorts higher.
                if(dateToCompare.compareTo(lastDateStr) > 0) {
                    result = true;
                    // The value is stored only when it is newer, so the next start with the same
                    // top post does not reopen the window.
                    NbPreferences.forModule(this.getClass()).put("lastNews",dateToCompare);
                }
            }
        } catch (IOException ex) {
        }
   
        return result;
    }
}

/*
 * Feeds NetBeans quick search with web results from a Google AJAX search endpoint, limited to one
 * site, and maps the JSON reply into GoogleResults with Jackson. evaluate turns each result into
 * an entry whose action opens the start page window and loads the result's URL in its embedded
 * browser. An empty query or any failure while fetching gives an empty list, so the search popup
 * just shows no entries from this provider.
 */
package ble.start;

import ble.start.gui.StartPageTopComponent;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.netbeans.spi.quicksearch.SearchProvider;
import org.netbeans.spi.quicksearch.SearchRequest;
import org.netbeans.spi.quicksearch.SearchResponse;
import org.openide.windows.WindowManager;

/**
 * Quick search in NetBeans for performing google site searches on the start page site.
 */
public class BleQuickSearchProvider implements SearchProvider {

    @Override
    public void evaluate(SearchRequest request, SearchResponse response) {
        // Each title is wrapped in html tags so the quick search list renders any markup the
        // returned title contains.
        for (GoogleResults.Result result : searchByGoogle(request.getText())) {
            response.addResult(
                    new StartSearchAction(result.getUrl()), 
                    "<html>" + result.getTitle() + "</html>");
        }
    }
    
    private static class StartSearchAction implements Runnable {
        private final String url;        
        public StartSearchAction(String url) {
            this.url = url;
        }
        @Override
        public void run() {
            StartPageTopComponent topComponent = (StartPageTopComponent) WindowManager.getDefault().findTopComponent("StartPageTopComponent");
            // Open the top component
            topComponent.open();
            topComponent.requestActive();
            topComponent.transferFocus();
            
            // getBrowserPanel only returns a panel after componentOpened has built one, which is
            // why open() is called before the page is loaded.
            topComponent.getBrowserPanel().loadPage(url);   
        }
    }
        
    private List<GoogleResults.Result> searchByGoogle(String query) {
        if (query == null || query.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        
        try {
            // The local host's address goes into the userip parameter, and the encoded query is
            // appended after q=.
            String address = "http://ajax.googleapis.com/ajax/services/search/web?v=1.0&userip=" 
                            + InetAddress.getLocalHost().getHostAddress() +"&q=";
            // Appending the site: operator limits hits to that domain, so the query "chat" is sent
            // as "chat site:newsportal.example" before URL encoding.
            String site = " site:newsportal.example";
            String charset = "UTF-8";
            URL url = new URL(address + URLEncoder.encode(query + site, charset));
            Reader reader = new InputStreamReader(url.openStream(), charset);

            // Unknown JSON properties are ignored, so only the fields that GoogleResults declares
            // are mapped.
            GoogleResults results = new ObjectMapper()
                    .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(reader, GoogleResults.class);

            return results.getResponseData().getResults();
        } catch (Exception ex) {
            return Collections.EMPTY_LIST;
        }
    }
}

/*
 * The search service's JSON reply, {"responseData":{"results":[{"url":…,"title":…}, …]}}, as
 * BleQuickSearchProvider reads it with Jackson, which fills the private fields behind the getters.
 */
package ble.start;

import java.util.List;

public class GoogleResults {
    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }

    public static class ResponseData {
        private List<Result> results;

        public List<Result> getResults() {
            return results;
        }
    }

    public static class Result {
        private String url;
        private String title;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}

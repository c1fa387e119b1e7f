/*
 * Stand-in for the news site http://www.newsportal.example and the web search service at
 * http://ajax.googleapis.com/ajax/services/search/web. Run as `java stubs/NewsSite.java PORT DIR`;
 * the module reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT).
 * The site serves the files in DIR. Its front page is DIR/front.html with the posts in DIR/posts
 * listed newest first in place of <!--posts-->, each by the datetime of its
 * <time class="entry-date">. The search host reads q, drops the site: term and replies with the
 * posts that hold every remaining word, as {"responseData":{"results":[{"url":…,"title":…}]}}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class NewsSite {
    static final String SITE = "http://www.newsportal.example";
    static Path dir;

    record Post(String url, String title, String time, String text) {}

    public static void main(String[] args) throws IOException {
        dir = Path.of(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", NewsSite::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String type = "text/html";
        byte[] body;
        if ("ajax.googleapis.com".equals(uri.getHost())) {
            type = "application/json";
            body = search(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/")) {
            StringBuilder list = new StringBuilder();
            for (Post post : posts()) {
                list.append("<article><time class=\"entry-date\" datetime=\"").append(post.time()).append("\">")
                        .append(post.time()).append("</time> <a href=\"").append(post.url()).append("\">")
                        .append(post.title()).append("</a></article>\n");
            }
            body = read(dir.resolve("front.html")).replace("<!--posts-->", list).getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = dir.resolve(path.substring(1)).normalize();
            if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
            type = path.endsWith(".pdf") ? "application/pdf" : type;
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String search(String rawQuery) throws IOException {
        List<String> words = new ArrayList<>();
        for (String param : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (param.startsWith("q=")) {
                for (String word : URLDecoder.decode(param.substring(2), StandardCharsets.UTF_8).toLowerCase().split("\\s+")) {
                    // Google's web search limits results to the host named after site:. Here that
                    // word is simply skipped, so every post in DIR is searched whatever host the
                    // query names.
                    if (!word.isEmpty() && !word.startsWith("site:")) {
                        words.add(word);
                    }
                }
            }
        }
        StringBuilder json = new StringBuilder("{\"responseData\":{\"results\":[");
        for (Post post : words.isEmpty() ? List.<Post>of() : posts()) {
            if (words.stream().allMatch(post.text()::contains)) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"url\":\"").append(SITE)
                        .append(post.url()).append("\",\"title\":\"").append(post.title().replace("\"", "\\\"")).append("\"}");
            }
        }
        return json.append("]}}").toString();
    }

    static List<Post> posts() throws IOException {
        List<Post> posts = new ArrayList<>();
        try (Stream<Path> files = Files.list(dir.resolve("posts"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String html = read(file);
                posts.add(new Post("/posts/" + file.getFileName(), find("<title>(.*?)</title>", html),
                        find("class=\"entry-date\" datetime=\"(.*?)\"", html),
                        html.replaceAll("<[^>]*>", " ").toLowerCase()));
            }
        }
        posts.sort(Comparator.comparing(Post::time).reversed());
        return posts;
    }

    static String find(String regex, String text) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }

    static String read(Path file) throws IOException {
        return Files.readString(file, StandardCharsets.UTF_8);
    }
}

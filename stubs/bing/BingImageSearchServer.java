package bing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for Bing's image search, which can't be reached here. It answers /images/search from a
 * folder of image files: a file matches when every word of the q value is in its name, and the
 * filterui:imagesize-* and filterui:aspect-* filters in qft are judged on the image's own pixel
 * size. The page holds one a.iusc element per match whose m attribute gives murl and turl, both
 * pointing back at this server, which serves the files themselves. The app keeps its Bing address;
 * Java's proxy settings http.proxyHost=localhost and http.proxyPort=PORT bring it here.
 * Run on its own: java -cp target/classes bing.BingImageSearchServer PORT FOLDER
 */
public class BingImageSearchServer {
    private final HttpServer server;
    private final File folder;

    public BingImageSearchServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/images/search", this::search);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        BingImageSearchServer server = new BingImageSearchServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Bing stand-in on port " + server.getPort() + " serving " + args[1]);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        String[] words = {};
        String size = null, aspect = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            String value = URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            if (pair.startsWith("q=")) {
                // Every word must appear in the file name, unlike Bing, which also returns images
                // that match loosely.
                words = value.replace("\"", "").trim().toLowerCase().split("\\s+");
            } else if (pair.startsWith("qft=")) {
                size = filter(value, "imagesize");
                aspect = filter(value, "aspect");
            }
        }
        StringBuilder page = new StringBuilder("<html><body>\n");
        File[] files = folder.listFiles();
        // Results come in file-name order, unlike Bing, which ranks them by relevance; the tests'
        // expected lists rely on this order.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            boolean named = true;
            for (String word : words) named &= name.contains(word);
            BufferedImage image = named ? ImageIO.read(file) : null;
            if (image == null || !fitsSize(size, image.getWidth(), image.getHeight())
                    || !fitsAspect(aspect, image.getWidth(), image.getHeight())) continue;
            String url = "http://localhost:" + getPort() + "/files/"
                    + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
            page.append("<a class=\"iusc\" href=\"#\" m='{\"murl\":\"").append(url)
                    .append("\",\"turl\":\"").append(url).append("\"}'></a>\n");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, page.append("</body></html>").toString().getBytes("UTF-8"));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The word after "filterui:NAME-" in the qft value, or null when there is none. */
    private static String filter(String qft, String name) {
        Matcher matcher = Pattern.compile("filterui:" + name + "-(\\w+)").matcher(qft);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static boolean fitsSize(String size, int width, int height) {
        int longer = Math.max(width, height);
        if (size == null) return true;
        switch (size) {
            // small: the longer side is under 200 px
            case "small": return longer < 200;
            // medium: the longer side is 200 to 499 px
            case "medium": return longer >= 200 && longer < 500;
            // large: the longer side is 500 px or more
            case "large": return longer >= 500;
            // wallpaper: at least 1024 x 768, either way round
            case "wallpaper": return longer >= 1024 && Math.min(width, height) >= 768;
            default: return true;
        }
    }

    private static boolean fitsAspect(String aspect, int width, int height) {
        if (aspect == null) return true;
        switch (aspect) {
            // tall: the height is more than 1.2 times the width
            case "tall": return height * 5 > width * 6;
            // wide: the width is more than 1.2 times the height
            case "wide": return width * 5 > height * 6;
            // square: neither side is more than 1.2 times the other
            case "square": return height * 5 <= width * 6 && width * 5 <= height * 6;
            default: return true;
        }
    }
}

package stubs;

// Stand-in for the four outside servers (estelam.rahvar120.ir, api3.141.ir, files.example,
// api.openweathermap.org) that the app reaches through the http.proxyHost/proxyPort setting.
// It serves from the plain data files of the data folder, read again on each request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final String HTML = "text/html; charset=utf-8";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final Pattern IMAGE = Pattern.compile("/images/(\\d+)_(\\d+)\\.png");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Path data;
    private final Set<String> keys = ConcurrentHashMap.newKeySet();

    private StandInServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static StandInServer start(int port, Path dataFolder) throws IOException {
        return new StandInServer(port, dataFolder);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("StandInServer listening on port " + start(port, folder).port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            switch (host.toLowerCase()) {
                case "estelam.rahvar120.ir" -> estelam(ex, path, q);
                case "api3.141.ir" -> cameras(ex, path, q);
                case "files.example" -> {
                    if (path.equals("/download/not.txt")) {
                        send(ex, 200, TEXT, Files.readAllBytes(data.resolve("not.txt")));
                    } else {
                        notFound(ex);
                    }
                }
                case "api.openweathermap.org" -> weather(ex, path, q);
                default -> notFound(ex);
            }
        } catch (Exception e) {
            send(ex, 500, TEXT, "error: " + e);
        } finally {
            ex.close();
        }
    }

    private void estelam(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (!path.equals("/") && !path.equals("/index.jsp")) {
            notFound(ex);
            return;
        }
        StringBuilder b = new StringBuilder("<html><body>\n");
        if (q.containsKey("BAR_KD")) {
            b.append("<table>\n");
            for (String[] r : rows("fines.tsv")) {
                if (!r[0].equals(q.get("BAR_KD"))) {
                    continue;
                }
                b.append("<tr>\n");
                String[] cells = {r[1], r[2], "-", r[3], r[4], r[5], r[6], "-", "-", r[7], r[8], r[9]};
                for (String c : cells) {
                    b.append("<td data-value=\"78025368997\">").append(esc(c)).append("</td>\n");
                }
                b.append("</tr>\n");
            }
            b.append("</table>\n");
        } else if (q.containsKey("vin")) {
            b.append("<table>\n<TBODY>\n");
            for (String[] r : rows("accidents.tsv")) {
                if (!r[0].equalsIgnoreCase(q.get("vin"))) {
                    continue;
                }
                b.append("<tr>\n");
                for (String c : new String[] {r[1], r[0], r[2], r[3], r[4], r[5], r[6], r[7]}) {
                    b.append("<td orginalvalue=\"").append(esc(c)).append("\">").append(esc(c)).append("</td>\n");
                }
                b.append("</tr>\n");
            }
            b.append("</TBODY>\n</table>\n");
        } else if (q.containsKey("shomare_govahiname")) {
            String[] found = {"", "", ""};
            for (String[] r : rows("licences.tsv")) {
                if (r[0].equals(q.get("shomare_govahiname"))) {
                    found = r;
                }
            }
            b.append("<div ispreview=\"false\">").append(esc(found[0])).append("</div>\n");
            b.append("<div class=\"v\">").append(esc(found[1])).append("</div>\n");
            b.append("<div class=\"v\">").append(esc(found[2])).append("</div>\n");
            b.append("<div id=\"reportmydiv\"></div>\n");
        } else if ("2541".equals(q.get("pageid")) && q.containsKey("bmibills")) {
            b.append("<h1>پرداخت قبض‌ها</h1>\n<ul>\n");
            for (String bill : q.get("bmibills").split("\\|")) {
                String[] p = (bill + ",").split(",", -1);
                b.append("<li>شناسه قبض: ").append(esc(p[0]))
                        .append(" - شناسه پرداخت: ").append(esc(p[1])).append("</li>\n");
            }
            b.append("</ul>\n");
        } else {
            notFound(ex);
            return;
        }
        send(ex, 200, HTML, b.append("</body></html>\n").toString());
    }

    private void cameras(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        Matcher m = IMAGE.matcher(path);
        if (path.equals("/api/RequestKey")) {
            String key = UUID.randomUUID().toString().replace("-", "");
            keys.add(key);
            send(ex, 200, TEXT, "\"\\" + key + "\\\"");
        } else if (path.equals("/api/Points") && q.containsKey("pk")) {
            if (!keys.contains(q.get("pk"))) {
                send(ex, 403, TEXT, "forbidden");
                return;
            }
            List<String> items = new ArrayList<>();
            for (String[] r : rows("cameras.tsv")) {
                items.add("{\"id\":" + r[0] + ",\"title\":\"" + jsonEsc(r[1]) + "\",\"deleted\":" + r[2] + "}");
            }
            send(ex, 200, JSON, "{\"list\":[" + String.join(",", items) + "]}");
        } else if (path.equals("/api/Points") && q.containsKey("id")) {
            int count = imageCount(q.get("id"));
            if (count < 0) {
                notFound(ex);
                return;
            }
            List<String> items = new ArrayList<>();
            for (int n = 1; n <= count; n++) {
                String url = "http://api3.141.ir/images/" + q.get("id") + "_" + n + ".png";
                items.add("{\"photoURI\":\"" + url + "\",\"thumbURL\":\"" + url
                        + "\",\"date\":\"1396/05/1" + n + " 10:30\"}");
            }
            send(ex, 200, JSON, "{\"images\":[" + String.join(",", items) + "]}");
        } else if (m.matches()) {
            int id = Integer.parseInt(m.group(1));
            int n = Integer.parseInt(m.group(2));
            if (n < 1 || n > imageCount(m.group(1))) {
                notFound(ex);
                return;
            }
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(new Color((id * 70) % 256, (n * 90) % 256, 160));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            notFound(ex);
        }
    }

    // Number of images of a camera, or -1 if the camera is unknown.
    private int imageCount(String id) throws IOException {
        for (String[] r : rows("cameras.tsv")) {
            if (r[0].equals(id)) {
                return Integer.parseInt(r[3]);
            }
        }
        return -1;
    }

    private void weather(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        // Unlike the real OpenWeatherMap endpoint, this ignores every query field except q, so
        // there is no API key check and no day count or units. Each list entry also carries only
        // temp, humidity, speed and one weather id and icon.
        if (!path.equals("/data/2.5/forecast/daily")) {
            notFound(ex);
            return;
        }
        List<String> days = new ArrayList<>();
        for (String[] r : rows("weather.tsv")) {
            if (r[0].equalsIgnoreCase(q.getOrDefault("q", ""))) {
                days.add("{\"temp\":{\"morn\":" + r[1] + ",\"eve\":" + r[2] + ",\"night\":" + r[3]
                        + "},\"humidity\":" + r[4] + ",\"speed\":" + r[5]
                        + ",\"weather\":[{\"id\":" + r[6] + ",\"icon\":\"" + r[7] + "\"}]}");
            }
        }
        if (days.isEmpty()) {
            send(ex, 404, JSON, "{\"cod\":\"404\",\"message\":\"city not found\"}");
        } else {
            send(ex, 200, JSON, "{\"list\":[" + String.join(",", days) + "]}");
        }
    }

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(file), UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return q;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsonEsc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, TEXT, "not found");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

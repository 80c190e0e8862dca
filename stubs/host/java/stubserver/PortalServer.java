package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's web server (which can't be had): plain http on 127.0.0.1. It answers
 * POST /<page>.aspx by the form field FunctionName, GET /images/<name> and /KYC_IMAGE/<name>, and
 * the print pages. Its state lives in memory as tables of rows, seeded from stubs/seed.txt; each
 * area of the app registers its functions from its own class.
 */
public final class PortalServer {

    /** One server function: the posted form in, the reply body out. */
    public interface Function {
        String call(Map<String, String> form) throws Exception;
    }

    private static PortalServer running;

    private final Map<String, Function> functions = new HashMap<>();
    private final Map<String, Function> pages = new HashMap<>();
    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(5000);
    private final HttpServer http;
    public final List<String> smsLog = new ArrayList<>();

    /** Starts the server once per JVM and points the app at it through the system property "portal". */
    public static synchronized PortalServer start() {
        if (running == null) {
            try {
                running = new PortalServer(seedFile());
            } catch (Exception e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
            System.setProperty("portal", running.base());
        }
        return running;
    }

    private static Path seedFile() {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/seed.txt");
            if (Files.exists(seed)) {
                return seed;
            }
        }
        throw new IllegalStateException("stubs/seed.txt not found");
    }

    private PortalServer(Path seed) throws Exception {
        load(Files.readAllLines(seed, StandardCharsets.UTF_8));
        Accounts.register(this);
        Wallet.register(this);
        Recharge.register(this);
        Electricity.register(this);
        Imt.register(this);
        Dmt.register(this);
        Aeps.register(this);
        PanGame.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Lines "#table|col|col..." name a table's columns; each following "table|value|value..." is a row. */
    private void load(List<String> lines) {
        Map<String, String[]> columns = new HashMap<>();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("//")) {
                continue;
            }
            String[] cells = line.split("\\|", -1);
            if (line.startsWith("#")) {
                columns.put(cells[0].substring(1), cells);
                tables.putIfAbsent(cells[0].substring(1), new ArrayList<>());
                continue;
            }
            String[] names = columns.get(cells[0]);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < names.length; i++) {
                row.put(names[i], i < cells.length ? cells[i] : "");
            }
            tables.get(cells[0]).add(row);
        }
    }

    /** Registers a function under its name and returns the one it replaces, if any. */
    public Function function(String name, Function f) {
        return functions.put(name, f);
    }

    /** A GET page such as "PrintReport.aspx": its query parameters in, HTML out. */
    public void page(String name, Function f) {
        pages.put(name, f);
    }

    public synchronized List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows of a table whose column equals the value. */
    public synchronized List<Map<String, String>> rows(String table, String column, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (String.valueOf(value).equals(row.get(column))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose column equals the value, or null. */
    public Map<String, String> row(String table, String column, String value) {
        List<Map<String, String>> found = rows(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row from column, value pairs and returns it. */
    public synchronized Map<String, String> insert(String table, String... pairs) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        table(table).add(row);
        return row;
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** What an SMS gateway would send: kept and printed. */
    public synchronized void sms(String phone, String text) {
        smsLog.add(phone + ": " + text);
        System.out.println("SMS to " + phone + ": " + text);
    }

    public static double number(Map<String, String> row, String column) {
        try {
            return Double.parseDouble(row.get(column));
        } catch (Exception e) {
            return 0;
        }
    }

    public static String amount(double value) {
        return String.format(java.util.Locale.ROOT, "%.2f", value);
    }

    /** A JSON object of name, value pairs: Strings (and null) are quoted, anything else goes in raw. */
    public static String json(Object... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(':')
                    .append(value instanceof String || value == null ? quote((String) value) : value);
        }
        return out.append('}').toString();
    }

    /** Rows as a JSON array of objects with these keys (all of a row's columns when none are named). */
    public static String json(List<Map<String, String>> rows, String... keys) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            List<Object> pairs = new ArrayList<>();
            for (String key : keys.length == 0 ? row.keySet().toArray(new String[0]) : keys) {
                pairs.add(key);
                pairs.add(row.get(key));
            }
            out.append(out.length() == 1 ? "" : ",").append(json(pairs.toArray()));
        }
        return out.append(']').toString();
    }

    public static String quote(String value) {
        return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "text/plain; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/images/") || path.startsWith("/KYC_IMAGE/")) {
                Map<String, String> image = row("image", "name", URLDecoder.decode(name, "UTF-8"));
                body = image == null ? null : png(image.get("colour"));
                type = "image/png";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                Function f = functions.get(form.get("FunctionName"));
                synchronized (this) {
                    body = f == null ? null : f.call(form).getBytes(StandardCharsets.UTF_8);
                }
            } else {
                Function page = pages.get(name);
                String query = exchange.getRequestURI().getRawQuery();
                synchronized (this) {
                    body = page == null ? null : page.call(parse(query == null ? "" : query)).getBytes(StandardCharsets.UTF_8);
                }
                type = "text/html; charset=utf-8";
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = null;
        }
        if (body == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : encoded.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** A plain 320x120 image of one colour, as PNG. */
    private static byte[] png(String colour) throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

/*
 * Stand-in for the older app's feed server (com.drarevo.android.LoadBoard: R.string.remoteHost), which
 * these machines cannot reach. StubServers adds its two contexts to its own server (same port):
 *  - /TcoreRequest/rest/filedownload/<file>?user&pass&pid&token: the nightly zips of tab-separated
 *    rows (each entry's first line names the columns) that DownloadFile, DownloadFuelFile,
 *    CityDbHelper and DatabaseHelper read: city_name.zip, mydat_hotel_for_truckers.zip,
 *    mydat_trucker_amenities.zip, mydat_find_trucker_services.zip, mydat_fuel_feed.zip, and
 *    mydat_logo_images.zip (images named <logoId>.png); .../filedownload/xnetImages?modifiedSince&token
 *    lists the changed logos ({"Imag_uri"}), .../filedownload/xnetImages/<name> sends one;
 *  - /TcoreRequest/rest/{truckerAmenities|hotelForTruckers|truckerServices}?updateDate: the rows
 *    changed since then; .../loads?destState&lat&lon: loads to a state, nearest pickup first, with
 *    the deadhead in miles; .../truckstopLoads/<id>: the loads posted at a truck stop;
 *  - /TcoreRequest/rest/maintenance: {"results":[{"message"}]} ("" = none; PUT sets it);
 *  - /ServiceRequest/rest/log: POST keeps a tracking event (JSON); GET ?pid= lists those kept.
 * JSON answers are {"results":[...]}, errors add "errorCode" and "errorMessage" (107: nothing found).
 * Data: the .tsv files in stubs/server/data/feed (made-up rows; UPDATE_DATE, startDate and
 * earliestAvailable hold hours from the server's start). A zip holds the rows changed at least 12
 * hours before the start, the feeds every row changed since the date asked; so do the logos (logos.tsv),
 * whose images are made at start.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class FeedServer {
    private static final long HOUR_MS = 60 * 60 * 1000L;
    private static final String FEED_DATE = "yyyy.MM.dd-HH:mm:ss";
    private static final String LOAD_DATE = "yyyy.MM.dd.HH.mm.ss";
    /** The token the app sends: its tcoreInit string reversed. */
    private static final String TOKEN = "feed-token";

    private final long startedAt = System.currentTimeMillis();
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> logos = new TreeMap<>();
    private final List<String[]> events = new ArrayList<>();
    private String maintenance;

    FeedServer(HttpServer server, File dir) throws IOException {
        for (String table : new String[] {"trucker_amenities", "hotel_for_truckers", "trucker_services", "city_name", "fuel", "loads", "logos"}) {
            tables.put(table, read(new File(dir, table + ".tsv")));
        }
        maintenance = new String(Files.readAllBytes(new File(dir, "maintenance.txt").toPath()), StandardCharsets.UTF_8).trim();
        Map<String, byte[]> snapshot = new TreeMap<>();
        for (Map<String, String> row : tables.get("logos")) {
            logos.put(row.get("logoId") + ".png", logo(row.get("logoId")));
            if (time(row.get("UPDATE_DATE")) <= startedAt - 12 * HOUR_MS) {
                snapshot.put(row.get("logoId") + ".png", logos.get(row.get("logoId") + ".png"));
            }
        }
        files.put("city_name.zip", zip("city_name"));
        files.put("mydat_hotel_for_truckers.zip", zip("hotel_for_truckers"));
        files.put("mydat_trucker_amenities.zip", zip("trucker_amenities"));
        files.put("mydat_find_trucker_services.zip", zip("trucker_services"));
        files.put("mydat_fuel_feed.zip", zip("fuel"));
        files.put("mydat_logo_images.zip", zip(snapshot));
        server.createContext("/TcoreRequest/", this::handle);
        server.createContext("/ServiceRequest/", this::handle);
    }

    /** The rows of a tab-separated file whose first line names the columns; dates made absolute. */
    private List<Map<String, String>> read(File file) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t", -1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                String cell = i < cells.length ? cells[i] : "";
                boolean date = header[i].equals("UPDATE_DATE") || header[i].equals("startDate") || header[i].equals("earliestAvailable");
                row.put(header[i], date ? format(header[i].equals("UPDATE_DATE") ? FEED_DATE : LOAD_DATE,
                        startedAt + (long) (Double.parseDouble(cell) * HOUR_MS)) : cell);
            }
            rows.add(row);
        }
        return rows;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    private long time(String feedDate) {
        try {
            return feedDate == null ? 0 : new SimpleDateFormat(FEED_DATE).parse(feedDate).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The snapshot of a table: one entry of tab-separated lines, header first. */
    private byte[] zip(String table) throws IOException {
        StringBuilder text = new StringBuilder();
        for (Map<String, String> row : tables.get(table)) {
            if (time(row.get("UPDATE_DATE")) <= startedAt - 12 * HOUR_MS) {
                text.append(text.length() == 0 ? String.join("\t", row.keySet()) + "\n" : "")
                        .append(String.join("\t", row.values())).append('\n');
            }
        }
        return zip(Map.of(table + ".txt", text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    /** A small company logo in a colour of its own. */
    private static byte[] logo(String id) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, i % 16 < 8 ? Color.HSBtoRGB(id.hashCode() % 360 / 360f, 0.8f, 0.9f) : 0xffffff);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        Object reply;
        int status = 200;
        synchronized (this) {
            if (path.equals("/TcoreRequest/rest/maintenance")) {
                if (method.equals("PUT")) {
                    maintenance = new String(body, StandardCharsets.UTF_8).trim();
                }
                reply = results(List.of("{\"message\":" + quote(maintenance) + "}"));
            } else if (path.equals("/ServiceRequest/rest/log") && method.equals("POST")) {
                events.add(new String[] {query.get("pid"), new String(body, StandardCharsets.UTF_8)});
                reply = results(List.of());
            } else if (path.equals("/ServiceRequest/rest/log")) {
                List<String> kept = new ArrayList<>();
                for (String[] event : events) {
                    if (event[0] != null && event[0].equals(query.get("pid"))) {
                        kept.add(event[1]);
                    }
                }
                reply = results(kept);
            } else if (!TOKEN.equals(query.get("token"))
                    || path.contains("/filedownload/") && !path.endsWith("/xnetImages") && !sha256(query.get("user")).equals(query.get("pass"))) {
                status = 403;
                reply = error(403, "The app is not allowed to use this feed");
            } else if (path.startsWith("/TcoreRequest/rest/filedownload/xnetImages/")) {
                reply = logos.get(path.substring(path.lastIndexOf('/') + 1));
            } else if (path.equals("/TcoreRequest/rest/filedownload/xnetImages")) {
                List<String> changed = new ArrayList<>();
                for (Map<String, String> row : tables.get("logos")) {
                    if (time(row.get("UPDATE_DATE")) >= time(query.get("modifiedSince"))) {
                        changed.add("{\"Imag_uri\":" + quote(row.get("logoId") + ".png") + "}");
                    }
                }
                reply = results(changed);
            } else if (path.startsWith("/TcoreRequest/rest/filedownload/")) {
                reply = files.get(path.substring(path.lastIndexOf('/') + 1));
            } else if (path.matches("/TcoreRequest/rest/(truckerAmenities|hotelForTruckers|truckerServices)")) {
                String table = Map.of("truckerAmenities", "trucker_amenities", "hotelForTruckers", "hotel_for_truckers",
                        "truckerServices", "trucker_services").get(path.substring(path.lastIndexOf('/') + 1));
                List<String> changed = new ArrayList<>();
                for (Map<String, String> row : tables.get(table)) {
                    if (time(row.get("UPDATE_DATE")) >= time(query.get("updateDate"))) {
                        changed.add(json(row));
                    }
                }
                reply = results(changed);
            } else if (path.equals("/TcoreRequest/rest/loads") || path.startsWith("/TcoreRequest/rest/truckstopLoads/")) {
                reply = loads(query, path.startsWith("/TcoreRequest/rest/truckstopLoads/") ? path.substring(path.lastIndexOf('/') + 1) : null);
            } else {
                reply = null;
            }
        }
        if (reply == null) {
            status = 404;
            reply = error(404, "No such feed: " + method + " " + path);
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[]
                ? (path.endsWith(".png") ? "image/png" : "application/zip") : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The loads to the state asked (or posted at the truck stop), nearest pickup first. */
    private String loads(Map<String, String> query, String truckstopId) {
        double lat = parse(query.get("lat"));
        double lon = parse(query.get("lon"));
        TreeMap<Double, String> found = new TreeMap<>();
        for (Map<String, String> load : tables.get("loads")) {
            if (truckstopId != null ? truckstopId.equals(load.get("truckstopId")) : load.get("toState").equals(query.get("destState"))) {
                double dLat = Math.toRadians(parse(load.get("fromLatitude")) - lat);
                double dLon = Math.toRadians(parse(load.get("fromLongitude")) - lon);
                double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                        * Math.cos(Math.toRadians(parse(load.get("fromLatitude")))) * Math.pow(Math.sin(dLon / 2), 2);
                double miles = Math.round(3958.8 * 2 * Math.asin(Math.sqrt(h)));
                Map<String, String> row = new LinkedHashMap<>(load);
                row.put("fromDeadhead", Long.toString((long) miles));
                found.put(miles + found.size() / 1000.0, json(row));
            }
        }
        return found.isEmpty() ? error(107, "No loads found") : results(new ArrayList<>(found.values()));
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String results(List<String> rows) {
        return "{\"results\":[" + String.join(",", rows) + "]}";
    }

    private static String error(int code, String message) {
        return "{\"results\":[],\"errorCode\":" + code + ",\"errorMessage\":" + quote(message) + "}";
    }

    private static String json(Map<String, String> row) {
        List<String> fields = new ArrayList<>();
        row.forEach((name, value) -> fields.add(quote(name) + ":" + quote(value)));
        return "{" + String.join(",", fields) + "}";
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

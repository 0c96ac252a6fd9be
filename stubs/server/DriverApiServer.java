/*
 * Stand-in for the school-transport driver API that the app's URLs name (the real server can't be had here).
 * A small working replacement on the JDK alone: it serves /mobapp_ver1api/driverv1/* over HTTP on port 80 and
 * HTTPS on port 443, from the data in stubs/server/driver-data.tsv, keeping logins, passwords and trips in memory.
 * Run from the project root after a build (which makes the certificate):
 *   java stubs/server/DriverApiServer.java [http port] [https port]
 * It prints "ready" once both ports listen, and stops when its standard input closes.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DriverApiServer {
    static final String API = "/mobapp_ver1api/driverv1/";
    static final String HOST = "http://appserver.example";

    record Year(String id, String start, String end) {}
    record Driver(String id, String mobile, String name, String email, String pic) {}
    record Route(String id, String driverId, String name) {}
    record Stop(String id, String routeId, String name, String time) {}
    record Student(String id, String routeId, String name, String className, String section, String stopId, String fatherMobile) {}

    static final class Trip {
        String id, driverId, routeId, date, startTime, endTime = "", studentIds = "";
        final List<String[]> points = new ArrayList<>();
    }

    static String schoolId;
    static final List<Year> years = new ArrayList<>();
    static final Map<String, Driver> drivers = new LinkedHashMap<>();
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, String> deviceIds = new HashMap<>();
    static final List<Route> routes = new ArrayList<>();
    static final List<Stop> stops = new ArrayList<>();
    static final List<Student> students = new ArrayList<>();
    static final Map<String, Trip> trips = new LinkedHashMap<>();
    static int nextTripId = 1;

    public static void main(String[] args) throws Exception {
        load(Path.of("stubs/server/driver-data.tsv"));
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext("target/stubs/server.p12", "changeit".toCharArray())));
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", DriverApiServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        System.out.println("ready");
        System.out.flush();
        while (System.in.read() != -1) {
            // runs until the standard input closes
        }
        System.exit(0);
    }

    static SSLContext sslContext(String keyStore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void load(Path file) throws IOException {
        for (String line : Files.readAllLines(file)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            switch (f[0]) {
                case "school" -> schoolId = f[1];
                case "year" -> years.add(new Year(f[1], f[2], f[3]));
                case "driver" -> {
                    drivers.put(f[1], new Driver(f[1], f[2], f[4], f[5], f[6]));
                    passwords.put(f[1], f[3]);
                }
                case "route" -> routes.add(new Route(f[1], f[2], f[3]));
                case "stop" -> stops.add(new Stop(f[1], f[2], f[3], f[4]));
                case "student" -> students.add(new Student(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
                case "trip" -> {
                    Trip trip = new Trip();
                    trip.id = f[1];
                    trip.driverId = f[2];
                    trip.routeId = f[3];
                    trip.date = f[4];
                    trip.startTime = f[5];
                    trip.endTime = f[6];
                    for (String point : f[7].split(";")) {
                        trip.points.add(point.split(","));
                    }
                    trips.put(trip.id, trip);
                    nextTripId = Math.max(nextTripId, Integer.parseInt(trip.id) + 1);
                }
                default -> throw new IOException("unknown record: " + line);
            }
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = Files.readAllBytes(Path.of("stubs/server/placeholder.png"));
            type = "image/png";
        } else if (path.equals("/schoolindiaaboutus.html")) {
            body = ("<html><body><h3>About us</h3><p>" + schoolId + " runs its school buses with this driver app: "
                    + "drivers choose a route and its students, and the school sees each trip as it runs.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.startsWith(API) && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> params = params(exchange);
            synchronized (DriverApiServer.class) {
                body = answer(path.substring(API.length()), params).getBytes(StandardCharsets.UTF_8);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The form fields of a url-encoded or a multipart request. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (contentType.startsWith("multipart/") && boundary.find()) {
            Pattern part = Pattern.compile("name=\"([^\"]*)\".*?\r\n\r\n(.*)", Pattern.DOTALL);
            for (String piece : body.split("--" + Pattern.quote(boundary.group(1)))) {
                Matcher m = part.matcher(piece);
                if (m.find()) {
                    params.put(m.group(1), m.group(2).replaceAll("\r\n$", ""));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    static String answer(String call, Map<String, String> p) {
        Driver driver = drivers.get(p.getOrDefault("driver_id", ""));
        switch (call) {
            case "driver_login2":
            case "driver_login": {
                Driver found = byMobile(p.get("email"));
                if (found == null || !passwords.get(found.id()).equals(p.get("password"))) {
                    return failure("Invalid mobile number or password");
                }
                if (p.containsKey("device_id")) {
                    deviceIds.put(found.id(), p.get("device_id"));
                }
                Year year = currentYear();
                return json("status", "success", "message", "Login successful", "driver_info", json(
                        "driver_id", found.id(), "driver_name", found.name(), "driver_pic", found.pic(),
                        "driver_email", found.email(), "academic_year_id", year.id(), "school_id", schoolId,
                        "academic_startdate", year.start(), "academic_enddate", year.end()));
            }
            case "driver_forgotpwd":
                return byMobile(p.get("email")) == null ? failure("This mobile number is not registered")
                        : json("status", "success", "message", "Your password has been sent to your mobile number");
            case "driver_route_details": {
                List<String> list = new ArrayList<>();
                for (Route route : routes) {
                    if (driver != null && route.driverId().equals(driver.id())) {
                        List<String> routeStops = new ArrayList<>();
                        for (Stop stop : stops) {
                            if (stop.routeId().equals(route.id())) {
                                routeStops.add(json("route_stop_id", stop.id(), "route_stop_name", stop.name(),
                                        "route_stop_time", stop.time()));
                            }
                        }
                        list.add(json("route_id", route.id(), "route_name", route.name(), "stops", array(routeStops)));
                    }
                }
                return list.isEmpty() ? failure("No routes for this driver")
                        : json("status", "success", "routes_info", array(list));
            }
            case "students_route_details": {
                List<String> list = new ArrayList<>();
                for (Student student : students) {
                    if (student.routeId().equals(p.get("route_id")) && schoolId.equals(p.get("school_id"))) {
                        list.add(json("student_id", student.id(), "student_name", student.name(),
                                "class_name", student.className(), "section_name", student.section(),
                                "route_stop_id", student.stopId(), "stop_name", stopName(student.stopId()),
                                "student_father_mobile", student.fatherMobile()));
                    }
                }
                return list.isEmpty() ? failure("No students on this route") : json("status", "success", "students", array(list));
            }
            case "savedriver_route_details":
                return saveRoute(driver, p);
            case "driver_journey_status": {
                Trip open = null;
                for (Trip trip : trips.values()) {
                    if (driver != null && trip.driverId.equals(driver.id()) && trip.endTime.isEmpty()) {
                        open = trip;
                    }
                }
                if (open == null) {
                    return failure("No trip is running");
                }
                String[] start = open.points.get(0);
                String[] last = open.points.get(open.points.size() - 1);
                return json("status", "success", "details", json("journey_status", open.points.size() > 1 ? "2" : "1",
                        "route_id", open.routeId, "trip_id", open.id, "latitude", last[0], "longitude", last[1],
                        "start_lat", start[0], "start_lon", start[1]));
            }
            case "driver_trip_info": {
                List<String> list = new ArrayList<>();
                for (Trip trip : trips.values()) {
                    if (driver != null && trip.driverId.equals(driver.id()) && !trip.endTime.isEmpty()) {
                        list.add(json("trip_id", trip.id, "Created_on", trip.date, "start_time", trip.startTime,
                                "end_time", trip.endTime, "route_name", routeName(trip.routeId),
                                "map_img", HOST + "/img/trip_" + trip.id + "_map.png",
                                "crop_img", HOST + "/img/trip_" + trip.id + "_thumb.png"));
                    }
                }
                return list.isEmpty() ? failure("No trips yet") : json("status", "success", "details", array(list));
            }
            case "driver_change_password":
                if (driver == null || !passwords.get(driver.id()).equals(p.get("password"))) {
                    return failure("Current password is wrong");
                }
                passwords.put(driver.id(), p.get("new_password"));
                return json("status", "success", "message", "Password changed");
            case "logout":
                if (driver == null) {
                    return failure("Unknown driver");
                }
                deviceIds.remove(driver.id());
                return json("status", "success", "message", "Logged out");
            default:
                return failure("Unknown call " + call);
        }
    }

    /** journey_status 1 opens a trip, 2 adds a point to an open one, 3 ends it. */
    static String saveRoute(Driver driver, Map<String, String> p) {
        if (driver == null) {
            return failure("Unknown driver");
        }
        String[] point = point(p.getOrDefault("geovalues", ""));
        String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        String status = p.getOrDefault("journey_status", "");
        if (status.equals("1")) {
            Trip trip = new Trip();
            trip.id = String.valueOf(nextTripId++);
            trip.driverId = driver.id();
            trip.routeId = p.getOrDefault("route_id", "");
            trip.studentIds = p.getOrDefault("studentids", "");
            trip.date = LocalDate.now().toString();
            trip.startTime = now;
            trip.points.add(point);
            trips.put(trip.id, trip);
            return json("status", "success", "routes_info", json("result", "Trip started", "trip_id", trip.id,
                    "journey_info", array(List.of(json("latitude", point[0], "longitude", point[1])))));
        }
        Trip trip = trips.get(p.getOrDefault("trip_id", ""));
        if (trip == null || !trip.driverId.equals(driver.id()) || !(status.equals("2") || status.equals("3"))) {
            return failure("No such trip");
        }
        if (!trip.endTime.isEmpty()) {
            return json("status", "failure", "message", "This trip is complete", "trip_status", "trip_complete");
        }
        if (point[0] != null && point[1] != null) {
            trip.points.add(point);
        }
        if (status.equals("3")) {
            trip.endTime = now;
            return json("status", "success", "message", "Trip ended");
        }
        return json("status", "success", "message", "Location saved");
    }

    /** The first point of geovalues = {"trip":[{"latitude":"..","longitude":".."}]}; a missing value stays null. */
    static String[] point(String geovalues) {
        String[] point = new String[2];
        String[] keys = {"latitude", "longitude"};
        for (int i = 0; i < 2; i++) {
            Matcher m = Pattern.compile("\"" + keys[i] + "\"\\s*:\\s*\"?(-?[0-9.]+)").matcher(geovalues);
            point[i] = m.find() ? m.group(1) : null;
        }
        return point;
    }

    static Driver byMobile(String mobile) {
        for (Driver driver : drivers.values()) {
            if (driver.mobile().equals(mobile)) {
                return driver;
            }
        }
        return null;
    }

    /** The academic year that holds today, else the latest one. */
    static Year currentYear() {
        String today = LocalDate.now().toString();
        for (Year year : years) {
            if (year.start().compareTo(today) <= 0 && today.compareTo(year.end()) <= 0) {
                return year;
            }
        }
        return years.get(years.size() - 1);
    }

    static String stopName(String stopId) {
        for (Stop stop : stops) {
            if (stop.id().equals(stopId)) {
                return stop.name();
            }
        }
        return "";
    }

    static String routeName(String routeId) {
        for (Route route : routes) {
            if (route.id().equals(routeId)) {
                return route.name();
            }
        }
        return "";
    }

    static String failure(String message) {
        return json("status", "failure", "message", message);
    }

    /** A JSON object of key, value pairs; a value that is already JSON (an object or array) goes in as it is. */
    static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            String value = String.valueOf(pairs[i + 1]);
            boolean raw = value.startsWith("{") || value.startsWith("[");
            out.append(i == 0 ? "" : ",").append(quote(pairs[i])).append(':').append(raw ? value : quote(value));
        }
        return out.append('}').toString();
    }

    static String array(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

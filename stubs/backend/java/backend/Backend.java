/*
 * Stand-in for the servers the app talks to, which can't be had here: its REST API, the socket.io
 * server that pushes order events, and the directions service. All of it works in memory on the
 * data file backend-data.json, on this machine's ports that the app's string resources name.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final URI apiUrl;
    private final URI socketUrl;
    private HttpServer http;
    private SocketIOServer socket;

    private final Map<Integer, ObjectNode> orders = new TreeMap<Integer, ObjectNode>();
    private final Map<Integer, ObjectNode> drivers = new HashMap<Integer, ObjectNode>();
    private final Map<Integer, ObjectNode> cities = new HashMap<Integer, ObjectNode>();
    private ArrayNode tariffs;
    private int nextOrderId;

    public static void main(String[] args) throws Exception {
        new Backend().start();
        System.out.println("backend: started; Ctrl-C ends it");
        Thread.currentThread().join();
    }

    /** Addresses from the app's string resources. */
    public Backend() throws IOException {
        String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        apiUrl = URI.create(resource(strings, "api_url"));
        socketUrl = URI.create(resource(strings, "socket_url"));
        reset();
    }

    private static String resource(String strings, String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
        if (!m.find()) throw new IllegalStateException("no string " + name);
        return m.group(1);
    }

    /** The store as the data file gives it. */
    public synchronized void reset() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/backend-data.json");
        JsonNode data = JSON.readTree(in);
        in.close();
        orders.clear();
        drivers.clear();
        cities.clear();
        nextOrderId = 1;
        for (JsonNode city : data.get("cities")) cities.put(city.get("id").asInt(), (ObjectNode) city);
        for (JsonNode driver : data.get("drivers")) drivers.put(driver.get("id").asInt(), (ObjectNode) driver);
        tariffs = (ArrayNode) data.get("tariffs");
        for (JsonNode order : data.get("orders")) store((ObjectNode) order);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(apiUrl.getHost(), apiUrl.getPort()), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        Configuration config = new Configuration();
        config.setHostname(socketUrl.getHost());
        config.setPort(socketUrl.getPort());
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        socket.start();
    }

    public void stop() {
        http.stop(0);
        socket.stop();
    }

    /** How many app sockets are connected. */
    public int connectedClients() {
        return socket.getAllClients().size();
    }

    public static ObjectNode json(String text) throws IOException {
        return (ObjectNode) JSON.readTree(text);
    }

    public synchronized ObjectNode getOrder(int id) {
        return orders.get(id);
    }

    public synchronized ObjectNode getDriver(int id) {
        return drivers.get(id);
    }

    /** A new order, as a passenger's app creates it; it is pushed to the drivers. */
    public synchronized ObjectNode addOrder(ObjectNode order) {
        store(order);
        push("order_created", order);
        return order;
    }

    private void store(ObjectNode order) {
        int id = nextOrderId++;
        order.put("id", id);
        if (!order.hasNonNull("status")) order.put("status", "new");
        if (!order.has("order_time")) order.put("order_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        orders.put(id, order);
        showDriver(order);
    }

    /**
     * The driver's update of an order. A canceled order, or a driver with no money left, is
     * refused with the details the app reads. Finishing takes the tariff's price off the balance.
     */
    public synchronized int updateOrder(int id, ObjectNode driver, ObjectNode body, ObjectNode answer) {
        ObjectNode order = orders.get(id);
        if (order == null) {
            answer.put("details", "Not found.");
            return 404;
        }
        if ("canceled".equals(order.path("status").asText())) {
            answer.put("details", "Order " + id + " is canceled");
            return 400;
        }
        if (driver.path("balance").asDouble() <= 0) {
            answer.put("details", "User have not enough money");
            return 400;
        }
        body.remove("id");
        boolean finishing = "finished".equals(body.path("status").asText()) && !"finished".equals(order.path("status").asText());
        order.setAll(body);
        if (finishing) {
            driver.put("balance", driver.path("balance").asDouble() - tariff(order.path("tariff").asInt()).path("driver_price").asDouble());
        }
        push("order_edited", order);
        answer.setAll(order);
        return 200;
    }

    /** The passenger cancels the order. */
    public synchronized ObjectNode cancelOrder(int id) {
        ObjectNode order = orders.get(id);
        if (order != null) {
            order.put("status", "canceled");
            push("order_edited", order);
        }
        return order;
    }

    private JsonNode tariff(int id) {
        for (JsonNode tariff : tariffs) {
            if (tariff.get("id").asInt() == id) return tariff;
        }
        return JSON.createObjectNode();
    }

    /** The order's driver, as the lists show it. */
    private void showDriver(ObjectNode order) {
        ObjectNode driver = order.hasNonNull("driver") ? drivers.get(order.get("driver").asInt()) : null;
        if (driver != null) {
            order.putObject("driver_info").put("id", driver.get("id").asInt()).put("phone", driver.get("phone").asText());
        } else {
            order.remove("driver_info");
        }
    }

    private void push(String event, ObjectNode order) {
        showDriver(order);
        if (socket != null) {
            ObjectNode message = JSON.createObjectNode();
            message.set("order", order.deepCopy());
            socket.getBroadcastOperations().sendEvent(event, message);
        }
    }

    private ObjectNode driverByToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        for (ObjectNode driver : drivers.values()) {
            if (header != null && header.equals("Token " + driver.get("token").asText())) return driver;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        InputStream in = exchange.getRequestBody();
        byte[] body = in.readAllBytes();
        in.close();
        String apiPath = apiUrl.getPath();
        JsonNode answer;
        int code = 200;
        synchronized (this) {
            String[] parts = path.startsWith(apiPath) ? path.substring(apiPath.length()).split("/") : new String[0];
            ObjectNode error = JSON.createObjectNode();
            if (path.equals("/directions/json")) {
                answer = route(query.get("origin"), query.get("destination"));
            } else if (parts.length == 2 && parts[1].equals("orders") && method.equals("GET")) {
                answer = listOrders(query);
            } else if (parts.length == 2 && parts[1].equals("orders") && method.equals("POST")) {
                answer = addOrder((ObjectNode) JSON.readTree(body));
                code = 201;
            } else if (parts.length == 3 && parts[1].equals("orders") && method.equals("GET")) {
                answer = orders.get(Integer.parseInt(parts[2]));
                code = answer == null ? 404 : 200;
            } else if (parts.length == 3 && parts[1].equals("orders") && method.equals("PUT")) {
                ObjectNode driver = driverByToken(exchange);
                if (driver == null) {
                    error.put("details", "Authentication credentials were not provided.");
                    code = 401;
                } else {
                    code = updateOrder(Integer.parseInt(parts[2]), driver, (ObjectNode) JSON.readTree(body), error);
                }
                answer = error;
            } else if (parts.length == 4 && parts[1].equals("orders") && parts[3].equals("cancel") && method.equals("POST")) {
                answer = cancelOrder(Integer.parseInt(parts[2]));
                code = answer == null ? 404 : 200;
            } else if (parts.length == 3 && parts[1].equals("users") && method.equals("GET")) {
                answer = profile(drivers.get(Integer.parseInt(parts[2])));
                code = answer == null ? 404 : 200;
            } else if (parts.length == 4 && parts[1].equals("users") && parts[3].equals("position") && method.equals("PUT")) {
                ObjectNode driver = drivers.get(Integer.parseInt(parts[2]));
                if (driver == null) {
                    code = 404;
                } else {
                    driver.put("position", parameters(new String(body, StandardCharsets.UTF_8)).get("position"));
                }
                answer = profile(driver);
            } else if (parts.length == 2 && parts[1].equals("tariffs")) {
                answer = tariffs;
            } else {
                error.put("details", "Not found.");
                answer = error;
                code = 404;
            }
        }
        byte[] out = JSON.writeValueAsBytes(answer == null ? JSON.createObjectNode() : answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Orders by driver and status, newest first for ordering "-id", a page of limit from offset. */
    private ArrayNode listOrders(Map<String, String> query) {
        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (ObjectNode order : orders.values()) {
            if (query.containsKey("driver") && !query.get("driver").equals(order.path("driver").asText())) continue;
            if (query.containsKey("status") && !query.get("status").equals(order.path("status").asText())) continue;
            if ("-id".equals(query.get("ordering"))) found.add(0, order);
            else found.add(order);
        }
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : found.size();
        ArrayNode page = JSON.createArrayNode();
        for (int i = offset; i < found.size() && i < offset + limit; i++) page.add(found.get(i));
        return page;
    }

    /** The driver as the app reads it: the profile without the token, with its city. */
    public synchronized ObjectNode profile(ObjectNode driver) {
        if (driver == null) return null;
        ObjectNode user = driver.deepCopy();
        user.remove("token");
        user.set("city", cities.get(driver.get("city").asInt()));
        return user;
    }

    /** A route from origin to destination through the corner at the origin's latitude. */
    private ObjectNode route(String origin, String destination) {
        ObjectNode result = JSON.createObjectNode();
        try {
            String[] from = origin.split(",");
            String[] to = destination.split(",");
            // Unlike a real directions service, which follows roads, this one always returns two
            // straight steps that meet at a corner with the origin's latitude and the
            // destination's longitude. For example, origin "10,20" and destination "11,21" give
            // steps 10,20 → 10,21 and 10,21 → 11,21.
            double[][] points = {
                    {Double.parseDouble(from[0]), Double.parseDouble(from[1])},
                    {Double.parseDouble(from[0]), Double.parseDouble(to[1])},
                    {Double.parseDouble(to[0]), Double.parseDouble(to[1])}};
            ArrayNode steps = result.putArray("steps");
            for (int i = 0; i < 2; i++) {
                ObjectNode step = steps.addObject();
                step.putObject("start_location").put("lat", points[i][0]).put("lng", points[i][1]);
                step.putObject("end_location").put("lat", points[i + 1][0]).put("lng", points[i + 1][1]);
            }
            result.put("status", "OK");
        } catch (RuntimeException e) {
            result.put("status", "INVALID_REQUEST");
        }
        return result;
    }

    private static Map<String, String> parameters(String raw) throws IOException {
        Map<String, String> parameters = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return parameters;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return parameters;
    }
}

// Stand-in for the Alowaslny backend API (and the Directions request): data in memory, seeded from stubs/data/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class BackendStub {
    private static final Path DATA = Paths.get("stubs", "data");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    // base fare and fare per km, by vehicle type: 0 tuk-tuk, 1 taxi
    private static final double[][] FARES = {{5, 3}, {10, 6}};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private JsonArray clients, deliveryMen, stores, menus, notifications, orders;

    private BackendStub(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::api);
        server.createContext("/imgstores/", this::image);
        server.createContext("/maps/api/directions/json", this::directions);
        server.start();
    }

    public static BackendStub start(int port) throws IOException {
        return new BackendStub(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public synchronized void reset() {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(DATA.resolve("seed.json"))).getAsJsonObject();
            clients = seed.getAsJsonArray("clients");
            deliveryMen = seed.getAsJsonArray("deliveryMen");
            stores = seed.getAsJsonArray("stores");
            menus = seed.getAsJsonArray("menus");
            notifications = seed.getAsJsonArray("notifications");
            orders = seed.getAsJsonArray("orders");
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed data", e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendStub backend = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port() + "/api/");
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().replaceFirst("^/api/(select|create)/", "");
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // the logins send their fields as a form in the body
        boolean form = "application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (form) {
            q.putAll(query(text));
        }
        JsonElement body = form ? JsonNull.INSTANCE : JsonParser.parseString(text);
        JsonElement answer;
        try {
            answer = answer(name, q, body.isJsonObject() ? body.getAsJsonObject() : null);
        } catch (UnsupportedOperationException e) {
            send(exchange, 404, "application/json", "null".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement answer(String name, Map<String, String> q, JsonObject body) {
        switch (name) {
            // select
            case "clientLogin":
                return find(clients, c -> str(c, "Username").equals(q.get("username")) && str(c, "Password").equals(q.get("password")));
            case "deliveryManLogin":
                return open(find(deliveryMen, d -> str(d, "Username").equals(q.get("username")) && str(d, "Password").equals(q.get("password"))));
            case "deliveryMenGetLocation":
                JsonArray near = new JsonArray();
                for (JsonObject d : nearest(num(q, "latitude"), num(q, "longitude"), new JsonArray())) {
                    near.add(open(d));
                }
                return near;
            case "storesGetByCategory":
                return filter(stores, s -> s.get("Category").getAsInt() == num(q, "category"));
            case "storesSearchByName":
                return filter(stores, s -> str(s, "Name").contains(q.get("name")));
            case "ordersGet":
                List<JsonObject> own = list(filter(orders, o -> o.get("ClientId").getAsInt() == num(q, "clientId")));
                own.sort(Comparator.comparingInt((JsonObject o) -> o.get("Id").getAsInt()).reversed());
                return full(own);
            case "OrdersGetByDateForDeliveryMan":
                return full(list(filter(orders, o -> o.get("DeliveryManId").getAsInt() == num(q, "deliveryManId")
                        && str(o, "Date").compareTo(date(q.get("from"))) >= 0 && str(o, "Date").compareTo(date(q.get("to"))) <= 0)));
            case "OrdersGetNew":
                return full(list(filter(orders, o -> o.get("DeliveryManId").getAsInt() == num(q, "deliveryManId") && o.get("State").getAsInt() == 0)));
            case "ordersGetArrived":
                return full(list(filter(orders, o -> o.get("ClientId").getAsInt() == num(q, "clientId") && str(o, "Arrived").equals("true"))));
            case "ordersGetAccepted":
                return full(list(filter(orders, o -> o.get("ClientId").getAsInt() == num(q, "clientId") && o.get("State").getAsInt() == 1)));
            case "menusGet":
                return filter(menus, m -> m.get("StoreId").getAsInt() == num(q, "storeId"));
            case "MenusGetIsOffered":
                return filter(menus, m -> m.get("isOffered").getAsBoolean());
            case "OrderDetailGet":
                JsonObject order = byId(orders, num(q, "orderId"));
                return order == null ? JsonNull.INSTANCE : full(order);
            case "notifGet":
                return filter(notifications, n -> n.get("Type").getAsInt() == num(q, "notifType"));
            case "DeliveryManGetStatus":
                JsonObject man = byId(deliveryMen, num(q, "deliveryManId"));
                return man == null ? JsonNull.INSTANCE : man.get("Status");
            case "DeliveryManRatingGet":
                return rating("DeliveryManId", num(q, "deliveryManId"), "DeliveryManRate");
            case "ClientRatingGet":
                return rating("ClientId", num(q, "clientId"), "ClientRate");
            case "OrderPriceGet":
                return new JsonPrimitive(price((int) num(q, "vehicletype"), num(q, "fromx"), num(q, "fromy"), num(q, "tox"), num(q, "toy")));
            // create
            case "clientRegister":
                body.addProperty("Id", nextId(clients));
                clients.add(body);
                break;
            case "clientUpdate":
                JsonObject client = byId(clients, body.get("Id").getAsInt());
                if (client != null) {
                    // activation is the backend's own: an update keeps it
                    body.add("isActive", client.get("isActive"));
                    clients.set(list(clients).indexOf(client), body);
                }
                break;
            case "orderCreate":
            case "orderSpecialCreate":
                create(body);
                if (str(body, "StartDate").compareTo(str(body, "Date")) > 0) {
                    body.addProperty("State", 4);
                }
                assign(body);
                break;
            case "orderCreateFromDelivery":
                create(body);
                break;
            case "orderUpdateXY":
                order = orderOf(q);
                order.addProperty("ToLatitude", num(q, "toLat"));
                order.addProperty("ToLongitude", num(q, "toLng"));
                setPrice(order);
                break;
            case "OrderAccept":
                orderOf(q).addProperty("State", 1);
                break;
            case "orderStartTrip":
                orderOf(q).addProperty("State", 2);
                break;
            case "OrderReached":
                orderOf(q).addProperty("Arrived", true);
                break;
            case "OrderFinish":
                order = orderOf(q);
                order.addProperty("State", 3);
                order.addProperty("DeliveryDate", LocalDateTime.now().format(DATE));
                break;
            case "OrderRefuse":
                order = orderOf(q);
                if (!order.has("RefusedBy")) {
                    order.add("RefusedBy", new JsonArray());
                }
                order.getAsJsonArray("RefusedBy").add(order.get("DeliveryManId"));
                assign(order);
                break;
            case "OrderDelete":
                orders.remove(orderOf(q));
                break;
            case "orderClientRate":
                order = orderOf(q);
                order.addProperty("ClientRate", num(q, "clientRate"));
                order.addProperty("ClientNote", q.get("note"));
                break;
            case "OrderDeliveryRate":
                order = orderOf(q);
                order.addProperty("DeliveryManRate", num(q, "deliveryManRate"));
                order.addProperty("DeliveryManNote", q.get("note"));
                break;
            case "DeliveryManUpdateLocation":
                locate(byId(deliveryMen, num(q, "id")), q);
                break;
            case "ClientManUpdateLocation":
                locate(byId(clients, num(q, "id")), q);
                break;
            case "DeliveryManUpdateStatus":
                byId(deliveryMen, num(q, "id")).addProperty("Status", num(q, "status"));
                break;
            default:
                throw new UnsupportedOperationException(name);
        }
        return JsonNull.INSTANCE;
    }

    private void create(JsonObject order) {
        order.addProperty("Id", nextId(orders));
        order.addProperty("Date", order.has("Date") ? date(str(order, "Date")) : LocalDateTime.now().format(DATE));
        if (order.has("StartDate")) {
            order.addProperty("StartDate", date(str(order, "StartDate")));
        }
        setPrice(order);
        orders.add(order);
    }

    // hands the order to the nearest online captain who has not refused it, else to none
    private void assign(JsonObject order) {
        JsonArray refused = order.has("RefusedBy") ? order.getAsJsonArray("RefusedBy") : new JsonArray();
        List<JsonObject> near = nearest(order.get("FromLatitude").getAsDouble(), order.get("FromLongitude").getAsDouble(), refused);
        order.addProperty("DeliveryManId", near.isEmpty() ? 0 : near.get(0).get("Id").getAsInt());
    }

    private List<JsonObject> nearest(double latitude, double longitude, JsonArray except) {
        List<JsonObject> online = list(filter(deliveryMen, d -> d.get("isActive").getAsBoolean()
                && d.get("Status").getAsInt() == 1 && !except.contains(d.get("Id"))));
        online.sort(Comparator.comparingDouble(d -> distance(latitude, longitude, d.get("Latitude").getAsDouble(), d.get("Longitude").getAsDouble())));
        return online;
    }

    private void setPrice(JsonObject order) {
        order.addProperty("Price", price(order.get("VehicleType").getAsInt(),
                order.get("FromLatitude").getAsDouble(), order.get("FromLongitude").getAsDouble(),
                order.get("ToLatitude").getAsDouble(), order.get("ToLongitude").getAsDouble()));
    }

    // an order with no start point (0, 0) pays the base fare alone
    static double price(int vehicleType, double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        double[] fare = FARES[vehicleType];
        if (fromLatitude == 0 && fromLongitude == 0) {
            return fare[0];
        }
        return Math.round(fare[0] + fare[1] * distance(fromLatitude, fromLongitude, toLatitude, toLongitude));
    }

    // great-circle distance in km
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // rounded mean of the rates a person received, 0 with none
    private JsonElement rating(String person, double id, String rate) {
        List<JsonObject> rated = list(filter(orders, o -> o.get(person).getAsInt() == id && o.has(rate)));
        double sum = 0;
        for (JsonObject o : rated) {
            sum += o.get(rate).getAsInt();
        }
        return new JsonPrimitive(rated.isEmpty() ? 0 : Math.round(sum / rated.size()));
    }

    // an order with its client, captain and store
    private JsonObject full(JsonObject order) {
        JsonObject answer = order.deepCopy();
        answer.add("Client", open(byId(clients, order.get("ClientId").getAsInt())));
        answer.add("DeliveryMan", open(byId(deliveryMen, order.get("DeliveryManId").getAsInt())));
        answer.add("Store", order.has("StoreId") ? byId(stores, order.get("StoreId").getAsInt()) : null);
        return answer;
    }

    private JsonArray full(List<JsonObject> list) {
        JsonArray answer = new JsonArray();
        for (JsonObject o : list) {
            answer.add(full(o));
        }
        return answer;
    }

    // a person as others may see them: without the password
    private static JsonElement open(JsonObject person) {
        if (person == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject copy = person.deepCopy();
        copy.remove("Password");
        return copy;
    }

    private JsonObject orderOf(Map<String, String> q) {
        return byId(orders, num(q, "orderId"));
    }

    private static void locate(JsonObject person, Map<String, String> q) {
        person.addProperty("Latitude", num(q, "latitude"));
        person.addProperty("Longitude", num(q, "longitude"));
    }

    private static JsonObject find(JsonArray array, Predicate<JsonObject> test) {
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray filter(JsonArray array, Predicate<JsonObject> test) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : array) {
            if (test.test(e.getAsJsonObject())) {
                answer.add(e);
            }
        }
        return answer;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement e : array) {
            answer.add(e.getAsJsonObject());
        }
        return answer;
    }

    private static JsonObject byId(JsonArray array, double id) {
        return find(array, o -> o.get("Id").getAsInt() == id);
    }

    private static int nextId(JsonArray array) {
        int max = 0;
        for (JsonElement e : array) {
            max = Math.max(max, e.getAsJsonObject().get("Id").getAsInt());
        }
        return max + 1;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static double num(Map<String, String> q, String name) {
        return Double.parseDouble(q.get(name));
    }

    // the app sends "yyyy-MM-dd HH:mm:ss"; dates are kept and sent as "yyyy-MM-ddTHH:mm:ss"
    private static String date(String text) {
        return text.replace(' ', 'T');
    }

    /**
     * Unlike the Google Directions API, which follows roads, this stub reads only origin and
     * destination. It always answers status OK with one route of one leg and one step, whose
     * polyline is the straight segment between the two points.
     */
    private void directions(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String[] from = q.get("origin").split(",");
        String[] to = q.get("destination").split(",");
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(Double.parseDouble(from[0]), Double.parseDouble(from[1]), Double.parseDouble(to[0]), Double.parseDouble(to[1])));
        JsonObject step = new JsonObject();
        step.add("polyline", polyline);
        JsonObject leg = new JsonObject();
        leg.add("steps", wrap(step));
        JsonObject route = new JsonObject();
        route.add("legs", wrap(leg));
        JsonObject answer = new JsonObject();
        answer.add("routes", wrap(route));
        answer.addProperty("status", "OK");
        send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonArray wrap(JsonObject o) {
        JsonArray array = new JsonArray();
        array.add(o);
        return array;
    }

    // points (latitude, longitude, latitude, ...) in Google's encoded polyline format: each value an offset from the one before
    static String encode(double... latLngs) {
        StringBuilder text = new StringBuilder();
        long[] previous = {0, 0};
        for (int i = 0; i < latLngs.length; i++) {
            long e5 = Math.round(latLngs[i] * 1e5);
            long value = e5 - previous[i % 2];
            previous[i % 2] = e5;
            value = value < 0 ? ~(value << 1) : value << 1;
            while (value >= 0x20) {
                text.append((char) ((0x20 | (value & 0x1f)) + 63));
                value >>= 5;
            }
            text.append((char) (value + 63));
        }
        return text.toString();
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = DATA.resolve("imgstores").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

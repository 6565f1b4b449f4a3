// Stand-in for the IoT cloud platform's HTTP API, which can't be had here: one account and its
// devices in memory, loaded from a JSON data file, serving just the calls that the app makes.
// Start: CloudServer <port> <data file>; it listens on 127.0.0.1 only.
package cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CloudServer {

    static class Point {
        String Value;
        String RecordTime;
    }

    static class Sensor {
        String ApiTag;
        String Name;
        int Groups;
        String Value;
        List<Point> Points = new ArrayList<>();
    }

    static class Device {
        String DeviceID;
        String Name;
        boolean IsOnline;
        String LastOnlineIP;
        List<Sensor> Sensors = new ArrayList<>();
    }

    /** The data file: the account, and its devices with their sensors' history, oldest first. */
    static class Data {
        String Account;
        String Password;
        List<Device> Devices = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();
    private final Data data;
    private final Set<String> tokens = new HashSet<>();
    private final HttpServer server;

    /** Serves the data on 127.0.0.1 at the port, or a free one when it is 0. */
    public CloudServer(int port, Reader dataFile) throws IOException {
        data = GSON.fromJson(dataFile, Data.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
            CloudServer cloud = new CloudServer(Integer.parseInt(args[0]), reader);
            System.out.println("cloud stand-in on 127.0.0.1:" + cloud.getPort());
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The current value of a device's sensor or actuator, null when there is none. */
    public synchronized String getValue(String deviceId, String apiTag) {
        Sensor sensor = sensor(device(deviceId), apiTag);
        return sensor == null ? null : sensor.Value;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body = answer(exchange).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().toLowerCase().replaceAll("^/+|/+$", "").split("/+");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        if (method.equals("POST") && path.length == 2 && path[0].equals("users") && path[1].equals("login")) {
            JsonObject login = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!data.Account.equals(string(login.get("Account"))) || !data.Password.equals(string(login.get("Password")))) {
                return fail("用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
            JsonObject result = new JsonObject();
            result.addProperty("AccessToken", token);
            result.addProperty("AccessTokenErrCode", "0");
            return ok(result);
        }
        if (!tokens.contains(exchange.getRequestHeaders().getFirst("AccessToken"))) {
            return fail("AccessToken无效");
        }
        if (method.equals("GET") && path.length == 2 && path[0].equals("devices") && path[1].equals("status")) {
            JsonArray result = new JsonArray();
            for (String id : query.getOrDefault("devids", "").split(",")) {
                Device device = device(id.trim());
                if (device != null) {
                    JsonObject status = json(device);
                    status.remove("Sensors");
                    result.add(status);
                }
            }
            return ok(result);
        }
        boolean cmds = path.length == 1 && path[0].equals("cmds");
        if (!cmds && (path.length < 2 || !path[0].equals("devices"))) {
            return fail("无此接口");
        }
        Device device = device(cmds ? query.get("deviceid") : path[1]);
        if (device == null) {
            return fail("设备不存在");
        }
        if (method.equals("GET") && path.length == 2) {
            return ok(json(device));
        }
        if (method.equals("GET") && path.length == 3 && path[2].equals("datas")) {
            Sensor sensor = sensor(device, query.get("apitags"));
            int pageSize = Integer.parseInt(query.getOrDefault("pagesize", "20"));
            JsonArray dataPoints = new JsonArray();
            if (sensor != null && !sensor.Points.isEmpty()) {
                JsonArray points = new JsonArray();
                for (int i = sensor.Points.size() - 1; i >= 0 && points.size() < pageSize; i--) {
                    points.add(GSON.toJsonTree(sensor.Points.get(i)));
                }
                JsonObject dataPoint = new JsonObject();
                dataPoint.addProperty("ApiTag", sensor.ApiTag);
                dataPoint.add("PointDTO", points);
                dataPoints.add(dataPoint);
            }
            JsonObject result = new JsonObject();
            result.add("DataPoints", dataPoints);
            return ok(result);
        }
        if (method.equals("POST") && cmds) {
            Sensor actuator = sensor(device, query.get("apitag"));
            String value = new String(readAll(exchange), StandardCharsets.UTF_8).trim();
            if (actuator == null || actuator.Groups != 2) {
                return fail("无此执行器");
            }
            if (!value.equals("0") && !value.equals("1")) {
                return fail("指令只能是0或1");
            }
            actuator.Value = value;
            Point point = new Point();
            point.Value = value;
            point.RecordTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            actuator.Points.add(point);
            return ok(null);
        }
        return fail("无此接口");
    }

    /** The device and its sensors, without their history. */
    private static JsonObject json(Device device) {
        JsonObject json = GSON.toJsonTree(device).getAsJsonObject();
        for (JsonElement sensor : json.getAsJsonArray("Sensors")) {
            sensor.getAsJsonObject().remove("Points");
        }
        return json;
    }

    private Device device(String id) {
        for (Device device : data.Devices) {
            if (device.DeviceID.equals(id)) {
                return device;
            }
        }
        return null;
    }

    private static Sensor sensor(Device device, String apiTag) {
        if (device != null) {
            for (Sensor sensor : device.Sensors) {
                if (sensor.ApiTag.equalsIgnoreCase(apiTag)) {
                    return sensor;
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0].toLowerCase(), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 0);
        answer.add("ResultObj", result);
        return answer;
    }

    private static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", 1);
        answer.addProperty("Msg", msg);
        return answer;
    }
}

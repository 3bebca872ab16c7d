/*
 * Stand-in for the app's REST API server, which can't be had. A small HTTP server on localhost that
 * answers each method of com.belbelia.android.api.ApiService from the state of a seed JSON file
 * (stubs/seed.json by default) and serves the seed's media files from the "media" folder beside it.
 *
 * Run: mvn -B -q compile exec:java -Dexec.mainClass=stubs.api.ApiServer -Dexec.args="8089 stubs/seed.json"
 * Tests: ApiServer.start(8089, "stubs/seed.json") ... ApiServer.stop().
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Seed rows are JSON objects in the models' own shape. Keys starting with "_" are the server's own
 * links (owner, project, promoter, password...) and never leave the server.
 */
public class ApiServer {

    /** The date format the app's Gson reads and writes. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final Gson GSON = new Gson();
    private static final Pattern NUMBER = Pattern.compile("/(\\d+)");

    private static HttpServer server;
    private static File mediaDir;
    private static JsonObject db;
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final List<String> resetRequests = new ArrayList<>();
    private static final Map<Integer, List<String>> pushIds = new HashMap<>();
    private static final Map<String, byte[]> uploads = new LinkedHashMap<>();

    /** Arguments: [port, default 8089] [seed path, default stubs/seed.json]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : "stubs/seed.json";
        start(port, seed);
        System.out.println("API stand-in on http://localhost:" + port + "/ (seed " + seed + ")");
    }

    /** Loads the seed into a fresh state and starts serving on localhost at the given port. */
    public static void start(int port, String seedPath) throws IOException {
        stop();
        load(port, seedPath);
    }

    private static synchronized void load(int port, String seedPath) throws IOException {
        File seed = new File(seedPath);
        db = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        mediaDir = new File(seed.getAbsoluteFile().getParentFile(), "media");
        tokens.clear();
        resetRequests.clear();
        pushIds.clear();
        uploads.clear();
        for (JsonObject conversation : rows("conversations")) {
            refreshLastMessage(conversation.get("id").getAsInt());
        }

        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Stops the server if it runs; a request being served may finish first. */
    public static void stop() {
        HttpServer running;
        synchronized (ApiServer.class) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    /** The emails a password reset was asked for, in order. */
    public static synchronized List<String> resetRequests() {
        return new ArrayList<>(resetRequests);
    }

    /** The push ids registered by a user, in order. */
    public static synchronized List<String> pushIds(int userId) {
        List<String> ids = pushIds.get(userId);
        return ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    /** A copy of a table's current rows (users, conversations, messages, documents...), "_" keys included. */
    public static synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name).deepCopy();
    }

    //region HTTP

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (ApiServer.class) {
                reply = route(exchange, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = status(400);
        }
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        boolean empty = reply.body == null || reply.body.length == 0;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        exchange.close();
    }

    private static Reply route(HttpExchange exchange, byte[] body) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String route = method + " " + path.replaceAll("/\\d+", "/#").replaceAll("/+$", "");
        Matcher number = NUMBER.matcher(path);
        int id = number.find() ? Integer.parseInt(number.group(1)) : -1;

        switch (route) {
            case "POST /auth/preauth":
                return preAuth(form(body));
            case "POST /auth/login":
                return login(form(body));
            case "POST /auth/password-reset":
                return passwordReset(form(body));
            default:
                break;
        }
        if (!method.equals("GET") || path.matches("/(users|projects|conversations)(/.*)?")) {
            Integer userId = tokens.get(bearer(exchange.getRequestHeaders().getFirst("Authorization")));
            if (userId == null) {
                return status(401);
            }
            return authenticated(route, id, userId, body.length > 0 ? new JsonParser().parse(new String(body, StandardCharsets.UTF_8)) : null);
        }
        return file(path);
    }

    private static Reply authenticated(String route, int id, int userId, JsonElement body) {
        switch (route) {
            case "GET /users/me":
                return json(200, find("users", userId));
            case "PUT /users/#":
                return updateUser(id, userId, body.getAsJsonObject().getAsJsonObject("user"), false);
            case "PUT /users/#/email":
                return updateUser(id, userId, body.getAsJsonObject().getAsJsonObject("user"), true);
            case "GET /users":
                return json(200, persons(userId));
            case "POST /push":
                return push(userId, body.getAsJsonObject());
            case "GET /projects":
                return json(200, where("projects", "_user", userId));
            case "GET /projects/#/referents":
                return referents(id, userId);
            case "GET /projects/#/events":
            case "GET /projects/#/pictures":
            case "GET /projects/#/documents":
            case "GET /projects/#/services":
                if (!ownsProject(userId, id)) {
                    return status(404);
                }
                String table = route.substring(route.lastIndexOf('/') + 1);
                return json(200, where(table.equals("events") ? "publications" : table, "_project", id));
            case "GET /conversations":
                return json(200, where("conversations", "_user", userId));
            case "POST /conversations":
                return createConversation(userId, body.getAsJsonObject().getAsJsonObject("conversation"));
            case "GET /conversations/#/messages":
                if (conversation(id, userId) == null) {
                    return status(404);
                }
                return json(200, where("messages", "conversation", id));
            case "POST /messages":
                return createMessage(userId, body.getAsJsonObject().getAsJsonObject("message"));
            case "PUT /messages/#":
                return updateMessage(id, userId, body.getAsJsonObject().getAsJsonObject("message"));
            case "POST /documents":
                return createDocument(userId, body.getAsJsonObject().getAsJsonObject("document"));
            default:
                return status(404);
        }
    }

    //endregion

    //region Routes

    private static Reply preAuth(Map<String, String> form) {
        JsonObject user = checkCredentials(form);
        if (user == null) {
            return status(401);
        }
        Set<Integer> promoterIds = new LinkedHashSet<>();
        for (JsonObject project : rows("projects")) {
            if (project.get("_user").getAsInt() == user.get("id").getAsInt()) {
                promoterIds.add(project.get("_promoter").getAsInt());
            }
        }
        JsonArray promoters = new JsonArray();
        for (int promoterId : promoterIds) {
            promoters.add(find("promoters", promoterId));
        }
        return json(200, promoters);
    }

    private static Reply login(Map<String, String> form) {
        JsonObject user = checkCredentials(form);
        if (user == null) {
            return status(401);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsInt());
        user.addProperty("lastLogin", now());
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        return json(200, reply);
    }

    private static Reply passwordReset(Map<String, String> form) {
        String email = form.get("email");
        for (JsonObject user : rows("users")) {
            if (email != null && email.equalsIgnoreCase(string(user, "email"))) {
                resetRequests.add(email);
                return status(204);
            }
        }
        return status(404);
    }

    /** Copies the sent fields onto the token's own user, or only its email. */
    private static Reply updateUser(int id, int userId, JsonObject fields, boolean emailOnly) {
        if (id != userId) {
            return status(403);
        }
        JsonObject user = find("users", userId);
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            String key = field.getKey();
            if (emailOnly ? key.equals("email") : !key.equals("id") && !key.startsWith("_")) {
                user.add(key, field.getValue());
            }
        }
        return json(200, user);
    }

    private static Reply push(int userId, JsonObject body) {
        String pushId = body.getAsJsonObject("push").get("pushId").getAsString();
        if (!pushIds.containsKey(userId)) {
            pushIds.put(userId, new ArrayList<String>());
        }
        if (!pushIds.get(userId).contains(pushId)) {
            pushIds.get(userId).add(pushId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("pushId", pushId);
        return json(200, reply);
    }

    /** The persons of the promoters of the user's projects. */
    private static JsonArray persons(int userId) {
        Set<Integer> promoterIds = new LinkedHashSet<>();
        for (JsonObject project : rows("projects")) {
            if (project.get("_user").getAsInt() == userId) {
                promoterIds.add(project.get("_promoter").getAsInt());
            }
        }
        JsonArray persons = new JsonArray();
        for (JsonObject person : rows("persons")) {
            if (promoterIds.contains(person.get("_promoter").getAsInt())) {
                persons.add(person);
            }
        }
        return persons;
    }

    private static Reply referents(int projectId, int userId) {
        if (!ownsProject(userId, projectId)) {
            return status(404);
        }
        JsonArray referents = new JsonArray();
        for (JsonElement personId : find("projects", projectId).getAsJsonArray("_referents")) {
            referents.add(find("persons", personId.getAsInt()));
        }
        return json(200, referents);
    }

    private static Reply createConversation(int userId, JsonObject sent) {
        int projectId = sent.get("project").getAsInt();
        JsonObject person = find("persons", sent.get("userPromoter").getAsInt());
        if (!ownsProject(userId, projectId) || person == null) {
            return status(404);
        }
        JsonObject conversation = new JsonObject();
        conversation.addProperty("id", nextId("conversations"));
        conversation.addProperty("subject", string(sent, "subject"));
        conversation.addProperty("archived", sent.has("archived") && sent.get("archived").getAsBoolean());
        conversation.addProperty("promoterId", person.get("id").getAsInt());
        conversation.addProperty("promoterName", string(person, "firstname") + " " + string(person, "lastname"));
        conversation.addProperty("_user", userId);
        conversation.addProperty("_project", projectId);
        db.getAsJsonArray("conversations").add(conversation);
        return json(201, conversation);
    }

    private static Reply createMessage(int userId, JsonObject sent) {
        int conversationId = sent.get("conversation").getAsInt();
        if (conversation(conversationId, userId) == null) {
            return status(404);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId("messages"));
        message.addProperty("conversation", conversationId);
        message.addProperty("sender", userId);
        message.addProperty("content", string(sent, "content"));
        message.addProperty("postedAt", now());
        message.add("readAt", sent.get("readAt"));
        message.add("documents", sent.has("documents") ? sent.get("documents") : new JsonArray());
        db.getAsJsonArray("messages").add(message);
        refreshLastMessage(conversationId);
        return json(201, message);
    }

    private static Reply updateMessage(int id, int userId, JsonObject sent) {
        JsonObject message = find("messages", id);
        if (message == null || conversation(message.get("conversation").getAsInt(), userId) == null) {
            return status(404);
        }
        for (String key : new String[]{"content", "readAt", "documents"}) {
            if (sent.has(key)) {
                message.add(key, sent.get(key));
            }
        }
        refreshLastMessage(message.get("conversation").getAsInt());
        return json(200, message);
    }

    /** Stores the decoded file and serves it at the document's fileWebPath. */
    private static Reply createDocument(int userId, JsonObject sent) {
        byte[] data = Base64.getMimeDecoder().decode(string(sent, "base64File"));
        String name = string(sent, "originalName");
        int id = nextId("documents");
        String webPath = "/uploads/" + id + "/" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        String mimeType = URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.ROOT));
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }
        uploads.put(webPath, data);

        JsonObject document = new JsonObject();
        document.addProperty("id", id);
        document.addProperty("originalName", name);
        document.addProperty("mimeType", mimeType);
        document.addProperty("fileWebPath", webPath);
        if (mimeType.startsWith("image/")) {
            document.addProperty("thumbWebPath", webPath);
        }
        document.addProperty("moderate", sent.has("moderate") && sent.get("moderate").getAsBoolean());
        document.addProperty("_user", userId);
        db.getAsJsonArray("documents").add(document);
        return json(201, document);
    }

    /** An uploaded file by its web path, else a seed media file by its name, whatever prefix the URL has. */
    private static Reply file(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] data = null;
        for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
            if (path.endsWith(upload.getKey())) {
                data = upload.getValue();
            }
        }
        File media = new File(mediaDir, name);
        if (data == null && !name.isEmpty() && media.isFile()) {
            data = Files.readAllBytes(media.toPath());
        }
        if (data == null) {
            return status(404);
        }
        String type = URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.ROOT));
        return new Reply(200, type != null ? type : "application/octet-stream", data);
    }

    //endregion

    //region State

    private static List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : db.getAsJsonArray(table)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject find(String table, int id) {
        for (JsonObject row : rows(table)) {
            if (row.get("id").getAsInt() == id) {
                return row;
            }
        }
        return null;
    }

    private static JsonArray where(String table, String key, int value) {
        JsonArray found = new JsonArray();
        for (JsonObject row : rows(table)) {
            if (row.has(key) && row.get(key).getAsInt() == value) {
                found.add(row);
            }
        }
        return found;
    }

    private static int nextId(String table) {
        int max = 0;
        for (JsonObject row : rows(table)) {
            max = Math.max(max, row.get("id").getAsInt());
        }
        return max + 1;
    }

    private static boolean ownsProject(int userId, int projectId) {
        JsonObject project = find("projects", projectId);
        return project != null && project.get("_user").getAsInt() == userId;
    }

    private static JsonObject conversation(int id, int userId) {
        JsonObject conversation = find("conversations", id);
        return conversation != null && conversation.get("_user").getAsInt() == userId ? conversation : null;
    }

    /** Sets a conversation's lastMessage to its latest posted message. */
    private static void refreshLastMessage(int conversationId) {
        JsonObject last = null;
        for (JsonElement element : where("messages", "conversation", conversationId)) {
            JsonObject message = element.getAsJsonObject();
            if (last == null || time(message) >= time(last)) {
                last = message;
            }
        }
        JsonObject conversation = find("conversations", conversationId);
        conversation.remove("lastMessage");
        if (last != null) {
            conversation.add("lastMessage", last.deepCopy());
        }
    }

    private static JsonObject checkCredentials(Map<String, String> form) {
        String login = form.get("email");
        for (JsonObject user : rows("users")) {
            boolean known = login != null && (login.equalsIgnoreCase(string(user, "email")) || login.equals(string(user, "_login")));
            if (known && string(user, "_password").equals(form.get("password"))) {
                return user;
            }
        }
        return null;
    }

    //endregion

    //region Helpers

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    private static long time(JsonObject message) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(string(message, "postedAt")).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static Reply status(int status) {
        return new Reply(status, null, null);
    }

    /** The element without the server's own "_" keys, as JSON. */
    private static Reply json(int status, JsonElement element) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(strip(element)).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement strip(JsonElement element) {
        if (element == null) {
            return new JsonObject();
        }
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(strip(item));
            }
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    object.add(entry.getKey(), strip(entry.getValue()));
                }
            }
            return object;
        }
        return element;
    }

    //endregion
}

// Stand-in for the app's servers, which can't be had here: the config server, the storage that
// serves the promoted apps' images and the database's REST endpoint. One small HTTP server on this
// machine; a run starts it and points the app's URL settings at it (pointAppHere).
//   POST  v1/data                     the config exchange: the AES/CTR request (ConfigKeys) is
//                                     decrypted, its app_id checked, and the settings of config.json
//                                     answered as {"data": ...}
//   GET   uploads/external-apps/NAME  a file of external-apps/
//   PATCH users/UID.json              merges the JSON body into users/UID of the database stand-in,
//                                     for the user signed in as UID whose ID token is the query's "auth"
package standin;

import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.Repo;
import network.ConfigKeys;

public final class HttpStandIn {
    public final File dataDir;
    public final HttpServer server;

    /** Serves the files of dataDir (config.json, external-apps/) on a free port of this machine. */
    public HttpStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the URL settings the app reads at this server. */
    public void pointAppHere(SharedPreferences prefs) {
        prefs.edit()
                .putString("config_url", baseUrl() + "v1/data")
                .putString("image_storage_url", baseUrl())
                .putString("database_url", baseUrl())
                .commit();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        int status;
        byte[] answer;
        try {
            if (method.equals("POST") && path.equals("/v1/data")) {
                answer = config(body);
                status = answer == null ? 403 : 200;
            } else if (method.equals("GET") && path.startsWith("/uploads/external-apps/")) {
                File file = new File(new File(dataDir, "external-apps"), path.substring(path.lastIndexOf('/') + 1));
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                status = answer == null ? 404 : 200;
            } else if (method.equals("PATCH") && path.matches("/users/[^/]+\\.json")) {
                String uid = path.substring("/users/".length(), path.length() - ".json".length());
                String query = exchange.getRequestURI().getQuery();
                String idToken = query != null && query.startsWith("auth=") ? query.substring(5) : null;
                answer = updateUser(uid, idToken, body);
                status = answer == null ? 401 : 200;
            } else {
                answer = null;
                status = 404;
            }
        } catch (Exception e) {
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        if (answer == null) {
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The settings of config.json for a request of its app; ICE servers stay valid for ice_ttl seconds. */
    private byte[] config(byte[] encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ConfigKeys.rawKey, "AES"), new IvParameterSpec(ConfigKeys.key));
        JSONObject request = new JSONObject(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
        JSONObject config = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "config.json").toPath()), StandardCharsets.UTF_8));
        if (!config.getString("app_id").equals(request.optString("app_id"))) {
            return null;
        }
        JSONObject data = config.getJSONObject("data");
        JSONObject ice = data.optJSONObject("ice_servers");
        if (ice != null) {
            ice.put("validUntil", System.currentTimeMillis() / 1000 + config.getLong("ice_ttl"));
            data.put("ice_servers", ice.toString());
        }
        return new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] updateUser(String uid, String idToken, byte[] body) throws Exception {
        if (!FirebaseAuth.getInstance().isIdTokenOf(uid, idToken)) {
            return null;
        }
        JSONObject values = new JSONObject(new String(body, StandardCharsets.UTF_8));
        Repo.getInstance().updateChildren(new Path("users/" + uid), plainMap(values));
        return body;
    }

    private static Map<String, Object> plainMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, plain(object.get(key)));
        }
        return map;
    }

    private static Object plain(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return plainMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Stands in for the AR content server (ConfigConstants.HOST: GET /initial, /packages/{major},
// /wonderpages/{id}, /testwonderpages/{id} and the files they name, read by the library's
// AssetManager through IntDownloader) and for the storage service (NetworkConfigurator's
// WorkplaceHubApi: GET initial_wshub). It serves a content folder (stubs/content) on 127.0.0.1.
package stubs.contentserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Content folder layout: initial.json (the static part of the initial response), package/{version}/
 * (the engine package, version "major.minor.patch"), tracking/ (the offline tracking file),
 * targets/{id}/page.json and test/{id}/page.json (trigger responses, each asset's "file" naming a
 * file next to the page; a test page also holds its .wtc tracking file), files served under /files/.
 * The content API needs the header "Authorization: Api-Key {key}"; file downloads (IntDownloader
 * sends them without headers) and /initial_wshub (Retrofit, no key) do not.
 */
public final class ContentServer {
    private static final String FILES = "/files/";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final String apiKey;
    private final File contentDir;
    private final String base;

    private ContentServer(int port, String apiKey, File contentDir) throws IOException {
        this.apiKey = apiKey;
        this.contentDir = contentDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts serving contentDir on 127.0.0.1; port 0 takes any free port. */
    public static ContentServer start(int port, String apiKey, File contentDir) throws IOException {
        ContentServer contentServer = new ContentServer(port, apiKey, contentDir);
        contentServer.server.start();
        return contentServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        String apiKey = args.length > 1 ? args[1] : "local-dev-key";
        File contentDir = new File(args.length > 2 ? args[2] : "stubs/content");
        ContentServer contentServer = start(port, apiKey, contentDir);
        System.out.println("Content server on " + contentServer.base + " (Api-Key " + apiKey + ") serving " + contentServer.contentDir);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status;
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                status = send(exchange, 405, "text/plain", "GET only");
            } else if (path.startsWith(FILES)) {
                File file = resolve(contentDir, path.substring(FILES.length()));
                status = file == null || !file.isFile() ? notFound(exchange)
                        : send(exchange, 200, contentType(file), Files.readAllBytes(file.toPath()));
            } else if (path.equals("/initial_wshub")) {
                // The storage service names the workplace target: the content's (first) target.
                File target = firstDirectory(new File(contentDir, "targets"));
                JsonObject response = new JsonObject();
                if (target != null) {
                    response.addProperty("target", target.getName());
                }
                status = target == null ? notFound(exchange) : sendJson(exchange, response);
            } else if (!("Api-Key " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = send(exchange, 401, "text/plain", "Authorization: Api-Key required");
            } else if (path.equals("/initial")) {
                status = sendJson(exchange, initialResponse());
            } else if (path.startsWith("/packages/")) {
                File packageDir = packageDir(path.substring("/packages/".length()));
                status = packageDir == null ? notFound(exchange) : sendJson(exchange, packageResponse(packageDir));
            } else if (path.startsWith("/wonderpages/")) {
                JsonObject page = page("targets", path.substring("/wonderpages/".length()));
                status = page == null ? notFound(exchange) : sendJson(exchange, page);
            } else if (path.startsWith("/testwonderpages/")) {
                JsonObject testResponse = testPageResponse(path.substring("/testwonderpages/".length()));
                status = testResponse == null ? notFound(exchange) : sendJson(exchange, testResponse);
            } else {
                status = notFound(exchange);
            }
        } catch (Exception e) {
            status = send(exchange, 500, "text/plain", String.valueOf(e));
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    /** initial.json with tracking url/size, the latest package's version and files, a non-empty demoUrl made absolute. */
    private JsonObject initialResponse() throws IOException {
        JsonObject initial = readJson(new File(contentDir, "initial.json"));
        JsonObject tracking = initial.getAsJsonObject("tracking");
        addFile(tracking, "url", firstFile(new File(contentDir, "tracking")));
        File packageDir = null;
        for (File candidate : listSorted(new File(contentDir, "package"))) {
            if (candidate.isDirectory() && (packageDir == null || majorVersion(candidate.getName()) >= majorVersion(packageDir.getName()))) {
                packageDir = candidate;
            }
        }
        initial.add("package", packageResponse(packageDir));
        if (initial.has("demoUrl") && !initial.get("demoUrl").getAsString().isEmpty()
                && !initial.get("demoUrl").getAsString().startsWith("http")) {
            initial.addProperty("demoUrl", url(new File(contentDir, initial.get("demoUrl").getAsString())));
        }
        return initial;
    }

    /** {"version": folder name, "files": [{"path", "src", "size"}]} for every file under the folder. */
    private JsonObject packageResponse(File packageDir) {
        JsonArray files = new JsonArray();
        List<File> queue = new ArrayList<>(listSorted(packageDir));
        while (!queue.isEmpty()) {
            File file = queue.remove(0);
            if (file.isDirectory()) {
                queue.addAll(listSorted(file));
            } else {
                JsonObject entry = new JsonObject();
                entry.addProperty("path", packageDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
                addFile(entry, "src", file);
                files.add(entry);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("version", packageDir.getName());
        response.add("files", files);
        return response;
    }

    private File packageDir(String major) {
        for (File candidate : listSorted(new File(contentDir, "package"))) {
            if (candidate.isDirectory() && String.valueOf(majorVersion(candidate.getName())).equals(major)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The page.json of folder/{id}, each asset's "file" turned into "default" (url) and "size", a
     * special AR engine's "file" into "url" and "size"; null when unknown.
     */
    private JsonObject page(String folder, String id) throws IOException {
        File pageDir = resolve(new File(contentDir, folder), id);
        if (pageDir == null || id.contains("/") || !new File(pageDir, "page.json").isFile()) {
            return null;
        }
        JsonObject page = readJson(new File(pageDir, "page.json"));
        for (JsonElement asset : page.getAsJsonArray("assets")) {
            JsonObject assetObj = asset.getAsJsonObject();
            if (assetObj.has("file")) {
                addFile(assetObj, "default", resolve(pageDir, assetObj.remove("file").getAsString()));
            }
        }
        JsonObject engine = page.getAsJsonObject("specialAuEngine");
        if (engine != null && engine.has("file")) {
            addFile(engine, "url", resolve(pageDir, engine.remove("file").getAsString()));
        }
        return page;
    }

    /** {"wonderpage": the test page, "tracking": {"url", "size"} of its .wtc file}; null when unknown. */
    private JsonObject testPageResponse(String id) throws IOException {
        JsonObject page = page("test", id);
        if (page == null) {
            return null;
        }
        JsonObject tracking = new JsonObject();
        File[] wtc = new File(new File(contentDir, "test"), id).listFiles((dir, name) -> name.endsWith(".wtc"));
        addFile(tracking, "url", wtc == null || wtc.length == 0 ? null : wtc[0]);
        JsonObject response = new JsonObject();
        response.add("wonderpage", page);
        response.add("tracking", tracking);
        return response;
    }

    private void addFile(JsonObject target, String urlKey, File file) {
        if (file == null || !file.isFile()) {
            throw new IllegalStateException("content file missing for '" + urlKey + "' in " + target);
        }
        target.addProperty(urlKey, url(file));
        target.addProperty("size", (int) file.length());
    }

    private String url(File file) {
        return base + FILES + contentDir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The file at relative under dir, or null when it would leave the content folder. */
    private File resolve(File dir, String relative) throws IOException {
        File file = new File(dir, relative).getCanonicalFile();
        return file.toPath().startsWith(contentDir.toPath()) ? file : null;
    }

    private JsonObject readJson(File file) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        json.remove("_comment");
        return json;
    }

    /** "2.5.1" gives 2; anything not in three parts gives 0, as the library's VersionUtil reads it. */
    private static int majorVersion(String version) {
        String[] parts = version.split("\\.");
        try {
            return parts.length == 3 ? Integer.parseInt(parts[0]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<File> listSorted(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    private static File firstFile(File dir) {
        return listSorted(dir).stream().filter(File::isFile).findFirst().orElse(null);
    }

    private static File firstDirectory(File dir) {
        return listSorted(dir).stream().filter(File::isDirectory).findFirst().orElse(null);
    }

    private static String contentType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }

    private static int sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        return send(exchange, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(json));
    }

    private static int notFound(HttpExchange exchange) throws IOException {
        return send(exchange, 404, "text/plain", "not found");
    }

    private static int send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        return send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }
}

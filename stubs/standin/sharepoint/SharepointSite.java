package standin.sharepoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not SharePoint: a small HTTP server on this machine that answers the REST reads
 * that the web capture SharePoint controller sends to a site (the site's content types and
 * their fields, a document library's content types and their fields, a file's properties).
 * It takes its content types from a definitions file, one a line:
 * <code>Name=Field:Type:Required,Field:Type:Required</code>. Each document library is a folder
 * under the site folder and holds the library's files; every library offers all the site's
 * content types. There is no sign-in, and nothing is written.
 * <p>
 * Start: <code>java standin.sharepoint.SharepointSite PORT DEFINITIONS SITEFOLDER</code>
 */
public class SharepointSite implements HttpHandler {
    private static final Pattern CONTENT_TYPES = Pattern.compile(
            "/_api/web/(?:lists/getbytitle\\('(.*)'\\)/)?contenttypes(?:\\('(.*)'\\)/fields)?");
    private static final Pattern FILE = Pattern.compile(
            "/_api/web/getfilebyserverrelativeurl\\('(.*)'\\)");

    private final Map<String, String[]> contentTypes = new TreeMap<String, String[]>();
    private final Path site;

    public SharepointSite(Path definitions, Path site) throws IOException {
        for (String line : Files.readAllLines(definitions, StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                contentTypes.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().split(","));
            }
        }
        this.site = site.toAbsolutePath().normalize();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = new SharepointSite(Paths.get(args[1]), Paths.get(args[2]))
                .start(Integer.parseInt(args[0]));
        System.out.println("SharePoint stand-in at http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**Serves the site on a port of the loopback address (0: any free port).
     */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher types = CONTENT_TYPES.matcher(path);
        Matcher file = FILE.matcher(path);
        JSONObject answer = null;
        if (!"GET".equals(exchange.getRequestMethod())) {
            // the stand-in only reads
        } else if (types.matches() && (types.group(1) == null || isDirectory(unquote(types.group(1))))) {
            answer = types.group(2) == null ? contentTypes() : fields(unquote(types.group(2)));
        } else if (file.matches()) {
            answer = file(unquote(file.group(1)));
        }
        byte[] body = (answer == null ? "not found: " + path : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                answer == null ? "text/plain" : "application/json;odata=nometadata");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject contentTypes() {
        List<JSONObject> value = new ArrayList<JSONObject>();
        for (String name : contentTypes.keySet()) {
            value.add(new JSONObject().put("Name", name).put("StringId", id(name)));
        }
        return new JSONObject().put("value", new JSONArray(value));
    }

    private JSONObject fields(String id) {
        for (Map.Entry<String, String[]> type : contentTypes.entrySet()) {
            if (id(type.getKey()).equals(id)) {
                JSONArray value = new JSONArray();
                for (String field : type.getValue()) {
                    String[] parts = field.trim().split(":");
                    value.put(new JSONObject().put("InternalName", parts[0]).put("Title", parts[0])
                            .put("TypeAsString", parts[1]).put("Required", Boolean.parseBoolean(parts[2])));
                }
                return new JSONObject().put("value", value);
            }
        }
        return null;
    }

    private JSONObject file(String serverRelativeUrl) throws IOException {
        Path file = resolve(serverRelativeUrl);
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        return new JSONObject().put("Name", file.getFileName().toString())
                .put("ServerRelativeUrl", serverRelativeUrl)
                .put("Length", String.valueOf(Files.size(file)))
                .put("TimeLastModified", Files.getLastModifiedTime(file).toString());
    }

    // content type ids follow the order of the names, as children of the document type 0x0101
    private String id(String name) {
        return String.format("0x0101%02X", new ArrayList<String>(contentTypes.keySet()).indexOf(name) + 1);
    }

    private boolean isDirectory(String library) {
        Path folder = resolve(library);
        return folder != null && Files.isDirectory(folder);
    }

    // a path inside the site folder, or null
    private Path resolve(String relative) {
        Path path = site.resolve(relative.replaceFirst("^/+", "")).normalize();
        return path.startsWith(site) ? path : null;
    }

    private static String unquote(String literal) {
        return literal.replace("''", "'");
    }
}

package com.ixleza.imaging.webcontrols.capture;

import com.ixleza.imaging.webcontrols.capture.authentication.AuthenticationSession;
import com.ixleza.imaging.webcontrols.capture.sharepoint.SharepointController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SharePoint controller that talks to a site through its REST interface (_api). The site
 * address ends with a separator; a document class is a document library, named by its title.
 * Failures of the site come out as UncheckedIOException.
 */
class SharepointRestController implements SharepointController {
    private static final String JSON = "application/json;odata=nometadata";
    private static final String[] FIELD_PROPERTIES = { "InternalName", "Title", "TypeAsString",
            "Required", "Hidden", "DefaultValue" };
    private static final String[] FILE_PROPERTIES = { "Name", "ServerRelativeUrl", "Length",
            "TimeLastModified" };

    private final AuthenticationSession session;
    private final String siteUrl;

    SharepointRestController(SharepointHandler handler, String siteUrl) {
        this.session = handler.createAuthenticationSession();
        this.siteUrl = siteUrl;
    }

    public List<String> getContentTypeList() {
        JSONArray types = getCollection("_api/web/contenttypes");
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < types.length(); i++) {
            names.add(types.getJSONObject(i).getString("Name"));
        }
        return names;
    }

    public List<LinkedHashMap<String, String>> getContentTypeDescription(String contentType) {
        return getFields("_api/web/", contentType);
    }

    public List<LinkedHashMap<String, String>> indexFieldsForDocumentClassHelper(
            String documentClassName, String contentTypeName) {
        return getFields(listPath(documentClassName), contentTypeName);
    }

    public Dictionary<String, String> importDocument(String localFilePath,
            String documentClassName, String contentTypeName) {
        return importDocumentWithIndexFieldsHelper(localFilePath, documentClassName,
                contentTypeName, null);
    }

    public Dictionary<String, String> importDocumentWithIndexFieldsHelper(String localFilePath,
            String documentClassName, String contentTypeName, String indexFieldsJson) {
        String list = listPath(documentClassName);
        JSONObject values = indexFieldsJson == null ? new JSONObject() : new JSONObject(indexFieldsJson);
        values.put("ContentTypeId", getContentTypeId(list, contentTypeName));
        File file = new File(localFilePath);
        try {
            JSONObject added = send(list + "rootfolder/files/add(url=" + literal(file.getName())
                    + ",overwrite=true)", Files.readAllBytes(file.toPath()), null);
            send("_api/web/getfilebyserverrelativeurl(" + literal(added.getString("ServerRelativeUrl"))
                    + ")/listitemallfields", values.toString().getBytes(StandardCharsets.UTF_8), "MERGE");
            return copy(added, FILE_PROPERTIES, new Hashtable<String, String>());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Dictionary<String, String> trackStatus(String batchId) {
        JSONObject file = get("_api/web/getfilebyserverrelativeurl(" + literal(batchId) + ")");
        return copy(file, FILE_PROPERTIES, new Hashtable<String, String>());
    }

    private List<LinkedHashMap<String, String>> getFields(String scope, String contentTypeName) {
        JSONArray fields = getCollection(scope + "contenttypes("
                + literal(getContentTypeId(scope, contentTypeName)) + ")/fields");
        List<LinkedHashMap<String, String>> result = new ArrayList<LinkedHashMap<String, String>>();
        for (int i = 0; i < fields.length(); i++) {
            result.add(copy(fields.getJSONObject(i), FIELD_PROPERTIES,
                    new LinkedHashMap<String, String>()));
        }
        return result;
    }

    private String getContentTypeId(String scope, String contentTypeName) {
        JSONArray types = getCollection(scope + "contenttypes");
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getString("Name").equals(contentTypeName)) {
                return type.getString("StringId");
            }
        }
        throw new IllegalArgumentException("no content type " + contentTypeName + " at " + siteUrl + scope);
    }

    private static <M extends Map<String, String>> M copy(JSONObject json, String[] names, M target) {
        for (String name : names) {
            if (json.has(name)) {
                target.put(name, json.optString(name));
            }
        }
        return target;
    }

    private static String listPath(String title) {
        return "_api/web/lists/getbytitle(" + literal(title) + ")/";
    }

    // an OData string literal, encoded for a URL path
    private static String literal(String value) {
        return "'" + URLEncoder.encode(value.replace("'", "''"), StandardCharsets.UTF_8)
                .replace("+", "%20") + "'";
    }

    private JSONArray getCollection(String path) {
        return get(path).getJSONArray("value");
    }

    private JSONObject get(String path) {
        try {
            return send(path, null, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // GET without a body, else POST (tunnelling the given method); returns the answer, null if empty
    private JSONObject send(String path, byte[] body, String tunnelledMethod) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(siteUrl + path).openConnection();
        connection.setRequestProperty("Accept", JSON);
        session.authenticate(connection);
        if (body != null) {
            connection.setRequestMethod("POST");
            if (tunnelledMethod != null) {
                connection.setRequestProperty("X-HTTP-Method", tunnelledMethod);
                connection.setRequestProperty("IF-MATCH", "*");
                connection.setRequestProperty("Content-Type", JSON);
            }
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.isEmpty() ? null : new JSONObject(text);
        }
    }
}

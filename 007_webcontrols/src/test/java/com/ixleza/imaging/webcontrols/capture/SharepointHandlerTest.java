package com.ixleza.imaging.webcontrols.capture;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.Arrays;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.sharepoint.SharepointSite;

/**
 * The handler runs in an embedded Jetty from the shipped web.xml (/sharepoint), where the
 * licence check refuses every request. Behind the check, /behind hands each request to the
 * same handler's processRequest; the handler reaches the SharePoint stand-in, whose address
 * is supplied under the handler's (empty) init-parameter name. JsonUtil's punctuation is
 * hidden, so the answers hold the bare names and values.
 */
class SharepointHandlerTest {
    @TempDir
    static Path dir;
    private static HttpServer site;
    private static Server jetty;
    private static SharepointHandler handler;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        Path types = Files.write(dir.resolve("types.txt"), Arrays.asList(
                "Letter=Subject:Text:false", "Invoice=Title:Text:true,Amount:Currency:false"));
        Files.createDirectories(dir.resolve("site/Invoices"));
        Files.write(dir.resolve("site/Invoices/scan 1.tif"), new byte[] { 1, 2, 3 });
        site = new SharepointSite(types, dir.resolve("site")).start(0);

        jetty = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        WebAppContext app = new WebAppContext("007_webcontrols/src/main/webapp", "/");
        app.setParentLoaderPriority(true);
        ServletHolder behind = new ServletHolder(new HttpServlet() {
            @Override
            protected void service(HttpServletRequest request, HttpServletResponse response)
                    throws IOException, javax.servlet.ServletException {
                handler.processRequest(request, response);
            }
        });
        app.addServlet(behind, "/behind");
        behind.getRegistration().setMultipartConfig(new MultipartConfigElement(""));
        jetty.setHandler(app);
        jetty.start();
        ServletHolder shipped = app.getServletHandler().getServlet("sharepoint");
        shipped.setInitParameter("", "http://localhost:" + site.getAddress().getPort() + "/");
        handler = (SharepointHandler) ((ServletHolder.Wrapper) shipped.getServlet()).getWrapped();
        base = "http://localhost:" + jetty.getURI().getPort();
    }

    @AfterAll
    static void stop() throws Exception {
        jetty.stop();
        site.stop(0);
    }

    private static HttpURLConnection get(String path) throws IOException {
        return (HttpURLConnection) new URL(base + path).openConnection();
    }

    private static String answer(HttpURLConnection connection) throws IOException {
        assertEquals(200, connection.getResponseCode());
        assertEquals("application/json;charset=utf-8", connection.getContentType().toLowerCase());
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static HttpURLConnection upload(String path, String operation, String fileName) throws IOException {
        HttpURLConnection connection = get(path);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
        StringBuilder body = new StringBuilder();
        String[] fields = { "operation", operation, "documentClassName", "Invoices",
                "contentTypeName", "Invoice", "indexFieldsJson", "{\"Title\":\"t\"}" };
        for (int i = 0; i < fields.length; i += 2) {
            body.append("--xyz\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                    .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        if (fileName != null) {
            body.append("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                    .append(fileName).append("\"\r\n\r\nscanned\r\n");
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.append("--xyz--\r\n").toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    @Test
    void w2ShippedServletRefusesWithoutLicence() throws IOException {
        for (String operation : new String[] { "getContentTypeList", "getContentTypeDescription",
                "indexFieldsForDocumentClass", "trackStatus" }) {
            assertEquals(403, get("/sharepoint?operation=" + operation).getResponseCode());
        }
        assertEquals(403, upload("/sharepoint", "importDocument", "scan.tif").getResponseCode());
        assertEquals(403, upload("/sharepoint", "importDocumentWithIndexFields", "scan.tif").getResponseCode());
    }

    @Test
    void w2ListsContentTypesBehindTheLicenceCheck() throws IOException {
        assertEquals("InvoiceLetter", answer(get("/behind?operation=getContentTypeList")));
    }

    @Test
    void describesContentTypesOfSiteAndLibrary() throws IOException {
        assertEquals("{InternalNameTitleTitleTitleTypeAsStringTextRequiredtrue}"
                + "{InternalNameAmountTitleAmountTypeAsStringCurrencyRequiredfalse}",
                answer(get("/behind?operation=getContentTypeDescription&contentType=Invoice")));
        assertEquals("{InternalNameSubjectTitleSubjectTypeAsStringTextRequiredfalse}", answer(get(
                "/behind?operation=indexFieldsForDocumentClass&documentClassName=Invoices&contentTypeName=Letter")));
    }

    @Test
    void unknownContentTypeOrOperationIsABadRequest() throws IOException {
        assertEquals(400, get("/behind?operation=getContentTypeDescription&contentType=Memo").getResponseCode());
        assertEquals(400, get("/behind?operation=deleteEverything").getResponseCode());
        assertEquals(400, upload("/behind", "importDocument", null).getResponseCode());
    }

    @Test
    void missingLibraryIsASiteFailure() throws IOException {
        assertEquals(500, get("/behind?operation=indexFieldsForDocumentClass"
                + "&documentClassName=Contracts&contentTypeName=Letter").getResponseCode());
    }

    @Test
    void tracksTheStatusOfAFileInTheSite() throws IOException {
        String status = answer(get("/behind?operation=trackStatus&batchId="
                + URLEncoder.encode("/Invoices/scan 1.tif", StandardCharsets.UTF_8)));
        assertTrue(status.contains("Namescan 1.tif"), status);
        assertTrue(status.contains("ServerRelativeUrlInvoicesscan 1.tif"), status);
        assertTrue(status.contains("Length3"), status);
    }

    /** The upload is stored in the upload path; the handler then looks for it without the
     * (hidden) separator, so the import stops before anything is sent to the site. */
    @Test
    void importStoresTheUploadAndStopsOnTheHiddenSeparator() throws IOException {
        for (String operation : new String[] { "importDocument", "importDocumentWithIndexFields" }) {
            assertEquals(500, upload("/behind", operation, "C:/scans/scan.tif").getResponseCode());
            File stored = new File(handler.getUploadPath(), "scan.tif");
            assertArrayEquals("scanned".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(stored.toPath()));
            assertTrue(stored.delete());
        }
        UncheckedIOException e = assertThrows(UncheckedIOException.class, () -> handler.importDocument(
                null, null, "/any/scan.tif", "Invoices", "Invoice", "b1"));
        assertEquals(handler.getUploadPath() + "scan.tif", ((NoSuchFileException) e.getCause()).getFile());
    }
}

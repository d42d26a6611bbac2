package com.ixleza.imaging.webcontrols.capture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.products.webcapture.WebCaptureProduct;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Base servlet of the web capture back ends. Each request names one operation in its
 * <code>operation</code> parameter (the name of the method that serves it) and passes that
 * method's arguments as parameters of the same names; the answer is JSON. An import uploads
 * its document as the multipart part <code>file</code>, which is stored in the upload path
 * first. Requests are refused (403) unless the web capture product is licensed.
 */
public abstract class WebCaptureRequestHandler extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doPost(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        try {
            WebCaptureProduct.checkLicense();
        } catch (IxlezaLicenseException e) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
            return;
        }
        processRequest(request, response);
    }

    /**Runs the operation that a request names and writes its answer; a request that names
     * no known operation or lacks its upload is answered 400.
     */
    void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String json;
        try {
            json = runOperation(request, response);
        } catch (IllegalArgumentException e) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
            return;
        }
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.getWriter().write(json);
    }

    private String runOperation(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        String operation = String.valueOf(request.getParameter("operation"));
        switch (operation) {
        case "getContentTypeList":
            return JsonUtil.listToJson(getContentTypeList(request, response));
        case "getContentTypeDescription":
            return JsonUtil.linkedMapListToJson(getContentTypeDescription(request, response,
                    request.getParameter("contentType")));
        case "indexFieldsForDocumentClass":
            return JsonUtil.linkedMapListToJson(indexFieldsForDocumentClass(
                    request.getParameter("documentClassName"), request.getParameter("contentTypeName")));
        case "importDocument":
            return JsonUtil.dictToJson(importDocument(request, response, storeUpload(request),
                    request.getParameter("documentClassName"), request.getParameter("contentTypeName"),
                    request.getParameter("batchInstanceId")));
        case "importDocumentWithIndexFields":
            return JsonUtil.dictToJson(importDocumentWithIndexFields(request, response,
                    storeUpload(request), request.getParameter("documentClassName"),
                    request.getParameter("contentTypeName"), request.getParameter("batchInstanceId"),
                    request.getParameter("indexFieldsJson")));
        case "trackStatus":
            return JsonUtil.dictToJson(trackStatus(request.getParameter("batchId")));
        default:
            throw new IllegalArgumentException("unknown operation: " + operation);
        }
    }

    // stores the uploaded part "file" in the upload path under its own name; returns its path
    private String storeUpload(HttpServletRequest request) throws ServletException, IOException {
        Part part = request.getPart("file");
        if (part == null || part.getSubmittedFileName() == null) {
            throw new IllegalArgumentException("no file uploaded");
        }
        File stored = new File(getUploadPath(), new File(part.getSubmittedFileName()).getName());
        try (InputStream in = part.getInputStream()) {
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return stored.getPath();
    }

    /**Returns the folder that uploaded documents are stored in: the web application's
     * temporary folder.
     */
    protected String getUploadPath() throws IOException {
        File folder = (File) getServletContext().getAttribute(ServletContext.TEMPDIR);
        return folder.getCanonicalPath();
    }

    protected abstract List<String> getContentTypeList(HttpServletRequest request,
            HttpServletResponse response);

    protected abstract List<LinkedHashMap<String, String>> getContentTypeDescription(
            HttpServletRequest request, HttpServletResponse response, String contentType);

    protected abstract Dictionary<String, String> importDocument(HttpServletRequest request,
            HttpServletResponse response, String uploadedFilePath, String documentClassName,
            String contentTypeName, String batchInstanceId);

    protected abstract Dictionary<String, String> importDocumentWithIndexFields(
            HttpServletRequest request, HttpServletResponse response, String uploadedFilePath,
            String documentClassName, String contentTypeName, String batchInstanceId,
            String indexFieldsJson);

    protected abstract List<LinkedHashMap<String, String>> indexFieldsForDocumentClass(
            String documentClassName, String contentTypeName);

    protected abstract Dictionary<String, String> trackStatus(String batchId);
}

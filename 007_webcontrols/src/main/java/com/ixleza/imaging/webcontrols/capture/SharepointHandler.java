/*
 * Serves capture requests whose data lives in SharePoint: each overridden hook hands its work to
 * one SharepointController and returns that controller's result unchanged. The controller is built
 * on first use from a servlet init parameter, then kept in a field for the life of the servlet
 * instance. The two import hooks first rebuild the uploaded file's location from the upload
 * directory and the file's bare name. Authentication is supplied as a NullAuthenticationSession.
 */
package com.ixleza.imaging.webcontrols.capture;

import com.ixleza.imaging.webcontrols.capture.authentication.AuthenticationSession;
import com.ixleza.imaging.webcontrols.capture.authentication.NullAuthenticationSession;
import com.ixleza.imaging.webcontrols.capture.sharepoint.SharepointController;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SharepointHandler extends WebCaptureRequestHandler {
    private static final long serialVersionUID = 1L;
    /**
     * Mask for the stored literals, applied by decode with index i % 5.
     */
    private static final char[] KEY = { 117, 88, 92, 32, 67 };
    /**
     * Restored once at class load; names the servlet init parameter that holds the SharePoint
     * address.
     */
    private static final String initParamName = decode("");

    /**
     * Stays null until getSharepointController first runs; the hooks reach it only through that
     * method.
     */
    private SharepointController sharepointController;

    protected AuthenticationSession createAuthenticationSession() {
        return new NullAuthenticationSession();
    }

    protected SharepointController getSharepointController() {
        if (sharepointController != null) {
            return sharepointController;
        } else {            
            // The init parameter must be configured: getInitParameter returns null when it is
            // absent, and the endsWith call below would then throw a NullPointerException.
            String uripath = this.getServletConfig().getInitParameter(initParamName);
            // The suffix is added only when the path does not already end with it, so either form
            // in the configuration yields the same address.
            if (!uripath.endsWith("")) {
                uripath += "";
            }
            // Passes this handler along with the address, then caches the controller so later
            // calls reuse it.
            sharepointController = new SharepointRestController(this, uripath);
            return sharepointController;
        }
    }

    @Override
    protected List<String> getContentTypeList(HttpServletRequest request,
            HttpServletResponse response) {
        return getSharepointController().getContentTypeList();
    }

    @Override
    protected List<LinkedHashMap<String, String>> getContentTypeDescription(
            HttpServletRequest request, HttpServletResponse response,
            String contentType) {
        return getSharepointController().getContentTypeDescription(contentType);
    }

    @Override
    protected Dictionary<String, String> importDocument(HttpServletRequest request,
            HttpServletResponse response, String uploadedFilePath,
            String documentClassName, String contentTypeName,
            String batchInstanceId) {
        File uploadedFile = new File(uploadedFilePath);
        // Keeps only the last path segment: "/tmp/in/scan.tif" becomes "scan.tif", which is then
        // joined to the upload directory.
        String localFilePath = uploadedFile.getName();
        try {
            // The IOException from getUploadPath is rethrown unchecked so it still propagates out
            // of this hook.
            localFilePath = getUploadPath() + "" + localFilePath;
        } catch (IOException ioe) {
            // without the upload path the stored file cannot be found
            throw new UncheckedIOException(ioe);
        }
        return getSharepointController().importDocument(localFilePath,
                documentClassName, contentTypeName);
    }

    @Override
    protected Dictionary<String, String> importDocumentWithIndexFields(
            HttpServletRequest request, HttpServletResponse response,
            String uploadedFilePath, String documentClassName,
            String contentTypeName, String batchInstanceId,
            String indexFieldsJson) {
        File uploadedFile = new File(uploadedFilePath);
        String localFilePath = uploadedFile.getName();
        try {
            // Same path rebuild as importDocument; the index-field JSON is passed through to the
            // controller untouched.
            localFilePath = getUploadPath() + "" + localFilePath;
        } catch (IOException ioe) {
            // without the upload path the stored file cannot be found
            throw new UncheckedIOException(ioe);
        }
        return getSharepointController().importDocumentWithIndexFieldsHelper(
                localFilePath, documentClassName,
                contentTypeName, indexFieldsJson);
    }

    @Override
    protected List<LinkedHashMap<String, String>> indexFieldsForDocumentClass(
            String documentClassName, String contentTypeName) {
        // Answers from the document class and content type alone; no request data is involved.
        return getSharepointController().indexFieldsForDocumentClassHelper(
                documentClassName, contentTypeName);
    }
    
    @Override
    protected Dictionary<String, String> trackStatus(String batchId) {
        return getSharepointController().trackStatus(batchId);
    }

    // Restores a string literal stored in XOR-masked form.
    private static String decode(String masked) {
        char[] data = masked.toCharArray();
        for (int i = 0; i < data.length; i++) {
            // Each character is XORed with KEY[i % 5]; running the loop again would restore the
            // masked form.
            data[i] ^= KEY[i % KEY.length];
        }
        return new String(data).intern();
    }

}

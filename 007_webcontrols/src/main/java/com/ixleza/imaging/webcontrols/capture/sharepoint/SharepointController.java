package com.ixleza.imaging.webcontrols.capture.sharepoint;

import java.util.Dictionary;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The SharePoint site operations behind the web capture handler. A document class is a
 * document library of the site.
 */
public interface SharepointController {

    /**Returns the names of the site's content types.
     */
    List<String> getContentTypeList();

    /**Returns the fields of a content type of the site, one map a field.
     */
    List<LinkedHashMap<String, String>> getContentTypeDescription(String contentType);

    /**Stores a local file in a document library with the given content type and returns the
     * stored file's properties.
     */
    Dictionary<String, String> importDocument(String localFilePath, String documentClassName,
            String contentTypeName);

    /**Stores a local file like importDocument and sets the index field values given as a JSON object.
     */
    Dictionary<String, String> importDocumentWithIndexFieldsHelper(String localFilePath,
            String documentClassName, String contentTypeName, String indexFieldsJson);

    /**Returns the fields of a content type as a document library uses it, one map a field.
     */
    List<LinkedHashMap<String, String>> indexFieldsForDocumentClassHelper(
            String documentClassName, String contentTypeName);

    /**Returns the properties of an imported file, named by the server-relative address
     * that the import returned.
     */
    Dictionary<String, String> trackStatus(String batchId);
}

package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;

/**
 * How many pages of a PageDocumentPool still need the document of a source stream, and the document once open.
 */
class DocumentUsage {
    int uses;
    MidLevelDocument doc;
}

/*
 * Checks ContentMarkerHandler, a SAX handler that sets a shared AtomicBoolean when a processing
 * instruction has the handler's target and its data contains the search text. parse runs a real
 * SAX parser over a UTF-8 string and returns the flag. The second test calls processingInstruction
 * directly to show which target and data combinations set the flag.
 */
package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.xml.parsers.SAXParserFactory;
import org.junit.jupiter.api.Test;

class ContentMarkerHandlerTest {
  private static boolean parse(String xml, String searchText) throws Exception {
    AtomicBoolean found = new AtomicBoolean();
    SAXParserFactory.newInstance().newSAXParser().parse(
        new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), new ContentMarkerHandler(searchText, found));
    return found.get();
  }

  @Test
  void x3MarkerInstructionIsNotFoundWhileItsTargetIsHidden() throws Exception {
    // the instruction's target is a hidden (empty) string, and no XML instruction has an empty target
    assertFalse(parse("<?xml version=\"1.0\"?><?marker kind=\"doc\"?><root/>", "kind=\"doc\""));
    // A document with only the XML declaration reports no processing instruction to the handler,
    // so the flag stays false.
    assertFalse(parse("<?xml version=\"1.0\"?><root/>", "kind=\"doc\""));
  }

  @Test
  void onlyAnInstructionWithTheTargetAndTheTextSetsTheFlag() throws Exception {
    AtomicBoolean found = new AtomicBoolean();
    ContentMarkerHandler handler = new ContentMarkerHandler("kind=\"doc\"", found);
    // The target "marker" does not match, and the next call fails on its data, so neither sets the
    // flag.
    handler.processingInstruction("marker", "kind=\"doc\"");
    handler.processingInstruction("", "kind=\"sheet\"");
    assertFalse(found.get());
    // The search text only has to appear inside the data, here after another attribute, so the
    // handler matches a substring and not the whole data.
    handler.processingInstruction("", "version=\"1\" kind=\"doc\"");
    assertTrue(found.get());
  }
}

/*
 * Turns a text appearance into a short run of content-stream operators, and interprets such a run
 * back into a graphics state. toDAString writes a text object holding only the settings that
 * differ from their defaults, plus the font. It then serialises the object and cuts the operator
 * text out between two markers. The constructor goes the other way: it wraps a given operator
 * string in a small stream. run interprets that stream against a document and its cross-reference
 * table and keeps the final graphics state, which getGState returns. Until run or setGState is
 * called, getGState returns null.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.GraphicsStateLoader;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.ContentStreamWriter;
import com.ixleza.pdfdoc.midlevel.ContentStreamInterpreter;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfXrefTable;
import com.ixleza.pdfdoc.midlevel.PdfCharClass;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

@AtalaInternal
public class TextAppearanceDaString {
   /**
    * Built once by the constructor and read again on each call to run, which is why run seeks it
    * back to the start first.
    */
   private ByteArrayImageInputStream contentStream;
   private GraphicsState graphicsState;
   private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
   };

   public TextAppearanceDaString(String tokens) {
      StringBuilder sb = new StringBuilder();
      sb.append(STRINGS[2]).append(tokens).append(STRINGS[0]);
      // Stays empty if the charset is not supported, so the stream is then empty and run has no
      // operators to interpret.
      byte[] content = new byte[0];
      try {
         content = sb.toString().getBytes(STRINGS[1]);
      } catch (UnsupportedEncodingException e) {
      }
      this.contentStream = new ByteArrayImageInputStream(content);
   }

   // Interprets the stored operators and keeps the resulting graphics state.
   public void run(MidLevelDocument doc, PdfXrefTable xRef) {
      try {
         this.contentStream.seek(0L);
         // The same stream serves as both the operator source and the input of the character
         // classifier.
         ContentStreamInterpreter interpreter = new ContentStreamInterpreter(doc, xRef, this.contentStream, new PdfCharClass(this.contentStream));
         interpreter.run();
         GraphicsStateLoader loader = new GraphicsStateLoader();
         // Replays the interpreter's display list into the loader, whose current state after the
         // replay is the state left once all operators have run.
         interpreter.getGraphics().getDisplayList().rip(loader);
         this.setGState(loader.getGS().getCurrent());
      } catch (IOException e) {
         // The throw tells the compiler that control ends here; sneakyThrow itself raises the
         // IOException unchanged.
         throw sneakyThrow(e);
      }
   }

   public final GraphicsState getGState() {
      return this.graphicsState;
   }

   public final void setGState(GraphicsState val) {
      this.graphicsState = val;
   }

   public static String toDAString(PdfTextAppearance app, StringMappingFunc fontMap) {
      ContentStreamWriter writer = new ContentStreamWriter();

      try {
         // Every setting is written between beginText and endText, and only when it differs from
         // its default, so a plain appearance yields little more than the font operator.
         writer.beginText();
         if (!app.isCharacterSpacingDefault()) {
            writer.setCharSpacing(app.getCharacterSpacing());
         }

         if (!app.isWordSpacingDefault()) {
            writer.setWordSpacing(app.getWordSpacing());
         }

         if (!app.isHorizontalScalingDefault()) {
            writer.setTextHorizontalScalePercentage(app.getHorizontalScaling());
         }

         if (!app.isLeadingDefault()) {
            writer.setTextLeading(app.getLeading());
         }

         if (!app.isRiseDefault()) {
            writer.setTextRise(app.getRise());
         }

         if (!app.isRenderModeDefault()) {
            writer.setTextRenderingMode(app.getRenderMode().toMLTextRenderMode());
         }

         if (app.needsStrokeColor()) {
            writer.setStrokeColor(app.getStrokeColor());
         }

         if (app.needsFillColor()) {
            writer.setColor(app.getFillColor());
         }

         // The font is always written, under the name the mapping returns for the appearance's
         // font name.
         String mappedName = fontMap.map(app.getFontName());
         writer.setFont(mappedName, app.getFontSize());
         // An identity matrix is skipped because it would not change where the text is placed.
         if (!app.getMatrix().isIdentity()) {
            writer.transform(app.getMatrix());
         }

         writer.endText();
         MemoryImageOutputStream mems = new MemoryImageOutputStream();

         try {
            writer.internalToStream(mems);
            mems.seek(0L);
         } catch (IOException e) {
            PdfErrors.exception(e);
         }

         byte[] content = mems.toArray();
         String str = new String(content, Charset.forName(STRINGS[4]));
         // start lies two characters past where the first marker begins, and end is the first
         // character of the last marker, which substring keeps because of end + 1. Both markers
         // must be present: with neither found, start is 1 and end + 1 is 0, so substring throws.
         int start = str.indexOf(STRINGS[5]) + 2;
         int end = str.lastIndexOf(STRINGS[3]);
         return str.substring(start, end + 1);
      } catch (IOException e) {
         throw sneakyThrow(e);
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Strings are stored XOR-masked with a five-value repeating key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 79;
            break;
         case 3:
            key = 13;
            break;
         default:
            key = 95;
            break;
         }
         chars[index] = (char) (chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}

/*
 * Models a signature reference dictionary with a fixed type, a transform method and an optional
 * transform parameters entry. When that entry is parsed, getSuggestedType reads a name from the
 * enclosing dictionary and picks one of three concrete parameter classes. The base class's
 * suggestion is used when the name is absent or unrecognised.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.TypeDescriptor;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SignatureReference extends BaseDictionaryObject {
   private TransformMethod transformMethod;
   private TransformParams transformParams;
   private static final String[] strings;

   @Override
   protected Class<?> getSuggestedType(PdfDocument document, String key, TypeDescriptor expectedType, PdfObject parent, PdfDictionary parentDict, XrefEntry expectedRef) {
      // Only the key at strings[2] gets special handling; every other key uses the base lookup.
      if (!key.equals(strings[2])) {
         return super.getSuggestedType(document, key, expectedType, parent, parentDict, expectedRef);
      } else {
         // Reads the name at strings[0] from the parent dictionary, dereferencing an indirect
         // reference if needed.
         PdfName format = parentDict.getAndDereference(PdfName.class, document, strings[0], expectedRef);
         if (format == null) {
            return super.getSuggestedType(document, key, expectedType, parent, parentDict, expectedRef);
         } else if (strings[3].equals(format.getValue())) {
            return PrimaryTransformParams.class;
         } else if (strings[4].equals(format.getValue())) {
            return SecondaryTransformParams.class;
         } else {
            return strings[1].equals(format.getValue()) ? TertiaryTransformParams.class : super.getSuggestedType(document, key, expectedType, parent, parentDict, expectedRef);
         }
      }
   }

   /**
    * The type is constant and written as a name, so it cannot be set.
    */
   @PdfProperty(flags = WriteTracker.NAME)
   public final DictionaryType getType() {
      return DictionaryType.SIG_REF;
   }

   @PdfProperty(flags = WriteTracker.NAME)
   public final TransformMethod getTransformMethod() {
      return this.transformMethod;
   }

   public final void setTransformMethod(TransformMethod value) {
      this.transformMethod = value;
   }

   /**
    * Marked optional, so the entry may be absent and null.
    */
   @PdfProperty(flags = WriteTracker.OPTIONAL)
   public final TransformParams getTransformParams() {
      return this.transformParams;
   }

   public final void setTransformParams(TransformParams value) {
      this.transformParams = value;
   }

   // Strings are stored masked with a repeating five-value XOR sequence.
   private static String unmask(String masked) {
      // Each character at index i is XORed with the mask at i % 5, and the result is interned.
      char[] chars = masked.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 84;
               break;
            case 1:
               mask = 67;
               break;
            case 2:
               mask = 122;
               break;
            case 3:
               mask = 91;
               break;
            default:
               mask = 33;
               break;
         }
         chars[i] = (char) (chars[i] ^ mask);
      }
      return new String(chars).intern();
   }

   static {
      // Unmasked once at class load; entries are read by index, so their order matters.
      String[] masked = {"", "", "", "", ""};
      String[] values = new String[masked.length];
      for (int i = 0; i < masked.length; i++) {
         values[i] = unmask(masked[i]);
      }
      strings = values;
   }
}

package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

/** 
 * Static methods for reading big endian values from an image input stream.
 * The methods return true if the read was successful, false if not. The
 * most significant bytes come first. The methods are relative to the current
 * position of the input stream.
 */
class ImageStreamReader {
  private static final String[] STRINGS;

  // Decodes the message table used by this class.
  static {
    String[] table = new String[4];
    String[] target = table;
    int slot = 0;
    String encoded = "";
    int nextState = -1;
    decode: while (true) {
      int state = nextState;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int limit = length;
      char[] buffer = chars;
      int decoded;
      if (length == 1) {
        decoded = 0;
      } else {
        decoded = 1;
      }
      while (true) {
        if (decoded == 0) {
          char[] work = buffer;
          int index = pos;
          while (true) {
            char ch = work[index];
            int key;
            switch (pos % 5) {
              case 0:
                key = 67;
                break;
              case 1:
                key = 104;
                break;
              case 2:
                key = 13;
                break;
              case 3:
                key = 2;
                break;
              default:
                key = 75;
                break;
            }
            work[index] = (char) (ch ^ key);
            pos++;
            if (limit != 0) {
              break;
            }
            work = buffer;
            index = limit;
          }
          decoded = 1;
          continue;
        }
        if (limit <= pos) {
          String value = new String(buffer).intern();
          switch (state) {
            case 0:
              target[slot] = value;
              target = table;
              slot = 2;
              encoded = "";
              nextState = 1;
              continue decode;
            case 1:
              target[slot] = value;
              target = table;
              slot = 3;
              encoded = "";
              nextState = 2;
              continue decode;
            case 2:
              target[slot] = value;
              STRINGS = table;
              break decode;
            default:
              target[slot] = value;
              target = table;
              slot = 1;
              encoded = "";
              nextState = 0;
              continue decode;
          }
        }
        decoded = 0;
      }
    }
  }

  /** Reads 8 bytes from the stream. This is functionally equivalent to 
   * the readLong method of ImageInputStream except that it returns a flag 
   * indicating whether an error occurred. The high order bytes are first. 
   * @param iis An ImageInputStream.
   * @param val A single element array where the long value will be stored.
   * @return Returns true if the read was successful; otherwise false.
   * @throws IOException if an error with the stream occurs.
   */
  public static boolean read(ImageInputStream iis, long[] val) throws IOException {
   byte[] bval = new byte[8];
   int iread = iis.read(bval, 0, bval.length);
   val[0] = 0L;
   if (iread != bval.length)
    return false;
   for (int i = 0; i < bval.length; ++i)
    val[0] = (val[0]<<8) | (bval[i] & 0xFF);
   return true;
  }

  /** Reads a 4 byte integer value from the stream. This is functionally equivalent
   * to the readInt method of ImageInputStream except that it returns a flag indicating
   * whether an error occurred. The high order bytes are stored first in the file.
   * @param iis An ImageInputStream.
   * @param val A single element array where the int value will be stored. 
   * @return Returns true if the read was successful; otherwise false.
   * @throws IOException if an error with the stream occurs.
   */
  public static boolean read(ImageInputStream iis, int[] val) throws IOException {
   val[0] = 0;
   // big endian, so store the leftmost first
   int b = iis.read();
   if (b == -1)
    return false;
   int b1 = iis.read();
   if (b1 == -1)
    return false;
   int b2 = iis.read();
   if (b2 == -1)
    return false;
   int b3 = iis.read();
   if (b3 == -1)
    return false;
   val[0] = (b << 24)| (b1 << 16) | (b2 << 8) | b3;
   return true;
  }
  /** Reads 2 bytes from the stream. This is functionally equivalent
   * to the readChar method of ImageInputStream except that it returns a flag indicating
   * whether an error occurred. The high order bytes are stored first in the file.
   * @param iis An ImageInputStream.
   * @param val A single element array where the value will be stored. 
   * @return Returns true if the read was successful; otherwise false.
   * @throws IOException if an error with the stream occurs.
   */
  public static boolean read(ImageInputStream iis, char[] val) throws IOException {
   val[0] = 0;
   // big endian, so store the leftmost first
   int b = iis.read();
   if (b == -1)
    return false;
   int b1 = iis.read();
   if (b1 == -1)
    return false;
   val[0] = (char)(((b << 8) | b1) & 0xFFFF);
   return true;   
  }
  /** Reads 2 bytes from the stream. This is functionally equivalent
   * to the readShort method of ImageInputStream except that it returns a flag indicating
   * whether an error occurred. The high order bytes are stored first in the file.
   * @param iis An ImageInputStream.
   * @param val A single element array where the value will be stored. 
   * @return Returns true if the read was successful; otherwise false.
   * @throws IOException if an error with the stream occurs.
   */
  public static boolean read(ImageInputStream iis, short[] val) throws IOException {
   val[0] = 0;
   // big endian, so store the leftmost first
   int b = iis.read();
   if (b == -1)
    return false;
   int b1 = iis.read();
   if (b1 == -1)
    return false;
   val[0] = (short)(((b << 8) | b1) & 0xFFFF);
   return true;
  }
 
  private static boolean readPrimitive(ImageInputStream iis, Class<?> type, Object val) throws IOException {
   if (type == Byte.TYPE) {
    int b = iis.read();
    if (b < 0)
     return false;
    Array.setByte(val, 0, (byte)b);
   } else if (type == Integer.TYPE) {
    int[] ival = new int[1];
    if (!read(iis, ival))
     return false;
    Array.setInt(val, 0, ival[0]);
   } else if (type == Character.TYPE) {
    char[] cval = new char[1];
    if (!read(iis, cval))
     return false;
    Array.setChar(val, 0, cval[0]);
   } else if (type == Short.TYPE) {
    short[] sval = new short[1];
    if (!read(iis, sval))
     return false;
    Array.setShort(val, 0, sval[0]);
   } else if (type == Long.TYPE) {
    long[] lval = new long[1];
    if (!read(iis, lval))
     return false;
    Array.setLong(val, 0, lval[0]);
   } 
   return true;
  }
 
  private static boolean isPrimitive(Class<?> type) {
   if (type == Byte.TYPE)
    return true;
   else if (type == Short.TYPE)
    return true;
   else if (type == Character.TYPE)
    return true;
   else if (type == Integer.TYPE)
    return true;
   else if (type == Long.TYPE)
    return true;
   else 
    return false;
  }
 
  private static boolean isArrayType(Class<?> type) {
   return type.isArray();
  }
 
  private static boolean readArrayField(ImageInputStream iis, Class<?> type, Field field, Object record) throws IOException {
   try {
    Object ocurArray = field.get(record);
    Class<?> componentType = ocurArray.getClass().getComponentType();
    if (!isPrimitive(componentType))
     // only arrays of primitive types are supported
     return false;
    Object component = Array.newInstance(componentType, 1);
    for (int icurElement = 0, elementsToRead = Array.getLength(ocurArray); icurElement < elementsToRead; ++icurElement) {
     if (!readPrimitive(iis, componentType, component))
      return false;
     Array.set(ocurArray, icurElement, Array.get(component, 0));
    }
    return true;
   } catch (IllegalAccessException e) {
    throw new IllegalArgumentException(STRINGS[3] + field.getName());
   }
  }
               
  /** Reads the named public fields of a record from the stream, in the given order.
   * Primitive fields and arrays of primitives are filled in.
   * @return Returns true if the read was successful; otherwise false.
   */
  public static boolean readType(ImageInputStream iis, Object record, String... fieldNames) throws IOException {
   Class<?> c = record.getClass();
   for (String name : fieldNames) {
    try {
     Field f = c.getField(FieldNameResolver.resolve(c, name));
     if (f == null) 
      throw new IllegalArgumentException(STRINGS[2] + name);
     Class<?> ft = f.getType();
     if (isPrimitive(ft)) {
      Object singleItem = Array.newInstance(ft, 1);
      if (!readPrimitive(iis, ft, singleItem)) 
       return false;
      f.set(record, Array.get(singleItem, 0));
     } else if (isArrayType(ft) && !readArrayField(iis, ft, f, record))
      return false;
    } catch (NoSuchFieldException e) {
     throw new IllegalArgumentException(STRINGS[0] + name);
    } catch (IllegalAccessException e) {
     throw new IllegalArgumentException(STRINGS[1] + name);
    }
   }
   return true;
  }
}

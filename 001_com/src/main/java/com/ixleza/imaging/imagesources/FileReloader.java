package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.ImageEncoder;
import com.ixleza.imaging.codec.TiffCompression;
import com.ixleza.imaging.codec.TiffEncoder;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.FileImageOutputStream;

/** implementation of an ImageReloader backed by a File.
*  There are two usage patterns: one is a simple method of backing a
*  large image onto disk for discardable access from an ImageSource.  In
*  this case the file is deleted from disk when the reloader is disposed.
*  The other usage pattern is to read an image from an existing file,
*  where the File does NOT get deleted when this object is disposed.
*/
public class FileReloader implements ImageReloader
{
  private File _file;
  private int _page;
  private boolean _disposed;
  private boolean _ownsFile = false;
  private static final String[] strings = { decode(""), decode(""), decode("") };

  // XOR decoding of the stored string constants
  private static String decode(String value)
  {
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 123;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 123;
          break;
        default:
          key = 112;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  private static ImageEncoder createEncoder(PixelFormat pixelFormat)
  {
    TiffEncoder encoder = new TiffEncoder();
    if (pixelFormat == PixelFormat.PIXEL_1BPP_INDEXED)
        encoder.setCompression(TiffCompression.GROUP_4_FAX_ENCODING);
    else
        encoder.setCompression(TiffCompression.DEFLATE);
    return encoder;
  }
  
  private static File createTempFile() throws IOException
  {
    return File.createTempFile(strings[2], strings[1]);
  }
  
  public FileReloader(AtalaImage image, File tmpFile, ImageEncoder encoder) throws IOException
  {
    // This makes an image backed by a file
    _file = tmpFile;

    FileImageOutputStream output = null;
    try
    {
      output = new FileImageOutputStream(_file);
      encoder.save(output, image, null);
    }
    finally
    {
      if (output != null)
        output.close();
    }
    _ownsFile = true;
  }
  
  public FileReloader(AtalaImage image, File tmpFile) throws IOException
  {
    this(image, tmpFile, createEncoder(image.getPixelFormat()));
  }
  
  public FileReloader(AtalaImage image, ImageEncoder encoder) throws IOException
  {
    this(image, createTempFile(), encoder);
  }

  public FileReloader(AtalaImage image) throws IOException
  {
    this(image, createTempFile(), createEncoder(image.getPixelFormat()));
  }

  /** Create a FileReloader on a particular page.
   * 
   * @param tmpFile file holding the image
   * @param page page to load
   */
  public FileReloader(File tmpFile, int page)
  {
    _file = tmpFile;
    
    _page = page;
  }
  
  /** Gets the absolute path of the file backing this reloader.
   * 
   * @return the absolute path of the file
   */
  public final String getPath() 
  {
    return _file.getAbsolutePath();
  }

  public final File getFile() 
  {
    return _file;
  }

  @Override
  public AtalaImage reload() 
  {
    FileImageInputStream input = null;
    AtalaImage srcImage = null;
    try          
    {
      input = new FileImageInputStream(_file);
      srcImage = new AtalaImage(input, _page, null);
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException(strings[0] + _file.getAbsolutePath());
    }
    finally
    {
      try
      {
        if (input != null)
          input.close();
      }
      catch (IOException e)
      {
        // failure to close is ignored
      }
    }
    return srcImage;
  }
  
  public void dispose()
  {
    if (!_disposed)
    {
      dispose(true);
    }
  }

  protected void dispose(boolean disposing)
  {
    if (_disposed)
      return;
    _disposed = true;
    if (_ownsFile)
    {
      _ownsFile = false;
      _file.delete();
    }
  }
}

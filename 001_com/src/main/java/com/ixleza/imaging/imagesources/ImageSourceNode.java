/*
 * Keeps one image together with an optional reloader and a reference count, so the image can be
 * dropped and later restored. acquire reloads the image through the reloader if it was let go,
 * then counts one more user, and release counts one less. letGo disposes the image only when the
 * count is zero, and the next acquire reloads it. The byte size is computed once at construction
 * and kept after the image is dropped. Disposing the node disposes the reloader, not the current
 * image.
 */
package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.ArgumentOutOfRangeException;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.InvalidOperationException;
import com.ixleza.shared.Disposable;

public class ImageSourceNode implements Disposable
{
  private AtalaImage _image;
  private ImageReloader _reloader;
  private int _referenceCount;
  private int _index;
  private int _imageSize;
  private boolean _disposed;
  private static final String[] strings = {
    decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  // XOR decoding of the stored string constants
  private static String decode(String value)
  {
    // Each character is XORed with one of five keys picked by its index modulo 5.
    char[] chars = value.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 48;
          break;
        case 1:
          key = 39;
          break;
        case 2:
          key = 92;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 21;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public int getReferenceCount()
  {
    return _referenceCount;
  }
  
  public ImageSourceNode(AtalaImage image, ImageReloader reloader)
  {
    if (image == null)
      throw new IllegalArgumentException(strings[6]);
    _image = image;
    _reloader = reloader;
    // For example, a stride of 400 bytes and a height of 300 gives 120000 bytes.
    _imageSize = _image.getRowStride() * _image.getHeight();
  }
  public ImageReloader getReloader()
  {
    return _reloader;
  }


  public void acquire()
  {
    // The reload happens before the count rises, so a failing reload leaves the count unchanged.
    if (_image == null)
    {
      if (_reloader == null)
        throw new IllegalArgumentException(strings[1]);
      _image = _reloader.reload();
    }
    _referenceCount++;
  }

  public void release()
  {
    _referenceCount--;
    // Each release must pair with an earlier acquire; one release too many throws.
    if (_referenceCount < 0)
      throw new InvalidOperationException(strings[0]);
  }


  public boolean isReleased()
  {
    return _referenceCount == 0;
  }


  public void letGo()
  {
    if (_image == null)
      throw new IllegalArgumentException(strings[2]);
    // An image still counted as in use must not be disposed under its holders.
    if (!isReleased())
      throw new InvalidOperationException(strings[3]);
    _image.dispose();
    // A null image marks the node as unloaded, so the next acquire calls the reloader.
    _image = null;
  }

  public AtalaImage getImage()
  {
    return _image;
  }
  public void setImage(AtalaImage value)
  {
    if (value == null)
      throw new IllegalArgumentException(strings[5]);
    _image = value;
  }

  public int getIndex()
  {
    return _index;
  }
  public void setIndex(int value)
  {
    _index = value;
  }

  public int getImageSize()
  {
    return _imageSize;
  }
  public void setImageSize(int value)
  {
    if (value <= 0)
      throw new ArgumentOutOfRangeException(strings[4]);
    _imageSize = value;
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
    // A second dispose does nothing, and the held image is left alone.
    if (!_disposed && disposing)
    {
      if (_reloader != null)
        _reloader.dispose();
    }
    _disposed = true;
  }


}

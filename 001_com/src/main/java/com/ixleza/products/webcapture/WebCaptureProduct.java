package com.ixleza.products.webcapture;

import com.ixleza.licensing.IxlezaLicenseException;
import com.ixleza.licensing.LicenseValidator;
import com.ixleza.licensing.SignatureVerifier;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;
import com.ixleza.products.ProductMetadata;
import com.ixleza.products.ProductToken;

public final class WebCaptureProduct
{
	private static Object lock;
	private static WebCaptureIdentity identity;
	private static final String[] strings;

	static
	{
		// decode the obfuscated strings
		int slot;
		
		l0:
		{
			String[] decoded;
			String encoded;
			slot = 0;
			decoded = new String[4];
			encoded = "";
			int next; next = -1;
l1:
			do
			{
				int current = next;
				char[] chars = encoded.toCharArray();
				int length = chars.length;
				int i = 0;
				while (i < length)
				{
					char ch = chars[i];
					int key;
					switch (i++ % 5)
					{
						case 0:
							key = 37;
							break;
						
						case 1:
							key = 114;
							break;
						
						case 2:
							key = 38;
							break;
						
						case 3:
							key = 18;
							break;
						
						default:
							key = 69;
							break;
					}
					chars[i - 1] = (char)(ch ^ key);
				}
				String text = new String(chars).intern();
				switch (current)
				{
					case 0:
						decoded[slot] = text;
						slot = 2;
						encoded = "";
						next = 1;
						continue l1;
					
					case 1:
						decoded[slot] = text;
						slot = 3;
						encoded = "";
						next = 2;
						continue l1;
					
					case 2:
						decoded[slot] = text;
						strings = decoded;
						break l0;
					
					default:
						decoded[slot] = text;
						slot = 1;
						encoded = "";
						next = 0;
						continue l1;
				}
			} while(true);
		}
		lock = new Object();
	}

	private WebCaptureProduct()
	{
		// do nothing
	}
	
    /**
     * Gets the Identity for the WebCapture product.
     * @return the WebCapture Identity
     */
    public static Identity getIdentity() 
    {
    	synchronized(lock)
    	{
	        if (identity == null) 
	        {
	            identity = new WebCaptureIdentity();
	        }
	        return identity;
    	}
    }	
    
	/**
	 * Check to see if the product is licensed.  If not, throw an exception.
	 */
	public static void checkLicense()
	{
		Identity id = getIdentity();
		
		if (!(LicenseValidator.byPassJarSignCheck() || SignatureVerifier.isAtalaSigned(LicenseValidator.class)))
		{
			throw new IxlezaLicenseException(strings[2]);
		}
		
		LicenseValidator.throwIfNotLicensed(id);
	}
	
	/**
	 * Returns true if the product is licensed, false otherwise.
	 * @return whether or not the product is licensed
	 */
	public static boolean isLicensed()
	{
		Identity id = getIdentity();
		
		if (!(LicenseValidator.byPassJarSignCheck() || SignatureVerifier.isAtalaSigned(LicenseValidator.class)))
		{
			return false;
		}
		
		return LicenseValidator.isLicensed(id);
	}
	
	/**
	 * Returns true if the product is licensed for VRS, false otherwise.
	 * @return whether or not the product is licensed for VRS
	 */
	public static boolean isVrsLicensed()
	{
		Identity id = getIdentity();
		return LicenseValidator.containsFlag(id, strings[1]);
	}
	
	/**
	 * Set metadata
	 * @param token token
	 * @param key key
	 * @param data data
	 */
	@AtalaInternal
	public static void setMetadata(ProductToken token, String key, String data)
	{
		synchronized (lock)
		{
			Identity id = getIdentity();
			if (LicenseValidator.byPassJarSignCheck() || SignatureVerifier.isAtalaSigned(ProductMetadata.class))
			{
				ProductMetadata.setData(token, id, key, data);
			}
			else
			{
				throw new RuntimeException(strings[3]);
			}
		}
	}
	
	/**
	 * Get metadata
	 * @param token token
	 * @param key key
	 * @return data string
	 */
	@AtalaInternal
	public static String getMetadata(ProductToken token, String key)
	{
		String data;
		
		synchronized (WebCaptureProduct.lock)
		{
			Identity id = WebCaptureProduct.getIdentity();
			if (LicenseValidator.byPassJarSignCheck() || SignatureVerifier.isAtalaSigned(ProductMetadata.class))
			{
				data = ProductMetadata.getData(token, id, key);
			}
			else
			{
				throw new RuntimeException(WebCaptureProduct.strings[0]);
			}
		}
		return data;
	}
}

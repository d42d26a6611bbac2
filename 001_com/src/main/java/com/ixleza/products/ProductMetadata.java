/*
 * Keeps strings in one static map keyed by the list of token, identity and key; lists compare item
 * by item with equals, so a value set under one token comes back only through the same token
 * object.
 */
package com.ixleza.products;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the data that the library's packages attach to a product, per token.
 */
@AtalaInternal
public final class ProductMetadata
{
	private static final Map<List<Object>, String> data = new HashMap<List<Object>, String>();

	private ProductMetadata()
	{
	}

	public static synchronized void setData(ProductToken token, Identity identity, String key, String value)
	{
		data.put(Arrays.<Object>asList(token, identity, key), value);
	}

	public static synchronized String getData(ProductToken token, Identity identity, String key)
	{
		return data.get(Arrays.<Object>asList(token, identity, key));
	}
}

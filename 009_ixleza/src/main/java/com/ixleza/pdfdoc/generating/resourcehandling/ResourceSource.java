package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.HashMap;

/**
 * The objects that the resources of one kind are written as, shared by every page of a document,
 * so that a resource used on several pages is written once.
 */
public class ResourceSource<T> {
	private final HashMap<String, T> objects = new HashMap<String, T>();

	/**
	 * @return the object made for the global resource, or null when none is made yet.
	 */
	public T get(String globalName) {
		return objects.get(globalName);
	}

	public void put(String globalName, T object) {
		objects.put(globalName, object);
	}
}

/*
 * Stores resources of one kind by exact name, keeping the order in which names were first added.
 */
package com.ixleza.pdfdoc.generating.resourcehandling;

import java.util.LinkedHashMap;

/**
 * The resources of one kind of a document, by name.
 */
public class ResourceCollection<T> {
	private final LinkedHashMap<String, T> resources = new LinkedHashMap<String, T>();

	public boolean contains(String name) {
		return resources.containsKey(name);
	}

	public T get(String name) {
		return resources.get(name);
	}

	/**
	 * An existing name is overwritten in place and keeps its position.
	 */
	public void add(String name, T resource) {
		resources.put(name, resource);
	}

	public void remove(String name) {
		resources.remove(name);
	}
}

package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.pdfdoc.PdfException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gives the resources of one kind that a page or a template uses their local names, the prefix
 * and a number, and finds or makes the object that each is written as.
 */
public abstract class PdfLocalResourceManager<T> {
	private final ResourceSource<T> source;
	private final LinkedHashMap<String, String> localNames = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, T> objects = new LinkedHashMap<String, T>();

	protected PdfLocalResourceManager(ResourceSource<T> source) {
		this.source = source;
	}

	/**
	 * @return the object a global resource is written as.
	 */
	protected abstract T makeMLPdfObjectForGlobalResource(String resourceName, GlobalResources globalResources);

	protected abstract boolean hasResource(String resourceName, GlobalResources globalResources);

	protected abstract String getPrefix();

	/**
	 * @return the local name of a global resource, given when it is first used here.
	 */
	public String localResourceNameForGlobalResource(String resourceName, GlobalResources globalResources) {
		String local = localNames.get(resourceName);
		if (local != null)
			return local;
		if (!hasResource(resourceName, globalResources))
			throw new PdfException("No resource " + resourceName);
		T object = source.get(resourceName);
		if (object == null) {
			object = makeMLPdfObjectForGlobalResource(resourceName, globalResources);
			source.put(resourceName, object);
		}
		local = getPrefix() + (localNames.size() + 1);
		localNames.put(resourceName, local);
		objects.put(local, object);
		return local;
	}

	/**
	 * @return the objects of the resources used here, by local name.
	 */
	public final Map<String, T> getLocalObjects() {
		return objects;
	}
}

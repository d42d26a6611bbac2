package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The resources of one kind of a document, known by their names.
 */
public interface PdfResourceManager {
	/**
	 * The names of the resources, in the order they were added.
	 */
	Iterable<String> getNames();
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfArray;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The document catalog (/Root). Its to-do list holds the work that must be done before it
 * is written, such as destinations whose pages are known by number.
 */
@AtalaInternal
public class PdfDocument extends DelayableObject {
	private final List<DestinationResolver> toDo = new ArrayList<DestinationResolver>();
	private NamedDestinations dests;
	private NameDictionary names;
	private PermissionsDictionary perms;
	private PdfArray outputIntents;
	private XmpMetadata metadata;
	private PageTree pages;
	private PdfOutline outlines;

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Catalog";
	}

	@PdfProperty(flags = 5, version = 1.1)
	public final NamedDestinations getDests() {
		return dests;
	}

	public final void setDests(NamedDestinations dests) {
		this.dests = dests;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.2)
	public final NameDictionary getNames() {
		return names;
	}

	public final void setNames(NameDictionary names) {
		this.names = names;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.5)
	public final PermissionsDictionary getPerms() {
		return perms;
	}

	public final void setPerms(PermissionsDictionary perms) {
		this.perms = perms;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL, version = 1.4)
	public final PdfArray getOutputIntents() {
		return outputIntents;
	}

	public final void setOutputIntents(PdfArray outputIntents) {
		this.outputIntents = outputIntents;
	}

	@PdfProperty(flags = 5, version = 1.4)
	public final XmpMetadata getMetadata() {
		return metadata;
	}

	public final void setMetadata(XmpMetadata metadata) {
		this.metadata = metadata;
	}

	@PdfProperty(flags = 5)
	public final PageTree getPages() {
		return pages;
	}

	public final void setPages(PageTree pages) {
		this.pages = pages;
	}

	@PdfProperty(flags = 5)
	public final PdfOutline getOutlines() {
		return outlines;
	}

	public final void setOutlines(PdfOutline outlines) {
		this.outlines = outlines;
	}

	public final List<DestinationResolver> getToDo() {
		return toDo;
	}

	/**
	 * Does the to-do list, then writes the catalog.
	 */
	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		for (DestinationResolver resolver : toDo)
			resolver.resolve();
		toDo.clear();
		super.toStream(entry, writer);
	}
}

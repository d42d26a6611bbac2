package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.Map;

/**
 * A page of a page tree that is written anew: a copy of a page of a source file, with the
 * attributes it inherited there, under the tree that holds it now.
 */
@AtalaInternal
public class PageNode extends PageReference implements ReferenceableWritable {
	private final ObjectProxy sourceProxy;
	private final Map<String, Object> inherited;
	private PageTree parent;
	private DelayableObject page;

	public PageNode(ObjectProxy sourceProxy, Map<String, Object> inherited) {
		this.sourceProxy = sourceProxy;
		this.inherited = inherited;
	}

	/**
	 * A node of a page made in memory, which has no source.
	 */
	public PageNode(DelayableObject page) {
		this(null, java.util.Collections.<String, Object>emptyMap());
		this.page = page;
	}

	/**
	 * @return the page of the source file that this node copies.
	 */
	public final ObjectProxy getSourceProxy() {
		return sourceProxy;
	}

	final void setParent(PageTree parent) {
		this.parent = parent;
		if (page != null)
			page.getExtraEntries().put("Parent", parent);
	}

	/**
	 * @return the copy of the source page, made when first asked for.
	 */
	@Override
	public Object getPage() {
		if (page == null) {
			page = (DelayableObject) ((DelayableObject) sourceProxy.getPage()).clone();
			for (Map.Entry<String, Object> attribute : inherited.entrySet()) {
				if (!page.getExtraEntries().containsKey(attribute.getKey()))
					page.getExtraEntries().put(attribute.getKey(), attribute.getValue());
			}
			page.getExtraEntries().put("Parent", parent);
		}
		return page;
	}

	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		try {
			PdfWritableObject.writeReferencedObject(getPage(), entry, writer);
		} catch (IOException e) {
			throw new com.ixleza.pdfdoc.PdfException(e.getMessage());
		}
	}
}

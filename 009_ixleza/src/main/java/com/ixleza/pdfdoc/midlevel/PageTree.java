package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The page tree of a document (/Pages), kept flat: its kids are the pages in order. Read from a
 * file, the intermediate nodes are walked through and each page keeps the attributes it inherits.
 */
@AtalaInternal
public class PageTree extends DelayableObject {
	private static final String[] INHERITABLE = { "Resources", "MediaBox", "CropBox", "Rotate" };

	private final List<PageNode> kids = new ArrayList<PageNode>();

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Pages";
	}

	@PdfProperty
	public final List<PageNode> getKids() {
		return kids;
	}

	@PdfProperty
	public final int getCount() {
		return kids.size();
	}

	/**
	 * Adds a page at the end; the page's parent becomes this tree.
	 */
	public final void add(PageNode node) {
		node.setParent(this);
		kids.add(node);
	}

	@Override
	void initializeFromDictionary(MidLevelDocument document, PdfDictionary dict, XrefEntry entry) {
		super.initializeFromDictionary(document, dict, entry);
		addKids(document, dict, dict.get("Kids"), new LinkedHashMap<String, Object>(), entry);
	}

	private void addKids(MidLevelDocument document, PdfDictionary node, PdfObject kidsArray, Map<String, Object> inherited, XrefEntry entry) {
		Map<String, Object> attributes = new LinkedHashMap<String, Object>(inherited);
		for (String key : INHERITABLE) {
			if (node.get(key) != null)
				attributes.put(key, PdfWritableObject.fromFilePdfObject(document, node.get(key), true, entry));
		}
		PdfObject resolved = document.dereferenceFileObjectIfNeeded(kidsArray, new java.util.concurrent.atomic.AtomicReference<XrefEntry>());
		if (!(resolved instanceof PdfArray))
			return;
		PdfArray array = (PdfArray) resolved;
		for (int i = 0; i < array.length(); i++) {
			if (!(array.get(i) instanceof PdfIndirectObject))
				continue;
			PdfIndirectObject ref = (PdfIndirectObject) array.get(i);
			XrefEntry target = document.getXrefTable().get(ref.getId(), ref.getGeneration());
			PdfObject kid = document.getObject(ref.getId(), ref.getGeneration());
			if (target == null || !(kid instanceof PdfDictionary))
				continue;
			PdfDictionary dict = (PdfDictionary) kid;
			PdfObject type = dict.get("Type");
			if (type instanceof PdfName && ((PdfName) type).getValue().equals("Pages"))
				addKids(document, dict, dict.get("Kids"), attributes, target);
			else
				add(new PageNode(document.getProxyCache().getProxy(target), attributes));
		}
	}
}

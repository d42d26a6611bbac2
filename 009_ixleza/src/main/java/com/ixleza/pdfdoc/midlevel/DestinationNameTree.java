package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The name tree of destinations of the names dictionary (/Names /Dests), which holds its
 * destinations in /Names arrays of its nodes.
 */
@AtalaInternal
public class DestinationNameTree extends NamedDestinations {
	/**
	 * @return the destination of a name, or null when the tree has none.
	 */
	@Override
	public ExplicitDestination lookUp(String name) {
		return source == null ? null : lookUp(new PdfNameTreeNode(source), name);
	}

	private ExplicitDestination lookUp(PdfNameTreeNode node, String name) {
		if (node.getNames() != null) {
			for (int i = 0; i + 1 < node.getNames().length(); i += 2) {
				Object key = PdfWritableObject.fromFilePdfObject(document, node.getNames().get(i), String.class, false, entry);
				if (name.equals(key))
					return new ExplicitDestination(node.getNames().get(i + 1), document, entry);
			}
		}
		if (node.getKids() != null) {
			for (int i = 0; i < node.getKids().length(); i++) {
				PdfIndirectObject kid = (PdfIndirectObject) node.getKids().get(i);
				ExplicitDestination found = lookUp(new PdfNameTreeNode(kid.getObject(document)), name);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

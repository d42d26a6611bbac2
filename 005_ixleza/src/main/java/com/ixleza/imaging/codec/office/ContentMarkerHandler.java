/*
 * SAX callback that watches processing instructions and sets the shared found flag when one with
 * the expected target carries the search text in its data.
 */
package com.ixleza.imaging.codec.office;

import java.util.concurrent.atomic.AtomicBoolean;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ContentMarkerHandler extends DefaultHandler
{
	private static final String piTarget = "".intern();

	final String searchText;
	final AtomicBoolean found;	
	
	ContentMarkerHandler(String searchText, AtomicBoolean found)
	{
		this.searchText = searchText;
		this.found = found;
	}
	
	@Override
	public void processingInstruction(String target, String data) throws SAXException 
	{
		if (!target.equals(piTarget))
			return;
		
		// The flag is only ever set, never cleared, so a single match stays recorded for the
		// caller.
		if (data.contains(searchText))
			found.set(true);
	}		
}

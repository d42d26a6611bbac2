package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.Nullable;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class ExplicitDestination implements ReferenceableWritable  {
	                 /**
                  The destination name as raw bytes, when it was given as binary data.
                 */
				private byte[] destBytes;

	               /** Name destination.
                 */
			   private String destName;

		/** The page reference */
		 private PageReference page; // the referenced page if known

		   /** The fit mode specifying the view */
		 private FitMode fitMode = FitMode.XYZ;

	/** The top edge of the window */
   public Nullable<Double> _top = new Nullable<Double>(null);
   
	/** The left edge of the window */
    public Nullable<Double> _left = new Nullable<Double>(null);

	/** The bottom edge of the window */
    public Nullable<Double> _bottom = new Nullable<Double>(null);

	/** The right edge of the window */
    public Nullable<Double> _right = new Nullable<Double>(null);

	/** The zoom factor */
    public Nullable<Double> _zoom = new Nullable<Double>(null);
	
	public ExplicitDestination() {
	}
		
	public ExplicitDestination(PdfObject destArray, MidLevelDocument document, XrefEntry entry) {
		// turn an object into a destination
		// if it's a name or string-type object, just keep the name
		AtomicReference<XrefEntry> objectEntry = new AtomicReference<XrefEntry>();
		objectEntry.set(entry);
		PdfObject destination = document.dereferenceFileObjectIfNeeded(destArray, objectEntry);
		entry = objectEntry.get();
		if (destination instanceof PdfArray) {
			// it's an array that should have a page, fit mode, and coordinates in it
			PdfArray arr = (PdfArray)destination;
			PdfObject pageObj = arr.get(0);
            
			// is it an int or indirect obj?
			if (pageObj instanceof PdfNull) {
				setPage(PageReference.emptyPage(document));
			}
			else if (pageObj instanceof PdfIndirectObject) {
				PdfIndirectObject indirect = (PdfIndirectObject)pageObj;
				XrefEntry e = document.getXrefTable().get(indirect.getId(), indirect.getGeneration());
				setPage(document.getProxyCache().getProxy(e));
			}
			else if (pageObj instanceof PdfNumber) {
				PdfNumber num = (PdfNumber)arr.get(0);
				if (!num.isInt())
					throw new PdfException(strings[0]);
				PdfDocument pdoc = document.getCatalog();
				if (pdoc != null)
					pdoc.getToDo().add(
						new DestinationResolver(this, pdoc, num.getIValue(), document, this));
			}
			else
                throw new PdfException(strings[2] + pageObj.getClass().getName());		
			
			// next component should be a name
			String fitModeName = null;
			PdfName name = Reflect.as(arr.get(1), PdfName.class);
			if (name == null) {
				PdfString s = Reflect.as(arr.get(1), PdfString.class);
				// anything but a name is not supported
				if (name == null) {
					throw new PdfException(strings[4]);
				}
			}
			else {
				fitModeName = name.getValue();
			}
			setFitMode(FitMode.XYZ.valueof(fitModeName));
			switch (getFitMode()) {
				case FitH:
				case FitBH:
					setTop(parseCoordinate(arr.get(2)));					
					break;
				case XYZ:
					setLeft(parseCoordinate(arr.get(2)));
					setTop(parseCoordinate(arr.get(3)));
					setZoom(parseCoordinate(arr.get(4)));
					break;
				case FitR:
					setLeft(parseCoordinate(arr.get(2)));
					setTop(parseCoordinate(arr.get(5)));
					setRight(parseCoordinate(arr.get(4)));
					setBottom(parseCoordinate(arr.get(3)));
					break;
				case FitV:
					setLeft(parseCoordinate(arr.get(2)));
					break;
				default: // no params
					break;
			}
		}
		else if (destination instanceof PdfName) {
			setDestName(((PdfName)destination).getValue());
		}
		else if (destination instanceof HexCodec) {
			// get a byte[] for a name-type object
			setDestBytes(((PdfBinaryData) PdfWritableObject.fromFilePdfObject(document, destination, null, true, entry)).getData());
		}
		// a string holds the name as well
		else if (destination instanceof PdfString) {
			setDestName((String) PdfWritableObject.fromFilePdfObject(document, destination, null, true, entry));
		}
		// it's acceptable to get a PdfDictionary for the target.  Treat it like a DestinationAction with a Destination
		else if (destination instanceof PdfDictionary) {
			// convert it to an explicit dest
			DestinationAction action = (DestinationAction) DelayableObject.fromFilePdfDict(document, (PdfDictionary)destination, DestinationAction.class, entry);
			if (action != null)
				copyFrom(action.getD());
			else
				throw new PdfException(strings[1] + destination.getClass().getName());
		}
		// a null object leaves an empty destination
		else if (destination.getType() == PdfObjectType.NULL)
			return;
		else
			throw new PdfException(strings[3] + destination.getClass().getName());
		
	}
	
	private void copyFrom(ExplicitDestination o) {
		setBottom(o.getBottom());
		setDestBytes(o.getDestBytes());
		setDestName(o.getDestName());
		setFitMode(o.getFitMode());
		setLeft(o.getLeft());
		setPage(o.getPage());
		setRight(o.getRight());
		setTop(o.getTop());
		setZoom(o.getZoom());
	}
	
	private Nullable<Double> parseCoordinate(PdfObject v) {
		if (v == null) return new Nullable<Double>(null);
		if (v instanceof PdfNull) return new Nullable<Double>(null);

		// must be a pdfdoc number, then
		if (!(v instanceof PdfNumber))
			throw new PdfException(strings[14] + v.getType().toString());
		PdfNumber num = (PdfNumber) v;
		
		return new Nullable<Double>(num.getValue());
	}

	@Override
	public void toStream(XrefEntry xref, PdfDocumentWriter writer) {
		if (isNullDestination()) {
			try {
				PdfWritableObject.writeObject(null, xref, writer, null);
			} catch (IOException e) {
				PdfErrors.exception(strings[8], e);
			}
		}
		else {
			// only one of bytes, name or page may be given, or we can't be written out
			if ((getDestBytes() != null && (getDestName() != null || getPage() != null))
					|| (getDestName() != null && getPage() != null))
				throw new PdfException(strings[12]);

			if (getDestBytes() != null) {
				PdfBinaryData byteContainer = new PdfBinaryData();
				byteContainer.setData(getDestBytes());
				byteContainer.toStream(xref, writer);
			}
			else if (getDestName() != null) {
				try {
					PdfWritableObject.writeName(getDestName(), xref, writer);
					return;
				} catch (IOException e) {
					PdfErrors.exception(strings[5], e);
				}
			}
			else {
				// do I need to indirect myself?
				if (writer.hasReference(this)) {
					try {
						xref = writer.getReference(this);
						PdfWritableObject.writeReferenceDefinitionBegin(this, xref, writer);
					} catch (IOException e) {
						PdfErrors.exception(strings[11], e);
					}
				}
	            
				try {
					writer.getWriter().println("");
					writer.getWriter().indent();
					// now we need to write out an array.  If the page has a reference, it can be written properly,
					// but if it doesn't have an xref, we have to keep the referenced (in memory) page and reference
					// it when it gets written.
					if (getPage().getXrefEntry() != null)
						writer.getWriter().print(getPage().getXrefEntry().getID() + " " + getPage().getXrefEntry().getGeneration() + strings[10]);
					else if (getPage().getPage() != null) {
						PdfWritableObject.writeReferencedObject(getPage().getPage(), xref, writer);
					}
					else
						throw new PdfException(strings[7]);
					
					// write out fit mode
					PdfWritableObject.writeObject(getFitMode(), xref, writer, new WriteTracker());
				} catch (IOException e) {
					PdfErrors.exception(strings[6], e);
				}

				try {
					// write out coordinates
					switch (getFitMode()) {
						case FitH:
						case FitBH:
							PdfWritableObject.writeObject(getTop().get(), xref, writer, new WriteTracker());
							break;
						case XYZ:
							PdfWritableObject.writeObject(getLeft().get(), xref, writer, new WriteTracker());
							PdfWritableObject.writeObject(getTop().get(), xref, writer, new WriteTracker());
							PdfWritableObject.writeObject(getZoom().get(), xref, writer, new WriteTracker());
							break;
						case FitR:
							PdfWritableObject.writeObject(getLeft().get(), xref, writer, new WriteTracker());
							PdfWritableObject.writeObject(getBottom().get(), xref, writer, new WriteTracker());
							PdfWritableObject.writeObject(getRight().get(), xref, writer, new WriteTracker());
							PdfWritableObject.writeObject(getTop().get(), xref, writer, new WriteTracker());
							break;
						case FitV:
							PdfWritableObject.writeObject(getLeft().get(), xref, writer, new WriteTracker());
							break;
						default:
							break;
					}
					writer.getWriter().exdent();
					writer.getWriter().println("");
					
					// end indirection if we stored one
					if (writer.hasReference(this))
						PdfWritableObject.writeReferenceDefinitionEnd(this, xref, writer);
				} catch (IOException e) {
					PdfErrors.exception(strings[9], e);
				}
			}
		}
	}
	
	/**
	 Looks up the name of the destination and returns the array it holds.
	 @param pdf The PDF document context to operate on
	 @return A reference to the parsed destination represented in the PDF file.
	 @throws PdfException if this destination has no name.
	*/
	public final ExplicitDestination flattenNamedDestination(PdfDocument pdf) {
		if (this.getDestName() == null)
			throw new PdfException(strings[13]);
		
		if (pdf.getDests() != null) {
			ExplicitDestination uplevel = pdf.getDests().lookUp(getDestName());
			if (uplevel != null)
				return uplevel;
		}
		
	//  Catalog destination lookup failed.  Try the name tree
		if (pdf.getNames() == null ||
				pdf.getNames().getDests() == null)
			return null;
		
		return pdf.getNames().getDests().lookUp(getDestName());
	}
	
	public final boolean isNullDestination() {
		return (
				getDestBytes() == null &&
				getDestName() == null &&
				getPage() == null);
	}

	// Accessors
	public final byte[] getDestBytes() {
		return destBytes;
	}
	
	public final void setDestBytes(byte[] value) {
		destBytes = value;
	}	
	
	public final String getDestName() {
		return destName;
	}
	
	public final void setDestName(String value) {
		destName = value;
	}

	public final PageReference getPage() {
		return page;
	}

	public final void setPage(PageReference value) {
		page = value;
	}

	public final FitMode getFitMode() {
		return fitMode;
	}

	public final void setFitMode(FitMode value) {
		fitMode = value;
	}

	public final Nullable<Double> getTop() {
		return _top;
	}
	
	public final void setTop(Nullable<Double> value) {
		_top = value;
	}
	
	public final Nullable<Double> getLeft() {
		return _left;
	}

	public final void setLeft(Nullable<Double> value) {
		_left = value;
	}

	public final Nullable<Double> getBottom() {
		return _bottom;
	}

	public final void setBottom(Nullable<Double> value) {
		_bottom = value;
	}

	public final Nullable<Double> getRight() {
		return _right;
	}

	public final void setRight(Nullable<Double> value) {
		_right = value;
	}

	public final Nullable<Double> getZoom() {
		return _zoom;
	}

	public final void setZoom(Nullable<Double> value) {
		_zoom = value;
	}

	private static final String[] strings;

	// the messages are stored encoded and decoded once when the class is loaded
	static {
		String[] encoded = new String[] {
			"", "", "", "", "",
			"", "", "", "", "",
			"", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 48;
						break;
					case 1:
						key = 78;
						break;
					case 2:
						key = 40;
						break;
					case 3:
						key = 2;
						break;
					default:
						key = 108;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * Class that parses PDF documents from image input streams.
 * 
 * The main features of PdfFileParser are
 *	loading all the cross-reference tables in the document
 *  loading the chain of trailer dictionaries in the document
 *  obtaining the pdf version of the document
 *
 */
@AtalaInternal
public class PdfFileParser  {
  //
	// data
	//
	private ImageInputStream               stream;
	private PdfCharClass                   lexer;
	private PdfStackInterpreter            objectLoader;	
	private MidLevelDocument               document;
	private double                         version = 1.0;
  private boolean                        lenient;
	private PdfTrailer                     trailer = null;	
	private java.util.List<PdfTrailer>     allTrailers;
	private PdfXrefTable                   xrefTable;
  private boolean                        wasIncorrectVersion;

  //
	// property accessors
	//
	
	public final PdfTrailer getTrailer() {
		return trailer;
	}
	
	public final java.util.List<PdfTrailer> getAllTrailers() {
		return allTrailers;
	}
	
	public PdfXrefTable getXrefTable() {
		return xrefTable;
	}
	
	public ImageInputStream getStream() {
		return stream;
	}
	
	public double getVersion() {
		return version;
	}
	
  //
	// constructors
	//

	/** 
	 * Create a PdfFileParser for a document stored from an ImageInputStream.
	 */
	public PdfFileParser(MidLevelDocument mlDocument, ImageInputStream stm, boolean lenient) {
		document = mlDocument;
		stream = stm;
		lexer = new PdfCharClass(stream);
		this.lenient = lenient;
	}
	
	//
	// public functions
	//
	
	/**
	 * Read a PDF file for the first time, including reading all the xref
	 * tables and trailer dictionaries.
	 */
	public void parsePdfFile() {
		try {
			double approximateVersion = lexer.approximateVersion();
			if (approximateVersion < 0)
				throw new PdfParseException(lookupStrings[6]);
			version = approximateVersion;

			// find the start of the xref table.
			if (!lexer.goToXref())
				throw new PdfParseException(lookupStrings[8]);
			
			objectLoader = new PdfStackInterpreter(document, stream);							
			java.util.List<PdfTrailer> trailers = new ArrayList<PdfTrailer>();
			java.util.List<PdfXrefTable> xrefs = new ArrayList<PdfXrefTable>();
			readTrailerChain(stream.getStreamPosition(), trailers, xrefs);
			if ((xrefs == null) || (xrefs.size() == 0))
				throw new PdfParseException(lookupStrings[9]);
		
			xrefTable  = linkXrefTables(xrefs);		
			allTrailers = trailers;
			trailer = trailers.get(0);
		}
		catch (IOException exc) {
			throw new PdfParseException(lookupStrings[7] + exc.getMessage());
		}		
	}

	//
	// private functions
	//

	private PdfXrefTable linkXrefTables(java.util.List<PdfXrefTable> xrefs) {
		for (int i = 0; i < xrefs.size() - 1; ++i) {
      xrefs.get(i).setNext(xrefs.get(i + 1));
		}
    return xrefs.get(0);
	}

	/** Retrieve an object from the file, by number and generation.
	 * Returns null when the xref table has no entry for it.
	 */
	public PdfObject parse(int objectId, int generation) {
		XrefEntry entry = getXrefTable().get(objectId, generation);
		if (entry == null)
			return null;
		
		return parse(entry);				
	}
	
	/** Retrieve an object from the file, using a given xref entry.
	 */
	public PdfObject parse(XrefEntry entry) {
		try {
			objectLoader.load(entry.getID(), entry.getGeneration(), true);
			return entry.getObj();
		}
		catch (IOException exc) {
			throw new PdfException(lookupStrings[1] + entry.getID() + lookupStrings[0] + exc.getMessage());
		}
	}
	
	/**	Attempt to load an object from the file specified by an XrefEntry.
	 */	
	public PdfObject parseFromSpecific(XrefEntry entry) throws IOException {
		return objectLoader.loadFromSpecific(entry, true);
	}		
  
  private void readTrailerChain(long at, java.util.List<PdfTrailer> trailers, 
      java.util.List<PdfXrefTable> xrefs) throws IOException {
    boolean isFirst = true;
    Set<Long> visited = new HashSet<Long>();
    while (at > 0) {
      if (!visited.add(at))
        break;
      lexer.seekTo(at);
      PdfToken token = lexer.getToken();
      if (token == null) {
        throw new PdfParseException(lookupStrings[25]);
      }

      if (token.getText().equals(lookupStrings[22]) ||
            token.getTokenType() == TokenType.NUMBER) {
        // OK;
      } else {
        // search forward for the marker token and restart from there
        at = findTokenOffset(at);
        stream.seek(at);
        token = lexer.getToken();
      }
      PdfXrefTable xt = null;
      PdfTrailer trailer = null;
      if (token.getText().equals(lookupStrings[23])) {
        AtomicReference<PdfTrailer> tRef = new AtomicReference<PdfTrailer>();
        xt = readXrefAndTrailer(at, tRef, isFirst);
        trailer = tRef.get();
      }
      else {
        if (version >= 1.5 || lenient) {
          setWasIncorrectVersion(version < 1.5);
          if (token.getTokenType() == TokenType.NUMBER) {
            // check to see if this begins an xref stream
            XrefStream xrefStream = readXrefStreamAt(at, isFirst);
            if (xrefStream != null) {
              xt = xrefStream.getMLPdfXrefTable();
              xt.setOriginalStreamOffset(at);            
              trailer = xrefStream.getMLPdfTrailer();
            }
          }
          else {
            throw new PdfException(lookupStrings[24]);
          }
        }
      }
      isFirst = false;

			if ((xt == null) || (trailer == null))
				break;

			xrefs.add(xt);
			trailers.add(trailer);

      at = trailer.getPrev();
    }
  }
	
	private PdfXrefTable readXrefAndTrailer(long pos, AtomicReference<PdfTrailer> trailerRef,
      boolean isFirst) {
		
		PdfXrefTable xtab = null;
		try {
			xtab = new PdfXrefTable(pos, stream);
		}
		catch (Exception exc) {
			throw new PdfParseException(lookupStrings[11] + exc.getMessage());
		}
		
		try {
			trailerRef.set(readTrailerAt(stream.getStreamPosition(), isFirst));
		}
		catch (PdfException exc) {
			throw exc;
		}
		catch (Exception exc) {
			throw new PdfParseException(lookupStrings[10] + exc.getMessage());
		}
				
		return xtab;
	}	
	
	/** Read a trailer, whether it is in xref stream form or not.
	 */
	private PdfTrailer readTrailerAt(long offset, boolean isFirst) throws IOException {		
		PdfDictionary dict = loadDictionaryAt(offset);
		if (dict != null)
		  return PdfTrailer.createFrom(dict, isFirst);
		
		throw new PdfParseException(lookupStrings[5]);
	}

  private PdfDictionary popDictionary() {
    Exception firstex = null;
    while (true) {
      PdfObject obj = objectLoader.pop();
      try {
        if (obj.getType() != PdfObjectType.DICTIONARY)
          obj = extractTrailerDict(obj);
        return (PdfDictionary)obj;
      } catch (Exception ex) {
        if (firstex == null) {
          firstex = ex;
        }
      }
    }
  }

  /**
	 * Examine the contents at the given offset, and try to extract a dictionary.
	 * The contents MUST be a Dictionary or of 'xref stream' form that
	 * has one dictionary on the top of the interp stack.
	 */			
	private PdfDictionary loadDictionaryAt(long pos) throws IOException {
		stream.seek(pos);		
		objectLoader.run();
    return popDictionary();
	}
	
	/**
	 * Parse the section of the stream as an xref stream.  It will:
	 *		run the interpreter from the given offset,
	 *		pop the object definition on top of the stack,
	 *		convert its dictionary into an xref stream.
	 *	Returns null if the interpreter does not run.
	 * 
	 * @param isMain passed on when creating the trailer
	 */
	private XrefStream readXrefStreamAt(long offset, boolean isMain) throws IOException {
		stream.seek(offset);		
		
		if (!objectLoader.run())
			return null;
		
		if (objectLoader.depth() > 1)
			throw new PdfParseException(lookupStrings[4]);

		PdfIndirectObject  def = (PdfIndirectObject)objectLoader.popAs(PdfObjectType.OBJECT_DEF);
    PdfDictionary dict = (PdfDictionary)def.getObject(null);
    return XrefStream.createFrom(dict, stream, isMain);
	}
	
	/**
	 * Scan up to 2048 bytes forward from the current stream position for the
	 * marker token and return the offset at which it starts.
	 */
	private long findTokenOffset(long pos) throws IOException {
    long stopPos = stream.getStreamPosition() + 2048;
    if (stopPos > stream.length()) {
      stopPos = stream.length();
    }
    while (stream.getStreamPosition() < stopPos) {
      long at = stream.getStreamPosition();
      PdfToken tok = lexer.getToken();
      if (tok == null)
        break;
      if (tok.getText().equals(lookupStrings[3])) {
        return at;
      }
    }
    throw new PdfParseException(lookupStrings[2]);
	}

	private PdfObject extractTrailerDict(PdfObject obj) throws IOException {
		if (obj.getType() != PdfObjectType.OBJECT_DEF)
			throw new PdfParseException(lookupStrings[17] + obj.getType().toString());
		PdfObject oCont = ((PdfIndirectObject)obj).getObject(null);
		if (oCont == null)
			throw new PdfParseException(lookupStrings[14]);
		if (oCont.getType() != PdfObjectType.DICTIONARY)
			throw new PdfParseException(lookupStrings[13] + oCont.getType().toString());
		
		// check that the dictionary holds the expected name entry
		PdfDictionary dict = (PdfDictionary)oCont;
		PdfObject oType = dict.get(lookupStrings[16]);
		if (oType == null)
			throw new PdfParseException(lookupStrings[20]);
		if (!(oType instanceof PdfName))
			throw new PdfParseException(lookupStrings[12]);
		PdfName name = (PdfName)oType;
		if (!name.getValue().equals(lookupStrings[19]))
			throw new PdfParseException(lookupStrings[15] + name.getValue());
		
		// once we're sure it looks like a dictionary, we should have
		// only one thing on the interpreter stack
		if (objectLoader.depth() != 1)
			throw new PdfParseException(lookupStrings[21] + objectLoader.depth());

		PdfObject ret = objectLoader.pop();
		if (ret.getType() != PdfObjectType.DICTIONARY)
			throw new PdfParseException(lookupStrings[18] + ret.getType().toString());

		return ret;
	}

  public final boolean getWasIncorrectVersion() {
    return wasIncorrectVersion;
  }

  public final void setWasIncorrectVersion(boolean value) {
    wasIncorrectVersion = value;
  }
  
  // encoded string constants, decoded once when the class is loaded
  private static final String lookupStrings[];
  static {
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "", "", "", "", "", ""
    };
    String[] ss = new String[26];
    for (int j = 0; j < encoded.length; j++) {
      char ac[] = encoded[j].toCharArray();
      for (int i1 = 0; i1 < ac.length; i1++) {
        ac[i1] = (char)(ac[i1] ^ (i1 % 5 != 0 ? i1 % 5 != 1 ? i1 % 5 != 2 ? i1 % 5 != 3 ? 'T' : 'A' : 'N' : '\f' : ';'));
      }
      ss[j] = (new String(ac)).intern();
    }
    lookupStrings = ss;
  }
}

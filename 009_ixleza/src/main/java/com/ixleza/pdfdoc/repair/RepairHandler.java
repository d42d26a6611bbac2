/*
 * Repairs malformed PDF object syntax while a stack interpreter runs. get supplies interpreter
 * procedures, preferring the ones registered here over those from PdfContext, and each registered
 * procedure calls a method of this object by name through ReflectiveProcedure. dictEnd folds
 * stacked key/value pairs into a PdfDictionary, streamBegin marks that dictionary as a stream and
 * measures its data, and objectEnd wraps the finished value in its indirect object. Bytes met
 * after streamEnd are gathered as InvalidRange entries: dictEnd extends the open range while
 * inStream is set, and objectEnd closes it. A per-interpreter depth counter, armed by
 * setTermination, marks the interpreter terminal once the dictionary opened after arming is
 * closed.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ReflectiveProcedure;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.PdfDeferredObject;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfMark;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfObjectLookup;
import com.ixleza.pdfdoc.midlevel.PdfObjectType;
import com.ixleza.pdfdoc.midlevel.PdfCharClass;
import com.ixleza.pdfdoc.midlevel.PdfContext;
import com.ixleza.pdfdoc.midlevel.PdfStackInterpreter;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/// <summary>
/// A handler that attempts to organize invalid PDF data into proper dictionary-like PDF objects
/// </summary>
@AtalaInternal
public class RepairHandler implements PdfObjectLookup {
    
    /**
     * Procedures registered by registerHandlers, keyed by operator name; get consults these before
     * procs.
     */
    private HashMap<String,PdfObject> handlers = new HashMap<String,PdfObject>();
    /**
     * Fallback lookup for every name not registered here.
     */
    private PdfObjectLookup procs;
    /**
     * Dictionary nesting depth per interpreter; 0 or absent means no termination is pending.
     */
    private HashMap<PdfStackInterpreter,Integer> terminationDepths;
    /**
     * Set by streamEnd and cleared by objectEnd; while set, dictEnd only grows currentRange.
     */
    private boolean inStream;
    private ArrayList<InvalidRange> invalidRanges = new ArrayList<InvalidRange>();
    /**
     * Range opened by streamEnd; it is moved into invalidRanges only when it has a non-zero
     * length.
     */
    private InvalidRange currentRange;
    private static final String[] STRINGS;

    static {
        // Each entry is run through decode once at class load, and the result is stored at the
        // same index in STRINGS, which the rest of the class reads by index.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR encoding of the string table
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the character position, so positions 0 and 5 use the same key.
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded names share a single String instance.
        return new String(chars).intern();
    }

    public RepairHandler() {
        procs = PdfContext.getProcs();
        terminationDepths = new HashMap<PdfStackInterpreter, Integer>();
        registerHandlers();
    }

    @Override
    public PdfObject get(String name) {
        // A name registered here hides a procedure of the same name in procs.
        PdfObject o = handlers.get(name);
        if( o != null )
            return o;
        return procs.get(name);
    }
    
    /// <summary>
    /// Get the collection of ranges that had to be discarded
    /// </summary>
    public final Collection<InvalidRange> getInvalidRanges() {
        // Returns the live list, so later objectEnd calls keep adding to what the caller holds.
        return invalidRanges;
    }

    public void setTermination(PdfStackInterpreter interpreter) {
        // Arms the counter at 1; the next dictBegin raises it to 2, and dictEnd fires termination
        // when it falls back to 1.
        terminationDepths.put(interpreter, 1);
    }

    /**
     * Registers five names, each bound to a deferred call of a method on this object that takes
     * the interpreter; only the last registration passes true as the second argument.
     */
    private void registerHandlers() {
        Class interpreterClass = PdfStackInterpreter.class;
        handlers.put(STRINGS[10], new PdfDeferredObject(
                new ReflectiveProcedure(this, STRINGS[7], interpreterClass), false));
        handlers.put(STRINGS[4], new PdfDeferredObject(
                new ReflectiveProcedure(this, STRINGS[5], interpreterClass), false));
        handlers.put(STRINGS[12], new PdfDeferredObject(
                new ReflectiveProcedure(this, STRINGS[9], interpreterClass), false));
        handlers.put(STRINGS[8], new PdfDeferredObject(
                new ReflectiveProcedure(this, STRINGS[6], interpreterClass), false));
        handlers.put(STRINGS[11], new PdfDeferredObject(
                new ReflectiveProcedure(this, STRINGS[3], interpreterClass), true));
    }

    public final void dictBegin(PdfStackInterpreter interpreter) {
        interpreter.push(new PdfMark(MarkType.DICTIONARY));

        // Counts nesting only after setTermination has armed this interpreter.
        if (terminationDepths.containsKey(interpreter) && terminationDepths.get(interpreter) > 0) {
            terminationDepths.put(interpreter, terminationDepths.get(interpreter) + 1);
        }
    }

    public final void dictEnd(PdfStackInterpreter interpreter) {
        // Are we in the middle of a stream?
        if (inStream) {
            try {
                // Extend the invalid range up to the current position
                currentRange.extendTo(interpreter.getScanner().getStream().getStreamPosition());
            } catch (IOException e) {
                PdfErrors.exception(e);
            }
        // No? Do the regular fix for a straight dictionary
        } else {
            PdfDictionary dict = new PdfDictionary();
            // Pairs are taken from even and odd positions, so an odd count cannot form a
            // dictionary and is rejected.
            PdfObject[] objs = interpreter.popThroughMark(MarkType.DICTIONARY);
            if ((objs.length & 1) != 0)
                throw new PdfException(STRINGS[2]);
            for (int c = 0; c < objs.length; c += 2) {
                PdfObject keyObj = objs[c];
                PdfObject v = objs[c + 1];
                if (keyObj.getType() != PdfObjectType.NAME)
                    throw new PdfException(STRINGS[1]);
                PdfName key = (PdfName) keyObj;
                dict.put(key, v);
            }
            interpreter.push(dict);
            // Worked case: after setTermination the depth is 1, dictBegin makes it 2 and a nested
            // one 3; the inner dictEnd gives 2 and the outer gives 1, which resets it to 0 and
            // marks the interpreter terminal.
            if (terminationDepths.containsKey(interpreter) && terminationDepths.get(interpreter) > 0) {
                terminationDepths.put(interpreter, terminationDepths.get(interpreter) - 1);
                if (terminationDepths.get(interpreter) == 1) {
                    terminationDepths.put(interpreter, 0);
                    interpreter.setIsTerminal();
                }
            }
        }
    }

    public final void streamBegin(PdfStackInterpreter interpreter) {
        try {
            // Peeks at the top of the stack without popping, so the dictionary stays in place for
            // later steps.
            PdfObject obj = interpreter.index(0);
            if (obj.getType() != PdfObjectType.DICTIONARY)
                throw new PdfException(STRINGS[14] + obj.getClass().getName());
            PdfDictionary dict = (PdfDictionary) obj;
            // Back up 1 character before scanning through the end of the line
            PdfCharClass scanner = Reflect.as(
                    Reflect.as(interpreter, RepairInterpreter.class).getScanner(),
                    PdfCharClass.class);
            // Stepping back one character before scanning for the newline makes streamStart the
            // offset just after the line that holds the keyword.
            scanner.seekRelative(-1);
            long streamStart = scanner.scanThroughNextNewline();
            // try getting the length of the stream from the dictionary
            // if that fails, search for the end of the stream
            boolean searchForEnd = false;
            // A return of 0 means no usable length, which forces the search below.
            long declaredLen = readStreamLength(interpreter, dict);
            long streamLen = declaredLen;
            dict.setIsStream(true);
            dict.setStreamStart(streamStart);
            if (streamLen <= 0)
                searchForEnd = true;
            // Check for the actual stream length - sometimes it's wrong
            if (declaredLen > 0) {
                // Check that the stated length actually does terminate at the end keyword
                long streamEnd = streamStart + declaredLen;
                // Example: with streamStart 100 and a declared length of 50, the token at 150 must
                // be the expected end word.
                scanner.seekTo(streamEnd);
                PdfToken token = scanner.getToken();
                // Seeks back after reading so the peeked token is not consumed.
                scanner.seekTo(streamEnd);
                // The stated length didn't resolve to the end keyword, so we'll have to search for it
                // to determine the real length
                if (token == null || token.getTokenType() != TokenType.WORD || !token.getText().equals(STRINGS[15]))
                    searchForEnd = true;
            }
            if (searchForEnd) {
                // The search starts from the data start whether or not a declared length existed.
                scanner.seekTo(streamStart);
                AtomicReference<Boolean> badObjRef = new AtomicReference<Boolean>();
                badObjRef.set(false);
                streamLen = PdfContext.findStreamLength(scanner, streamStart, declaredLen, badObjRef);
                // make sure we are terminating - this could happen if this stream is actually not a stream
                // but some other dictionary
                if( !badObjRef.get() ) {
                    interpreter.setIsTerminal();
                    streamEnd(interpreter);
                }
                // Runs only on the search path; a declared length that checks out is left as it
                // is.
                setStreamLength(dict, streamLen);
            }
        } catch (IOException e) {
            PdfErrors.exception(STRINGS[16], e);
        }
    }

    public final void streamEnd(PdfStackInterpreter interpreter) {
        try {
            inStream = true;
            // The range starts at the current stream position, and dictEnd calls extend it until
            // objectEnd.
            currentRange = new InvalidRange(interpreter.getScanner().getStream().getStreamPosition());
        } catch (IOException e) {
            PdfErrors.exception(e);
        }
    }

    public final void objectEnd(PdfStackInterpreter interpreter) {
        inStream = false;

        if (currentRange != null) {
            // A zero-length range is not recorded and stays as currentRange until the next
            // streamEnd replaces it.
            if (currentRange.getLength() > 0) {
                invalidRanges.add(currentRange);
                currentRange = null;
            }
        }

        // The value sits above its object definition on the stack, so it is popped first.
        PdfObject value = interpreter.pop();
        PdfObject objDef = interpreter.pop();
        if (objDef.getType() != PdfObjectType.OBJECT_DEF)
            throw new PdfException(STRINGS[0] + objDef);
        PdfIndirectObject indirect = (PdfIndirectObject) objDef;
        indirect.setObject(value);
        // The indirect object replaces both popped entries on the stack.
        interpreter.push(indirect);
    }

    private long readStreamLength(PdfStackInterpreter interpreter, PdfDictionary dict) {
        long len = 0;
        // A missing entry, or an entry that is neither a number nor an object definition, yields
        // 0.
        PdfObject refLen = dict.get(STRINGS[13]);
        if (refLen == null)
            return len;
        if (refLen.getType() == PdfObjectType.NUMBER) {
            PdfNumber num = (PdfNumber) refLen;
            len = num.getIValue();
        } else if (refLen.getType() == PdfObjectType.OBJECT_DEF) {
            // Indirect lengths are not resolved
        } else
            return len;
        return len;
    }
    
    private void setStreamLength(PdfDictionary dict, long length) {
        // The length is narrowed to int, the type PdfNumber is built from here.
        dict.put(STRINGS[17], new PdfNumber((int) length));
    }
}

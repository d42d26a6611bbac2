package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * Signs a file once its last byte is written: patches the signature's byte range and contents.
 */
@AtalaInternal
public class CompleteHashAction implements Runnable {
	private final PdfSignatureWriter signature;
	private PdfDocumentWriter writer;

	public CompleteHashAction(PdfSignatureWriter signature) {
		this.signature = signature;
	}

	final void setWriter(PdfDocumentWriter writer) {
		this.writer = writer;
	}

	@Override
	public void run() {
		try {
			signature.completeWritingHash(writer);
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
	}
}

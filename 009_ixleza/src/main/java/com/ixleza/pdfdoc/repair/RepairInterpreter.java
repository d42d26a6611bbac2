package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfStackInterpreter;
import com.ixleza.products.AtalaInternal;

import javax.imageio.stream.ImageInputStream;

/**
 * The object interpreter of a damaged file: its operators are those of a {@link RepairHandler}.
 */
@AtalaInternal
public class RepairInterpreter extends PdfStackInterpreter {
	public RepairInterpreter(MidLevelDocument document, ImageInputStream stream, RepairHandler handler) {
		super(document, stream);
		setProcs(handler);
	}
}

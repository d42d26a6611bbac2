package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.codec.CodecErrorEvent;
import com.ixleza.imaging.codec.CodecErrorEventListener;

/**
 * Hands the codec errors of a TIFF file's reader and directories on to the
 * listeners of the file.
 */
class TiffFileErrorListener implements CodecErrorEventListener {
	private final TiffFile file;

	TiffFileErrorListener(TiffFile file) {
		this.file = file;
	}

	@Override
	public void codecErrorEventOccurred(CodecErrorEvent e) {
		file.fireCodecError(e);
	}
}

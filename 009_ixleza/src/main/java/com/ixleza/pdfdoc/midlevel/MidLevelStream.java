package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A typed dictionary that heads a stream. The stream holds the data as it is stored, that is
 * encoded by the filters of /Filter; {@link #buildDecodableStream} decodes it.
 */
@AtalaInternal
public abstract class MidLevelStream extends DelayableObject {
	private ImageInputStream stream;
	private int length;
	private List<PdfFilterName> filter = new ArrayList<PdfFilterName>();
	private Object decodeParms;
	private int writtenLength = -1;
	private MemoryImageOutputStream written;

	/**
	 * @return the stored (encoded) data, or null.
	 */
	public ImageInputStream getStream() {
		return stream;
	}

	public void setStream(ImageInputStream stream) {
		this.stream = stream;
	}

	/**
	 * The length of the stored data.
	 */
	@PdfProperty
	public final int getLength() {
		if (writtenLength >= 0)
			return writtenLength;
		try {
			return getStream() == null ? length : (int) getStream().length();
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
	}

	public final void setLength(int length) {
		this.length = length;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final List<PdfFilterName> getFilter() {
		return filter;
	}

	public final void setFilter(List<PdfFilterName> filter) {
		this.filter = filter;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final Object getDecodeParms() {
		return decodeParms;
	}

	public final void setDecodeParms(Object decodeParms) {
		this.decodeParms = decodeParms;
	}

	/**
	 * @return a pull stream that gives the data decoded by the FlateDecode filters; the
	 *         data of an image filter stays as that filter stores it.
	 */
	public PullStream buildDecodableStream() {
		ImageInputStream data = getStream();
		if (data == null)
			throw new PdfException("The stream has no data");
		try {
			data.seek(0);
		} catch (IOException e) {
			PdfErrors.exception(e);
		}
		PullStream pipeline = new ImageInputPullStream(data);
		for (int i = 0; i < filter.size(); i++) {
			PdfFilterName name = filter.get(i);
			if (name == PdfFilterName.FLATE_DECODE) {
				DelayableObject parms = decodeParms(i);
				PullStream flate = new FlatePullStream(intParm(parms, "Predictor", 1), intParm(parms, "Colors", 1),
						intParm(parms, "BitsPerComponent", 8), intParm(parms, "Columns", 1));
				flate.wrap(pipeline);
				pipeline = flate;
			} else if (name == PdfFilterName.LZW_DECODE || name == PdfFilterName.RUN_LENGTH_DECODE || name == null) {
				throw new PdfException("Unsupported stream filter " + name);
			} else {
				break;
			}
		}
		return pipeline;
	}

	private DelayableObject decodeParms(int index) {
		Object parms = decodeParms instanceof Object[] ? ((Object[]) decodeParms)[index] : decodeParms;
		return parms instanceof DelayableObject ? (DelayableObject) parms : null;
	}

	private static int intParm(DelayableObject parms, String key, int defaultValue) {
		Object value = parms == null ? null : parms.getExtraEntries().get(key);
		return value instanceof Integer ? (Integer) value : defaultValue;
	}

	/**
	 * Binds the data of a stream read from a file; the data of an encrypted document is decrypted.
	 */
	void bindFileStream(MidLevelDocument document, PdfDictionary dict, XrefEntry entry) {
		ImageInputStream data = new SubImageInputStream(document.getStream(), dict.getStreamStart(), length);
		if (document.isEncrypted() && entry != null)
			data = new ByteArrayImageInputStream(document.decrypt(readAll(data), entry));
		setStream(data);
	}

	static byte[] readAll(ImageInputStream in) {
		try {
			in.seek(0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new PdfException(e.getMessage());
		}
	}

	@Override
	void initializeFromDictionary(MidLevelDocument document, PdfDictionary dict, XrefEntry entry) {
		super.initializeFromDictionary(document, dict, entry);
		if (document != null && dict.isStream())
			bindFileStream(document, dict, entry);
	}

	/**
	 * Writes the data of the stream while it is written: by default the stored data, as it is.
	 */
	protected void writeStream(XrefEntry entry, PdfDocumentWriter writer) throws IOException {
		if (getStream() != null)
			writeStreamContents(getStream(), entry, writer, getFilter(), getDecodeParms(), null, true);
	}

	/**
	 * Writes data as the data of the stream while it is written. Data that is not encoded yet
	 * goes through the encoders of the filters, the last filter's first, so that decoding
	 * undoes them in the order of /Filter.
	 *
	 * @param decodeParms the parameters of the filters; the codec factory knows what the
	 *            encoders need
	 * @param codecs makes the encoders; not used for encoded data
	 * @param encoded whether the data is stored as the filters encode it already
	 * @return the number of bytes written
	 */
	protected long writeStreamContents(ImageInputStream data, XrefEntry entry, PdfDocumentWriter writer,
			List<PdfFilterName> filters, Object decodeParms, PdfCodecFactory codecs, boolean encoded) throws IOException {
		long start = written.getStreamPosition();
		PushStream chain = new MLOutputStreamAdapter(written);
		if (!encoded) {
			for (PdfFilterName filter : filters) {
				PushStream encoder = codecs.createEncoder(filter);
				encoder.wrap(chain);
				chain = encoder;
			}
		}
		data.seek(0);
		chain.copy(data);
		return written.getStreamPosition() - start;
	}

	/**
	 * Writes the stream as an indirect object: the dictionary, then the data between
	 * "stream" and "endstream", encrypted when the writer encrypts.
	 */
	@Override
	public void toStream(XrefEntry entry, PdfDocumentWriter writer) {
		try {
			entry = writer.getReference(this);
			written = new MemoryImageOutputStream();
			byte[] data;
			try {
				writeStream(entry, writer);
				data = PdfWritableObject.encrypt(written.toArray(), entry, writer);
			} finally {
				written = null;
			}
			PdfWritableObject.writeReferenceDefinitionBegin(this, entry, writer);
			writtenLength = data.length;
			try {
				writeProperties(entry, writer);
			} finally {
				writtenLength = -1;
			}
			IndentingPdfWriter out = writer.getWriter();
			out.println();
			out.println("stream");
			out.getBaseStream().write(data);
			out.println();
			out.println("endstream");
			PdfWritableObject.writeReferenceDefinitionEnd(this, entry, writer);
		} catch (IOException e) {
			PdfErrors.exception(e);
		}
	}
}

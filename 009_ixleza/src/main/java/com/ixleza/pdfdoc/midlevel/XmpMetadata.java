package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;

/**
 * A metadata stream (/Type /Metadata /Subtype /XML): an XMP packet that repeats the
 * document information.
 */
@AtalaInternal
public class XmpMetadata extends MidLevelStream {
	XmpMetadata() {
	}

	public XmpMetadata(DocumentInformation info) {
		StringBuilder xmp = new StringBuilder();
		xmp.append("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
		xmp.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
		xmp.append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");
		xmp.append(" xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\">\n");
		if (info != null) {
			if (info.getTitle() != null)
				xmp.append("<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(info.getTitle())).append("</rdf:li></rdf:Alt></dc:title>\n");
			if (info.getAuthor() != null)
				xmp.append("<dc:creator><rdf:Seq><rdf:li>").append(escape(info.getAuthor())).append("</rdf:li></rdf:Seq></dc:creator>\n");
			if (info.getSubject() != null)
				xmp.append("<dc:description><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(escape(info.getSubject())).append("</rdf:li></rdf:Alt></dc:description>\n");
			element(xmp, "pdf:Keywords", info.getKeywords());
			element(xmp, "pdf:Producer", info.getProducer());
			element(xmp, "xmp:CreatorTool", info.getCreator());
			element(xmp, "xmp:CreateDate", date(info.getCreationDate()));
			element(xmp, "xmp:ModifyDate", date(info.getModDate()));
		}
		xmp.append("</rdf:Description>\n</rdf:RDF></x:xmpmeta>\n<?xpacket end=\"w\"?>");
		setStream(new ByteArrayImageInputStream(xmp.toString().getBytes(StandardCharsets.UTF_8)));
	}

	private static String date(DateTime date) {
		return date == null ? null : date.toString();
	}

	private static void element(StringBuilder xmp, String name, String value) {
		if (value != null)
			xmp.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append(">\n");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getType() {
		return "Metadata";
	}

	@PdfProperty(flags = WriteTracker.NAME)
	public final String getSubtype() {
		return "XML";
	}
}

package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfDocumentMetadata;
import com.ixleza.products.AtalaInternal;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * The document information dictionary (/Info). Custom entries are extra entries.
 */
@AtalaInternal
public class DocumentInformation extends DelayableObject {
	private String title;
	private String author;
	private String subject;
	private String keywords;
	private String creator;
	private String producer;
	private DateTime creationDate;
	private DateTime modDate;
	private MidLevelTrapSetting trapped = MidLevelTrapSetting.NONE;

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getTitle() {
		return title;
	}

	public final void setTitle(String value) {
		title = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getAuthor() {
		return author;
	}

	public final void setAuthor(String value) {
		author = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String value) {
		subject = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getKeywords() {
		return keywords;
	}

	public final void setKeywords(String value) {
		keywords = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getCreator() {
		return creator;
	}

	public final void setCreator(String value) {
		creator = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final String getProducer() {
		return producer;
	}

	public final void setProducer(String value) {
		producer = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final DateTime getCreationDate() {
		return creationDate;
	}

	public final void setCreationDate(DateTime value) {
		creationDate = value;
	}

	@PdfProperty(flags = WriteTracker.OPTIONAL)
	public final DateTime getModDate() {
		return modDate;
	}

	public final void setModDate(DateTime value) {
		modDate = value;
	}

	@PdfProperty(flags = 12, version = 1.3)
	public final MidLevelTrapSetting getTrapped() {
		return trapped;
	}

	public final void setTrapped(MidLevelTrapSetting value) {
		trapped = value;
	}

	public static MidLevelTrapSetting defaultTrapped() {
		return MidLevelTrapSetting.NONE;
	}

	public static DocumentInformation fromPdfDocumentMetadata(PdfDocumentMetadata metadata) {
		DocumentInformation info = new DocumentInformation();
		info.setTitle(metadata.getTitle());
		info.setAuthor(metadata.getAuthor());
		info.setSubject(metadata.getSubject());
		info.setKeywords(metadata.getKeywords());
		info.setCreator(metadata.getCreator());
		info.setProducer(metadata.getProducer());
		info.setCreationDate(metadata.getCreationDate());
		info.setModDate(metadata.getModificationDate());
		if (metadata.getDocumentTrapping() != null)
			info.setTrapped(MidLevelTrapSetting.valueOf(metadata.getDocumentTrapping().name()));
		info.getExtraEntries().putAll(metadata.getCustomFields());
		return info;
	}

	/**
	 * Takes every entry that the other information holds; its values win.
	 */
	public void merge(DocumentInformation other) {
		if (other.getTitle() != null)
			setTitle(other.getTitle());
		if (other.getAuthor() != null)
			setAuthor(other.getAuthor());
		if (other.getSubject() != null)
			setSubject(other.getSubject());
		if (other.getKeywords() != null)
			setKeywords(other.getKeywords());
		if (other.getCreator() != null)
			setCreator(other.getCreator());
		if (other.getProducer() != null)
			setProducer(other.getProducer());
		if (other.getCreationDate() != null)
			setCreationDate(other.getCreationDate());
		if (other.getModDate() != null)
			setModDate(other.getModDate());
		if (other.getTrapped() != MidLevelTrapSetting.NONE)
			setTrapped(other.getTrapped());
		for (Map.Entry<String, Object> e : other.getExtraEntries().entrySet())
			getExtraEntries().put(e.getKey(), e.getValue());
	}
}

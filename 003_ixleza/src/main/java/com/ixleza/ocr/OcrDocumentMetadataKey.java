package com.ixleza.ocr;

/// <summary>
/// The kinds of metadata that an <see cref="OcrDocument"/> keeps.
/// </summary>
public enum OcrDocumentMetadataKey
{
	DOCUMENT_INFO
}

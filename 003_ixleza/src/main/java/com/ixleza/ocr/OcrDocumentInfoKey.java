package com.ixleza.ocr;

/// <summary>
/// The keys of an <see cref="OcrDocument"/>'s document information.
/// </summary>
public enum OcrDocumentInfoKey
{
	TITLE,
	SUBJECT,
	AUTHOR,
	CREATOR,
	PRODUCER,
	KEYWORDS,
	CREATION_DATE
}

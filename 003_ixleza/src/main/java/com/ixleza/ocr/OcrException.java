package com.ixleza.ocr;

import java.io.IOException;

/// <summary>
/// The exception thrown when an OCR document, its glyphs or its fonts cannot be made.
/// </summary>
public class OcrException extends IOException
{
	private static final long serialVersionUID = 1L;

	public OcrException(String message)
	{
		super(message);
	}
}

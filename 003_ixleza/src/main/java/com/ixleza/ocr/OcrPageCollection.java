package com.ixleza.ocr;

import java.util.ArrayList;

/// <summary>
/// The pages of an <see cref="OcrDocument"/>, in order.
/// </summary>
public class OcrPageCollection extends ArrayList<OcrPage>
{
	private static final long serialVersionUID = 1L;
}

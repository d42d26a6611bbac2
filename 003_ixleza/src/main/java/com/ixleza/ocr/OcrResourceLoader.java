package com.ixleza.ocr;

import java.nio.file.Paths;

/// <summary>
/// The base of the loaders that find the resources of the OCR components.
/// </summary>
public class OcrResourceLoader
{
	/// <summary>
	/// Joins a folder and a path below it.
	/// </summary>
	protected static String combine(String path1, String path2)
	{
		return Paths.get(path1, path2).toString();
	}
}

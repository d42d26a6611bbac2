package com.ixleza.annotate;

/**
 * Formatter of the XMP dialect written by the .NET annotation library.
 *
 */
public class DotImageFormatter extends XmpFormatter {
}

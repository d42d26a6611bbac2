package com.ixleza.annotate;

/**
 * Formatter of the XMP dialect written by this library.
 *
 */
public class JoltImageFormatter extends XmpFormatter {
}

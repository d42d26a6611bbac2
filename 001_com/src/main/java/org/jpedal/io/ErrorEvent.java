package org.jpedal.io;

/**
 * sent to the listeners of a decoder when reading its file ends, with or without errors
 */
public class ErrorEvent {
}

package org.jpedal.external;

/**
 * receives the events of a decoder
 */
public interface DecoderEventHandler {
}

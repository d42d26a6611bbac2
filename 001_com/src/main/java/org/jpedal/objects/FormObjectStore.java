package org.jpedal.objects;

/**
 * the form objects read from a document
 */
public class FormObjectStore {
}

package com.ixleza.imaging.webcontrols.formfields;

/**
 * A key of a map and its value, as an entry is handed on to be imported.
 */
class DictionaryEntry
{
    public final String Key;

    public final Object Value;

    DictionaryEntry(final String key, final Object value) {
        Key = key;
        Value = value;
    }
}

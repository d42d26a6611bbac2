package org.jpedal.external;

/**
 * holds the objects of an ObjectRegistry whose ids it does not know
 */
public interface ExternalDelegate {

    Object getValue(int id);

    void setValue(Object value, int id);
}

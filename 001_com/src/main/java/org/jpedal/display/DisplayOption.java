package org.jpedal.display;

/**
 * options of the way pages are laid out
 */
public enum DisplayOption {
    /** in a facing view, show the first page alone, as a cover */
    SEPARATE_COVER
}

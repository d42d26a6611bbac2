package org.jpedal.objects.acroforms.creation;

/**
 * options used when form widgets are made
 */
public class FormCreationOptions {
}

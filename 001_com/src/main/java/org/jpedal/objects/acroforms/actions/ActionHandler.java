package org.jpedal.objects.acroforms.actions;

/**
 * carries out the actions of form fields
 */
public interface ActionHandler {
}

package org.jpedal.objects.javascript;

/**
 * a JavaScript engine that runs the scripts of forms
 */
public interface JavaScriptHandler {
}

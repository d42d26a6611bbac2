package com.ixleza.shared;

/**
 * An object that holds resources until it is disposed.
 */
public interface Disposable
{
	void dispose();
}

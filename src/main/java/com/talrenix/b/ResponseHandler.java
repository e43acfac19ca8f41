/*
 * DataLoader calls this on the main thread to pass its result string to a listener.
 */
package com.talrenix.b;

public interface ResponseHandler
{
	void deliver(StringCallback listener, String data);
}

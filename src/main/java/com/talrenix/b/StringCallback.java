/*
 * Receives the decrypted response text, or null when the request or decoding failed.
 */
package com.talrenix.b;

public interface StringCallback
{
	void onResult(String data);
}

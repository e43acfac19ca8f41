/*
 * Lazily created single instance that starts DataLoader tasks and keeps the latest one for cancel;
 * each load replaces that reference, so only the most recent task can be cancelled.
 */
package com.talrenix.b;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public final class RequestManager
{
	private static RequestManager instance;
	private DataLoader task;

	public static RequestManager getInstance()
	{
		if(instance == null)
			instance = new RequestManager();
		return instance;
	}

	public final void cancel()
	{
		if(task != null)
			task.cancel(true);
	}

	public final void load(String url, StringCallback listener, ArrayList<NameValuePair> list)
	{
		task = new DataLoader(listener, new ResponseHandler()
		{
			@Override
			public final void deliver(StringCallback listener, String data)
			{
				listener.onResult(data);
			}
		}, list);
		task.execute(new String[] {
				url
		});
	}
}

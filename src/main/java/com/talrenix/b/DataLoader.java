/*
 * Runs one POST request off the main thread and passes the decrypted reply to a callback.
 * doInBackground calls requestData, which adds a seconds timestamp to the parameter list, posts it
 * to ApiConfig.apiUrl, reads the "data" field of the JSON reply and decrypts it with a key built
 * from that same timestamp. onPostExecute then hands the string, or null on any failure, to the
 * ResponseHandler along with the StringCallback.
 */
package com.talrenix.b;

import android.os.AsyncTask;

import com.talrenix.config.ApiConfig;
import com.talrenix.util.AppHelper;
import com.talrenix.util.CryptoHelper;
import com.talrenix.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataLoader extends AsyncTask
{
	private String tag = "DataLoader";
	private StringCallback callback;
    private ResponseHandler handler;
    private ArrayList<NameValuePair> params;
    
	@Override
	protected final Object doInBackground(Object... args)
	{
		return requestData();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
		// Runs on the main thread; a null result is passed on unchanged, so callbacks must accept
		// null.
		String data = (String)result;
		
		try
		{
			handler.deliver(callback, data);
			super.onPostExecute(data);
		}
		catch(Exception ex)
		{
		}
	}
	
	public DataLoader(StringCallback listener, ResponseHandler delivery, ArrayList<NameValuePair> list)
	{
		this.callback = listener;
		this.handler = delivery;
		this.params = list;
	}
	
    private String requestData(){
    	String data = null;

    	Date d = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("Australia/Melbourne"));
    	String melbourneTime = sdf.format(d);
    	// "MM/dd/yyyy hh:mm:ss", : format thoi gian can chuyen ti sec
    	//Timezone.getTimeZone : chon ra vung mui gio
    	Date date = new Date(melbourneTime);
    	//new Date: convert ngay gio sang milisecond. (1 giay = 1000 milisecond)
    	long timestamp = date.getTime(); 
    	
    	String timestampNoMsec = timestamp + "";
    	// Keeping the first 10 digits turns a 13-digit millisecond count into whole seconds, e.g.
    	// 1234567890123 becomes 1234567890; this one string is both sent as "time" and hashed, so
    	// request and key stay in step.
    	timestampNoMsec = timestampNoMsec.substring(0, 10);
    	// The key for the response is derived from the timestamp in seconds
    	String md5 = ScreenUtils.hashKey("SALT_PLACEHOLDER" + timestampNoMsec).substring(0,16);
    	
    	// The caller's list is modified here, so reusing it for a second load would carry this
    	// entry too.
    	params.add(new BasicNameValuePair("time", timestampNoMsec));
    	AppHelper appHelper = new AppHelper();
	    String result = appHelper.postRequest(ApiConfig.apiUrl, 2, params);
	    // A null response or a JSON error leaves data null.
	    if(result != null){
	    	try {
				JSONObject obj = new JSONObject(result);
				String encrypted = obj.getString("data");
				data = CryptoHelper.decrypt(encrypted, md5);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		return data; 
    }
}

/*
 * Performs a blocking HTTP GET with Apache HttpClient and returns the body as a UTF-8 string, or
 * an empty string on any non-200 status or exception. Each call builds and shuts down its own
 * client, so no connections are reused between calls.
 */
package com.nornedex.tv.lotteryticket.network;

import com.nornedex.tv.lotteryticket.utils.Logger;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络连接工具类
 * 
 */
public class NetUtil {
	private static final String TAG = "NetUtil";

	public static String get(String url) {
		DefaultHttpClient mHttpClient = new DefaultHttpClient();
		// Unlike HttpURLConnection this client does not read the JVM proxy properties itself.
		String proxyHost = System.getProperty("http.proxyHost");
		String proxyPort = System.getProperty("http.proxyPort");
		// Both properties must be set; a non-numeric port makes Integer.parseInt throw here,
		// outside the try, so that exception reaches the caller.
		if (proxyHost != null && proxyPort != null) {
			mHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Integer.parseInt(proxyPort)));
		}
		HttpGet httpGet = new HttpGet(url);
		HttpResponse mHttpResponse = null;
		String entity = "";
		// 设置超时时间
		HttpParams params = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which
		// is the timeout for waiting for data.
		int timeoutSocket = 5000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);

		// Params set on the request give 5000 ms for connecting and 5000 ms of waiting for data,
		// so a stalled server fails after about 5 s in either phase.
		httpGet.setParams(params);
		try {
			mHttpResponse = mHttpClient.execute(httpGet);
			// A 404 or 500 leaves entity as "", which the caller cannot tell apart from an empty
			// 200 body.
			if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
				entity = EntityUtils.toString(mHttpResponse.getEntity(),
						"UTF-8");
				Logger.d(TAG, entity);
			}
		} catch (ClientProtocolException e) {
			Logger.e(TAG, e.getLocalizedMessage());
		} catch (IOException e) {
			Logger.e(TAG, e.getLocalizedMessage());
		} catch (Exception e) {
			Logger.e(TAG, e.getLocalizedMessage());
		} finally {
			mHttpClient.getConnectionManager().shutdown();
		}
		return entity;
	}

}

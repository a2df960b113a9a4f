/*
 * Volley calls parseNetworkResponse on a network thread and then deliverResponse on the main
 * thread with the parsed object, which goes to listener. Failures reach the error listener given
 * to the constructor.
 */
package com.nornedex.tv.lotteryticket.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * Volley request whose JSON answer is parsed with Gson into clazz. The body is read in the
 * charset of the Content-Type header, UTF-8 when it names none.
 */
public class GsonRequest<T> extends Request<T> {
	/**
	 * One Gson per request.
	 */
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the Content-Type header, so a server sending GBK bytes with
			// charset=GBK is still decoded correctly.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// parseCacheHeaders lets Volley's cache follow the server's Cache-Control and Expires
			// headers. An empty body parses to null, which still counts as success and reaches
			// listener as null.
			return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			// Malformed JSON, or JSON whose types do not match clazz, becomes a ParseError for the
			// error listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}

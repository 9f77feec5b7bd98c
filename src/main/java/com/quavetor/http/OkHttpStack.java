/*
 * Makes Volley's HurlStack open its connections through OkHttp. One OkHttpClient per stack serves
 * all of its requests, while HurlStack keeps the rest of the request handling.
 */
package com.quavetor.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * Volley的网络层，连接由OkHttp打开
 */
public class OkHttpStack extends HurlStack {
	private final OkUrlFactory okUrlFactory = new OkUrlFactory(new OkHttpClient());

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return okUrlFactory.open(url);
	}
}

/*
 * Sends GET, form POST and multipart upload requests built from a Bundle. Each goes through one
 * private execute step, which opens a new client, registers an https scheme and hands the response
 * to the subclass's ResponseHandler. Whatever that handler returns goes back to the caller
 * unchanged. Every request ends with the connection manager shut down, so nothing is kept between
 * calls.
 */
package com.zaltedex.mpos.shengshua.token;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：HTTP 数据存取，GET/POST 表单与文件上传；响应交给子类的 ResponseHandler 解析
 *
 */
@SuppressWarnings("deprecation")
public abstract class BaseHttpClient {

	/** Bundle keys that start with this prefix name files to upload. */
	private static final String FILE_PREFIX = "file_";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public abstract ResponseHandler<?> getResponseHandler();

	public Object get(String url, Bundle params) throws IOException {
		List<NameValuePair> pairs = toPairs(params);
		String query = pairs.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, UTF8);
		return execute(new HttpGet(url + query));
	}

	public Object post(String url, Bundle params) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), UTF8));
		return execute(post);
	}

	public Object upload(String url, Bundle params) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF8);
		// Unlike get and post, which go through toPairs, upload reads params directly, so it needs
		// a non-null Bundle.
		for (String key : params.keySet()) {
			String value = String.valueOf(params.get(key));
			// A key such as "file_photo" is sent as the binary contents of the file whose path is
			// its value. Every other key is sent as UTF-8 plain text.
			if (key.startsWith(FILE_PREFIX)) {
				builder.addBinaryBody(key, new File(value));
			} else {
				builder.addTextBody(key, value, ContentType.create("text/plain", UTF8));
			}
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		return execute(post);
	}

	private Object execute(HttpUriRequest request) throws IOException {
		// Each call builds its own client, so no connections or cookies carry over from one
		// request to the next.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			// Registers an https scheme on port 443 that uses TlsSocketFactory, built on a key
			// store loaded empty, before the request runs.
			client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", new TlsSocketFactory(trustStore), 443));
			return client.execute(request, getResponseHandler());
		} catch (IOException e) {
			// An IOException is rethrown as it is. Any other checked failure from key store setup
			// or the handler is wrapped, so callers only deal with IOException.
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			// Runs after the handler has consumed the response or after a throw, and frees the
			// client's connections either way.
			client.getConnectionManager().shutdown();
		}
	}

	private static List<NameValuePair> toPairs(Bundle params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (String key : params.keySet()) {
				Object value = params.get(key);
				// A null value becomes an empty string, so the key is still sent, as "k=" for
				// example.
				pairs.add(new BasicNameValuePair(key, value == null ? "" : String.valueOf(value)));
			}
		}
		return pairs;
	}
}

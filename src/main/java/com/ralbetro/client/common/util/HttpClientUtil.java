/*
 * Builds each request body fully in memory, opens an HttpURLConnection with 10-second connect and
 * read timeouts, writes the body and reads the whole response into bytes. The form POST, the
 * multipart POST and the GETs share open, write, read and readBytes, and part writes each
 * multipart header. Responses are always decoded as UTF-8, and an error status surfaces as the
 * IOException that getInputStream throws.
 */
package com.ralbetro.client.common.util;

import android.content.Context;

import com.ralbetro.client.common.core.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP helpers of the client library and the app. Every failure throws; callers turn it into
 * their own failure answer.
 */
public class HttpClientUtil {
	/**
	 * In milliseconds; used for connecting and for reading alike.
	 */
	private static final int TIMEOUT = 10 * 1000;
	/**
	 * Separates the multipart parts, so it must not appear inside any value or file.
	 */
	private static final String BOUNDARY = "----ralbetroFormBoundary";

	/**
	 * Posts the pairs form-encoded in UTF-8 and returns the body.
	 */
	public static String getHttpPOSTJSON(String url, List<NameValuePair> pairs,
			Context context) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : pairs) {
			// Example: the pairs a=1 and b=null give "a=1&b=", since a null value still sends its
			// name with an empty value.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), Constants.CHARSET_UTF8)).append('=');
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), Constants.CHARSET_UTF8));
			}
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		write(conn, form.toString().getBytes(Constants.CHARSET_UTF8));
		return read(conn);
	}

	/**
	 * Posts the pairs as multipart/form-data, with the file at filePath under fileField.
	 */
	public static String post(String url, List<NameValuePair> pairs, String fileField,
			String filePath) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (NameValuePair pair : pairs) {
			part(body, "name=\"" + pair.getName() + "\"");
			// A null value becomes an empty part.
			body.write((pair.getValue() == null ? "" : pair.getValue()).getBytes(Constants.CHARSET_UTF8));
		}
		File file = new File(filePath);
		part(body, "name=\"" + fileField + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream");
		// The whole file is read into memory, and a missing file throws an IOException before any
		// connection is opened.
		body.write(Files.readAllBytes(file.toPath()));
		// The closing delimiter carries two trailing dashes and ends the body.
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(Constants.CHARSET_UTF8));
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		write(conn, body.toByteArray());
		return read(conn);
	}

	/**
	 * GETs the address and parses its body as a JSON object.
	 */
	public static JSONObject getJSONObjectByUrl(String url, Context context)
			throws IOException, JSONException {
		// The body must be a JSON object; an array or plain text throws JSONException.
		return new JSONObject(new String(getBytes(url), Constants.CHARSET_UTF8));
	}

	/**
	 * GETs the address and returns its body.
	 */
	public static byte[] getBytes(String url) throws IOException {
		// Uses the default GET method with the same timeouts that open sets.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return readBytes(conn);
	}

	private static void part(ByteArrayOutputStream body, String disposition) throws IOException {
		// Example: the first head is "--", then BOUNDARY, a CRLF, the disposition line and a blank
		// line; later heads start with a CRLF, which ends the previous part's content.
		String head = (body.size() > 0 ? "\r\n" : "") + "--" + BOUNDARY
				+ "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n";
		body.write(head.getBytes(Constants.CHARSET_UTF8));
	}

	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// setDoOutput must be set before getOutputStream is called in write, or writing the body
		// fails.
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static void write(HttpURLConnection conn, byte[] body) throws IOException {
		OutputStream out = conn.getOutputStream();
		out.write(body);
		// Closing ends the request body; read asks for the response only after this.
		out.close();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		return new String(readBytes(conn), Constants.CHARSET_UTF8);
	}

	private static byte[] readBytes(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads 4096-byte chunks until the end of the stream and keeps every byte in memory.
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return bytes.toByteArray();
	}
}

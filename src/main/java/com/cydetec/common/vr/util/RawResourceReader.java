/*
 * Loads the text of a raw resource as a single string, returning an empty string for a null
 * context.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源读取
 */
public class RawResourceReader {

	/**
	 * Read text from the given raw resource.
	 */
	public static String readRawResource(Context context, int resId) {
		if (context == null) {
			return "";
		}

		String nextLine;
		final StringBuilder body = new StringBuilder();

		// The reader uses the platform default charset, and try-with-resources closes all three
		// streams even when reading fails.
		try (final InputStream inputStream = context.getResources().openRawResource(resId);
			 final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			 final BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

			while ((nextLine = bufferedReader.readLine()) != null) {
				body.append(nextLine);
				// Every line, the last included, gets a '\n', so '\r\n' and '\r' endings come back
				// as '\n' and non-empty output ends with one.
				body.append('\n');
			}
		} catch (IOException e) {
			// Both failures are rethrown unchecked with the resource id in the message.
			throw new RuntimeException("Could not open resource: " + resId, e);
		} catch (Resources.NotFoundException nfe) {
			throw new RuntimeException("Resource not found: " + resId, nfe);
		}
		String shader = body.toString();
		return shader;
	}
}

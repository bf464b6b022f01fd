/*
 * Wraps the platform Base64 encoder with fixed flags for upload payloads.
 */
package com.Landaro.RFPManagement.Utils;

/**
 * Base64 text of the files the app uploads (photos, voice clips).
 */
public class Base64 {

	/**
	 * Encodes the first length bytes of data with the standard alphabet, '=' padding and no line
	 * breaks, as ASCII bytes for new String(...).
	 */
	public static byte[] encode(byte[] data, int length)
	{
		// Reading starts at offset 0, so only a prefix of data is ever encoded.
		return android.util.Base64.encode(data, 0, length, android.util.Base64.NO_WRAP);
	}
}

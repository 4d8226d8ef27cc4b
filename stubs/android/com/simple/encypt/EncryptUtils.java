// Stand-in for the payment library's EncryptUtils: turns the order fields into a JSON object
// (keys in the map's order, null values kept as JSON null), encrypts its UTF-8 bytes with
// AES/ECB/PKCS5Padding under a fixed 16-byte key and returns them as Base64 (no line breaks).
package com.simple.encypt;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

	private static final String KEY = "dltx-easybuy-key";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private EncryptUtils() {
	}

	/**
	 * Encrypts the map as described above. A null map is sent as an empty object.
	 */
	public static String encrypt(Map<String, String> map) {
		String json = toJson(map);
		try {
			SecretKeySpec key = new SecretKeySpec(KEY.getBytes(Charset.forName("US-ASCII")), "AES");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(json.getBytes(Charset.forName("UTF-8")));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// AES with PKCS5 padding is always there on Android and Java, so this is a bug.
			throw new IllegalStateException("Cannot encrypt with " + TRANSFORMATION, e);
		}
	}

	private static String toJson(Map<String, String> map) {
		JsonObject object = new JsonObject();
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String value = entry.getValue();
				object.add(String.valueOf(entry.getKey()),
						value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
			}
		}
		Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
		return gson.toJson(object);
	}
}

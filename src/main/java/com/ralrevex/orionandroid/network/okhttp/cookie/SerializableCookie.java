/*
 * Converts an HttpCookie to and from a hex string using Java serialization. A custom writeObject
 * and readObject write the cookie's fields one by one in a fixed order. The httpOnly flag has no
 * accessor, so it is read and set through reflection. PersistentCookieStore uses serialize when
 * saving and fromHex when loading.
 */
package com.ralrevex.orionandroid.network.okhttp.cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.net.HttpCookie;

class SerializableCookie implements Serializable {
	private static final long serialVersionUID = 6374381323722046732L;

	private static final String TAG = "a";

	/**
	 * Transient because writeObject writes its fields by hand; serialize sets it before writing
	 * and readObject rebuilds it.
	 */
	private transient HttpCookie cookie;

	/**
	 * Filled in by makeHttpOnlyAccessible before each reflective get or set.
	 */
	private Field httpOnlyField;

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte element : bytes) {
			// Masking maps a signed byte to 0–255, so -1 becomes 255, written as "ff". Values
			// below 16 get a leading zero, so 10 becomes "0a".
			int v = element & 0xff;
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString();
	}

	static HttpCookie fromHex(CharSequence hex) {
		try {

			// Two hex characters make one byte, so "0aff" decodes to {10, -1}.
			byte[] bytes = new byte[hex.length() / 2];

			for (int i = 0; i < hex.length(); i += 2) {
				bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
			}

			ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);

			HttpCookie cookie = null;
			try {
				// An unreadable stream or class leaves the result null.
				cookie = ((SerializableCookie) new ObjectInputStream(byteStream).readObject()).cookie;
			} catch (IOException | ClassNotFoundException e) {
			}

			return cookie;
		} catch (NullPointerException e) {
			// A null input fails at hex.length() and also yields null.
			return null;
		}
	}

	private boolean isHttpOnly() {
		try {
			makeHttpOnlyAccessible();
			return (Boolean) httpOnlyField.get(cookie);
		} catch (Exception e) {
			// Any reflection failure reports the cookie as not httpOnly.
			return false;
		}
	}

	private void makeHttpOnlyAccessible() throws NoSuchFieldException {
		httpOnlyField = cookie.getClass().getDeclaredField("httpOnly");
		httpOnlyField.setAccessible(true);
	}

	private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
		// read and set the values
		String name = (String) objectInputStream.readObject();
		String value = (String) objectInputStream.readObject();

		cookie = new HttpCookie(name, value);
		cookie.setComment((String) objectInputStream.readObject());
		cookie.setCommentURL((String) objectInputStream.readObject());
		cookie.setDomain((String) objectInputStream.readObject());
		cookie.setMaxAge(objectInputStream.readLong());
		cookie.setPath((String) objectInputStream.readObject());
		cookie.setPortlist((String) objectInputStream.readObject());
		cookie.setVersion(objectInputStream.readInt());
		cookie.setSecure(objectInputStream.readBoolean());
		cookie.setDiscard(objectInputStream.readBoolean());

		boolean httpOnly = objectInputStream.readBoolean();
		try {
			makeHttpOnlyAccessible();
			// If reflection fails, the cookie keeps its default httpOnly value.
			httpOnlyField.set(cookie, httpOnly);
		} catch (final Exception ignored) {
		}
	}

	private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
		objectOutputStream.writeObject(cookie.getName());
		objectOutputStream.writeObject(cookie.getValue());
		objectOutputStream.writeObject(cookie.getComment());
		objectOutputStream.writeObject(cookie.getCommentURL());
		objectOutputStream.writeObject(cookie.getDomain());
		objectOutputStream.writeLong(cookie.getMaxAge());
		objectOutputStream.writeObject(cookie.getPath());
		objectOutputStream.writeObject(cookie.getPortlist());
		objectOutputStream.writeInt(cookie.getVersion());
		objectOutputStream.writeBoolean(cookie.getSecure());
		objectOutputStream.writeBoolean(cookie.getDiscard());
		objectOutputStream.writeBoolean(isHttpOnly());
	}

	final String serialize(HttpCookie cookie) {
		// writeObject reads this field, so it must be set before the stream is written.
		this.cookie = cookie;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			new ObjectOutputStream(byteArrayOutputStream).writeObject(this);
		} catch (IOException e) {
			return null;
		}

		return toHex(byteArrayOutputStream.toByteArray());
	}
}

/*
 * Reads and writes small files under a caller-chosen directory, the written content being an
 * object serialized to JSON. Reads and writes go through checkFile, which creates missing parent
 * directories and rejects directories or files lacking the needed permission. The public read and
 * write methods swallow failures: they print the stack trace and return null, an empty string or
 * nothing.
 */
package com.ralrevex.orionandroid.utils;

import android.os.Environment;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import org.apache.commons.codec.Charsets;

public final class FileUtil {
	/**
	 * Only the directory is created, one level deep with mkdir and its result ignored; the file
	 * itself is not created, only its path built.
	 */
	private static File getOrCreateFile(String fileName, File publicDir) {
		if (!publicDir.exists()) {
			publicDir.mkdir();
		}
		return new File(publicDir, fileName);
	}

	private static FileInputStream openForReading(File file) throws IOException {
		checkFile(file, false);
        return new FileInputStream(file);
    }

	/**
	 * For a missing file only the parent is handled, created with mkdirs; a false return counts as
	 * an error only if the directory still doesn't exist, which allows it to exist already. An
	 * existing file must be a regular file, readable, and also writable when isForWriting.
	 */
	private static void checkFile(File file, boolean isForWriting) throws IOException {
		File parent;
		if(!file.exists()) {
			parent = file.getParentFile();
			if(parent != null) {
				if(!parent.mkdirs()) {
					if(!parent.isDirectory()) {
						new StringBuilder("checkFile: ").append(parent);
						throw new IOException("Directory \'" + parent + "\' could not be created");
					}
				}
			}
		} else {
			parent = file.getParentFile();
			if(file.isDirectory()) {
				throw new IOException("File \'" + file + "\' exists but is a directory");
			} else if(isForWriting && !file.canWrite()) {
				throw new IOException("File \'" + file + "\' cannot be written to");
			} else if(!file.canRead()) {
				throw new IOException("File \'" + file + "\' cannot be reading from");
			}

		}
	}

	/**
	 * The subdirectory is not created here; getOrCreateFile creates it on first read or write.
	 */
	public static File getExternalCacheDir(String type) {
		File publicDir = ContextHolder.get().getExternalCacheDir();
		return new File(publicDir, type);
	}

	public static File getExternalPublicDir(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

	/**
	 * Decodes with the platform default charset; the caller owns and must close the reader, and
	 * gets null when the file is missing or unreadable.
	 */
	public static Reader getReaderFromFile(String fileName, File publicDir) {
		try {
			File f = getOrCreateFile(fileName, publicDir);
			return new InputStreamReader(openForReading(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A missing or unreadable file yields "" rather than an error; the stream is closed on every
	 * path.
	 */
	public static String readStringFromFile(String fileName, File publicDir) {
		FileInputStream inputStream = null;
		try {
			inputStream = openForReading(getOrCreateFile(fileName, publicDir));
			return IOUtils.toString(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(inputStream);
		}
		return "";
	}

	/**
	 * Overwrites rather than appends; null data leaves an empty file, and the JSON text is stored
	 * as UTF-8.
	 */
	public static void saveInFile(Object data, String fileName, File publicDir) {
		FileOutputStream fos = null;
		String jsonString = "";
		try {
			if (data != null) {
				jsonString = JsonHelper.objectToJsonString(data);
			}
			File publicFile = getOrCreateFile(fileName, publicDir);
			Charset charset = Charset.forName("UTF-8");
			try {
				checkFile(publicFile, true);
				fos = new FileOutputStream(publicFile,false);
				if (jsonString != null) {
					fos.write(jsonString.getBytes(Charsets.toCharset(charset)));
				}
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IOUtils.close(fos);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

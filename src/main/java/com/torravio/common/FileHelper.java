/*
 * Reads the whole file at a given path into memory and returns it as a UTF-8 decoded string.
 */
package com.torravio.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Lectura de archivos.
 */
public final class FileHelper {

	private FileHelper() {
	}

	public static String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}

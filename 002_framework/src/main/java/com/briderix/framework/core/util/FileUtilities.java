/*
 * Streams a file or any InputStream to the HTTP response as a download. The File overload opens
 * the file and closes it afterwards. The stream overload sets the headers, copies the bytes and
 * commits the response, leaving the stream open for its caller.
 */
package com.briderix.framework.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * File helpers.
 */
public class FileUtilities {

	private static final FileUtilities instance = new FileUtilities();

	public static FileUtilities getCurrentInstance() {
		return instance;
	}

	public void download(File fichero, String nombre, HttpServletResponse response) throws IOException {
		InputStream in = new FileInputStream(fichero);
		try {
			download(in, nombre, response);
		} finally {
			// Closing in finally releases the file even when the copy fails.
			in.close();
		}
	}

	/**
	 * Sends the content to the response as an attachment with the given name.
	 */
	public void download(InputStream in, String nombre, HttpServletResponse response) throws IOException {
		// Headers have to be set before the body is written, since writing can commit the
		// response.
		response.setContentType("application/x-download");
		response.addHeader("Content-Disposition", "attachment; filename=" + nombre + ";");
		response.addHeader("Content-Transfer-Encoding", "binary");
		IOUtils.copy(in, response.getOutputStream());
		// Forces the response to commit now that the whole content has been copied.
		response.flushBuffer();
	}
}

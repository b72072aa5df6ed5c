package com.dalvelia.web.upload;

import java.io.File;

/**
 * A file received in a multipart request.
 */
public class UploadFile {

	private final File file;

	public UploadFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}

package com.dorvanex.mvc.commands.estrella;

import com.dorvanex.mvc.events.SimpleEvent;
import com.dorvanex.mvc.models.estrella.AppModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one file of the catalogue (an icon, a report, an image) to a local file.
 */
public class FileDownloadRunnable implements Runnable {
	private String url = null;
	private File file = null;
	/**
	 * Milliseconds for connecting and for each read; -1 leaves the connection's own defaults.
	 */
	private int timeout = -1;

	public FileDownloadRunnable(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public FileDownloadRunnable(String url, File file, int timeout) {
		this(url, file);
		this.timeout = timeout;
	}

	public void run() {
		try {
			execute();
		}
		catch (Exception e) {
			AppModel.getInstance().setOnExecuteError(new SimpleEvent(AppModel.ChangeEvent.ON_EXECUTE_ERROR_ID, "downloadFileChanged"));
		}
	}

	/**
	 * Returns the number of bytes written, as a decimal string. The local file is opened only
	 * after the server has answered, so a failed request leaves no file behind.
	 */
	public String execute() throws Exception {
		long size = 0;
		URLConnection connection = new URL(this.url).openConnection();
		// Zero means no timeout at all. Any other negative value makes setConnectTimeout throw
		// IllegalArgumentException.
		if (this.timeout != -1) {
			connection.setConnectTimeout(this.timeout);
			connection.setReadTimeout(this.timeout);
		}
		// The order of the resources matters, because getInputStream connects first.
		// FileOutputStream truncates an existing file and throws if the parent directory is
		// missing.
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(this.file)) {
			size = in.transferTo(out);
		}
		// For example, a 2048-byte body returns "2048". run discards this value.
		return String.valueOf(size);
	}
}

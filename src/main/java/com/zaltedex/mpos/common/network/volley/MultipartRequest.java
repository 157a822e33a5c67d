package com.zaltedex.mpos.common.network.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * POSTs form fields and files (field name to file path) as multipart/form-data.
 */
class MultipartRequest extends MapRequest {

	private static final String BOUNDARY = "----MPosFormBoundary7MA4YWxkTrZu0gW";

	private final Map<String, String> files;

	MultipartRequest(String url, Map<String, String> params, Map<String, String> files,
			JsonResponseListener listener, Response.ErrorListener errorListener) {
		super(url, params, listener, errorListener);
		this.files = files;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Map<String, String> params = getParams();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					writePart(out, "name=\"" + entry.getKey() + "\"\r\n", entry.getValue().getBytes("UTF-8"));
				}
			}
			for (Map.Entry<String, String> entry : files.entrySet()) {
				File file = new File(entry.getValue());
				writePart(out, "name=\"" + entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n", Files.readAllBytes(file.toPath()));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new AuthFailureError(e.getMessage(), e);
		}
		return out.toByteArray();
	}

	private void writePart(ByteArrayOutputStream out, String disposition, byte[] content) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n").getBytes("UTF-8"));
		out.write(content);
		out.write("\r\n".getBytes("UTF-8"));
	}
}

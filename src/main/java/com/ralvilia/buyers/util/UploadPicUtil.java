package com.ralvilia.buyers.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvilia.buyers.http.Api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Picture upload to the image space at UPYUN_HOST.
 * <p>
 * The request is a plain POST of the file's bytes to UPYUN_HOST, with the module name in the
 * query ("?module=..."). The answer is the usual envelope, {"error_code":"0","message":"",
 * "data":{"path":"/..."}}; the path (it starts with '/') is the picture's key, and
 * UPYUN_HOST + path is where the picture can be loaded from.
 * <p>
 * The callback always runs on the main thread: on success with the key, on failure with the local
 * path that was to be uploaded.
 */
public class UploadPicUtil {

	/**
	 * 图片空间地址，不以 '/' 结尾。Taken from Api.Net.HOST when this class loads, so HOST must be
	 * set before the first use.
	 */
	public static String UPYUN_HOST = Api.Net.HOST + "upyun";

	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UploadPicUtil(Context context) {
	}

	/**
	 * @param moduleName 业务模块名，原样带回回调
	 * @param localPath  本地图片路径
	 */
	public void upSinglePic(final String moduleName, final String localPath, final UpSinglePicCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String key = null;
				try {
					key = upload(moduleName, localPath);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
				final boolean isSucceed = key != null;
				final String result = isSucceed ? key : localPath;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.uploadCallback(isSucceed, result, moduleName);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * @return the key of the uploaded picture, or null when the server refused it
	 */
	private String upload(String moduleName, String localPath) throws Exception {
		File file = new File(localPath);
		if (!file.isFile()) {
			return null;
		}
		String url = UPYUN_HOST + "?module=" + URLEncoder.encode(moduleName == null ? "" : moduleName, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Content-Type",
					localPath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
			conn.setFixedLengthStreamingMode(file.length());
			byte[] buf = new byte[8192];
			int read;
			OutputStream os = conn.getOutputStream();
			try {
				InputStream in = new FileInputStream(file);
				try {
					while ((read = in.read(buf)) != -1) {
						os.write(buf, 0, read);
					}
				} finally {
					in.close();
				}
			} finally {
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			while ((read = is.read(buf)) != -1) {
				body.write(buf, 0, read);
			}
			is.close();
			JsonObject json = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
			if (!"0".equals(json.get("error_code").getAsString())) {
				LogUtil.e(json.get("message"));
				return null;
			}
			return json.getAsJsonObject("data").get("path").getAsString();
		} finally {
			conn.disconnect();
		}
	}

	public interface UpSinglePicCallback {
		/**
		 * @param isSucceed  是否上传成功
		 * @param result     成功时为图片路径（拼在 UPYUN_HOST 后），失败时为本地路径
		 * @param moduleName 上传时传入的模块名
		 */
		void uploadCallback(boolean isSucceed, String result, String moduleName);
	}
}

/*
 * Sends crash reports to the server in two ways: a plain text string through the shared aq query,
 * or a whole error file uploaded as multipart/form-data over a raw HttpURLConnection. uploadFile
 * starts a background thread that calls toUploadFile. toUploadFile writes the optional form
 * fields, the file part and the closing boundary, then reads the reply when the status is 200.
 * Whatever the outcome, toUploadFile sets CrashHandler.fileUploaded in its finally block.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.crash.CrashHandler;
import edu.lanmerex.uniteapp.AppConfig;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 意外报错相关
 */
public class CrashService extends BaseService {

	public CrashService(Context mContext) {
		super(mContext);
	}

	/**
	 * 提交文本报错信息
	 * 
	 * @param txt
	 */
	@SuppressWarnings("rawtypes")
	public void uploadTxtError(String txt) {
		// The callback body is empty, so the server's reply to the text upload is not read.
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
			}

		};

		AjaxCallback callback = cb.url("/crash/uploadtxt.jhtm").type(String.class);
		// Only txt is sent; unlike the other services, no session token is attached.
		callback.param("txt", txt);

		aq.ajax(cb);
	}

	/**
	 * 上传文本文件内容
	 * 
	 * @param errorInfoFileName
	 */
	public void uploadFile(final String errorInfoFileName) {
		// The upload runs on its own thread because HttpURLConnection blocks, and Android forbids
		// network calls on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(errorInfoFileName);
				// The map is empty, so toUploadFile writes only the file part. "text" becomes the
				// form field name under which the server receives the file.
				Map<String, String> params = new HashMap<String, String>();
				toUploadFile(file, "text", params);
			}
		}).start();
	}

	private static final String TAG = "UploadUtil";
	private int readTimeOut = 10 * 1000; // 读取超时
	private int connectTimeout = 10 * 1000; // 超时时间
	/** 请求使用多长时间 */
	private static int requestTime = 0;

	private static final String CHARSET = "utf-8"; // 设置编码
	/**
	 * Generated once when the class loads, so every upload in the process shares this boundary
	 * string.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	private static final String PREFIX = "--";
	private static final String LINE_END = "\r\n";
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
	/**
	 * 上传成功标志
	 */
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/**
	 * 服务器出错
	 */
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;
	protected static final int WHAT_TO_UPLOAD = 1;
	protected static final int WHAT_UPLOAD_DONE = 2;

	/**
	 * android上传文件到服务器
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param fileKey
	 *            请求参数名称
	 * @param params
	 *            请求参数 类型:String
	 */
	private void toUploadFile(File file, String fileKey, Map<String, String> params) {
		String result = null;
		long t1 = System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			URL url = new URL(AppConfig.getInstance().getServer() + "/crash/upload.jhtm");
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(readTimeOut);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// The boundary in this header must match the one written between parts below, or the
			// server cannot split the body into parts.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			/**
			 * 把参数和文件包装并且上传
			 */
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuffer sb = null;
			String params_info = "";
			if (params != null && params.size() > 0) {
				// MAP里面的参数
				Iterator<String> it = params.keySet().iterator();
				while (it.hasNext()) {
					sb = new StringBuffer();
					String key = it.next();
					String value = params.get(key);
					// Each field part is --BOUNDARY and CRLF, then a Content-Disposition header, a
					// blank line, and finally the value followed by CRLF.
					sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END)
							.append(LINE_END);
					sb.append(value).append(LINE_END);
					params_info = sb.toString();
					Log.i(TAG, key + "=" + params_info + "##");
					dos.write(params_info.getBytes());
				}
			}

			sb = new StringBuffer();
			/**
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
			 * filename是文件的名字，包含后缀名的 比如:abc.png
			 */
			sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
			sb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\""
					+ LINE_END);
			sb.append("Content-Type:image/pjpeg" + LINE_END); // 这里配置的Content-type很重要的
																// ，用于服务器端辨别文件的类型的
			sb.append(LINE_END);
			params_info = sb.toString();
			sb = null;
			Log.i(TAG, file.getName() + "=" + params_info + "##");
			dos.write(params_info.getBytes());
			// The file is copied in 1024-byte chunks, and the inner finally closes it even if a
			// write fails.
			FileInputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			dos.write(LINE_END.getBytes());
			// The closing marker adds -- after the boundary, e.g. --B-- for boundary B, which
			// tells the server no more parts follow.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			dos.close();
			int res = conn.getResponseCode(); // 服务器返回码
			// Elapsed time is stored in whole seconds by integer division, e.g. 2500 ms gives 2.
			requestTime = (int) ((System.currentTimeMillis() - t1) / 1000);
			Log.e(TAG, "response code:" + res);

			if (res == 200) {
				Log.e(TAG, "request success");
				InputStream input = conn.getInputStream();
				StringBuffer sb1 = new StringBuffer();
				int ss;
				while ((ss = input.read()) != -1) {
					sb1.append((char) ss);
				}
				input.close();
				result = sb1.toString();
				Log.e(TAG, "result : " + result);
				sendMessage(WHAT_TO_UPLOAD, "上传结果：" + result);
			} else {
				Log.e(TAG, "request error");
				sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
		} catch (MalformedURLException e) {
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
			e.printStackTrace();
		}
		finally{
			// Set on every path, success or failure, once the attempt ends; the connection is then
			// released.
			CrashHandler.fileUploaded = true;
			if (conn != null) {
				conn.disconnect();
			}
			} 

	}
	private void sendMessage(int what, String message) {
	    // 上传结果暂不通知
    }

}

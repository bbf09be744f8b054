/*
 * Handles user account work: login, two profile fetches, a password change and a watermark query.
 * It also sends fire-and-forget reports of location, login and device details, and saves or
 * uploads a head image. The ajax methods send the Session token, parse the JSON reply into an
 * AppMessage, and forward it to OnMessageResponse only when the inherited callback(...) accepts
 * it. Login is the call that fills and persists the Session, so the token-based calls depend on
 * it. The head-image upload writes the bitmap as a JPEG under AppConst.FILEPATH, then posts it as
 * a multipart form on a background thread and reports outcomes through sendMessage.
 */
package com.zendenex.uniteapp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.external.androidquery.callback.AjaxStatus;
import com.zendenex.BeeFramework.AppConst;
import com.zendenex.BeeFramework.model.BeeCallback;
import com.zendenex.BeeFramework.view.MyProgressDialog;
import com.zendenex.uniteapp.bean.AppMessage;
import com.zendenex.uniteapp.protocol.Session;
import com.zendenex.uniteapp.util.PhoneUtils;

import edu.lanmerex.uniteapp.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 用户集中管理业务类
 * 
 * 如用户登录、获取用户信息、修改密码、上传头像等
 * 
 */

public class UserService extends BaseService
{
	//上传中
	protected static final int WHAT_TO_UPLOAD = 1;
	//上传完毕
	protected static final int WHAT_UPLOAD_DONE = 2;
	//上传执行失败
	public static final int UPLOAD_SERVER_ERROR_CODE = 3;
	//上传执行成功
	public static final int UPLOAD_SUCCESS_CODE = 1;
	/**
	 * Both values are in milliseconds: 10 * 1000 gives ten seconds each for connecting and for
	 * reading in toUploadFile.
	 */
	private int readTimeOut = 10 * 1000; // 读取超时
	private int connectTimeout = 10 * 1000; // 超时时间
	/**
	 * CRLF is the separator the multipart format needs between delimiter lines, part headers and
	 * part bodies.
	 */
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "utf-8"; // 设置编码
	/**
	 * It is made once per class load and shared by every upload. It goes into the Content-Type
	 * header and into each part delimiter, so both places always use the same value.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
	private static final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
	private static final String TAG = "UploadUtil";
	/**
	 * After each upload it holds the elapsed whole seconds, truncated; for example, 2500 ms gives
	 * 2. It is static, so all instances share the last value.
	 */
	private static int requestTime = 0;

	/**
	 * 上传服务器响应回调
	 */
	public interface OnUploadProcessListener
	{
		//上传响应
		public void onUploadDone(int responseCode, String message);

		//上传进度响应
		public void onUploadProcess(int uploadSize);

		//开始上传
		public void initUpload(int fileSize);
	}

	public UserService(Context context)
	{
		super(context);
	}

	/**
	 * 上报用户当前所在位置信息
	 * @param latitude 纬度信息
	 * @param longitude 经度信息
	 */
	public void reportUserGPS(double latitude, double longitude)
	{
		//设置回调函数，不处理响应
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			// The reply is ignored, so a failed location report has no visible effect.
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
			}
		};

		cb.url("/usergps/submit.jhtm").type(String.class);
		// Latitude and longitude are sent as passed, with no range check.
		cb.param("lat", latitude);
		cb.param("lng", longitude);
		cb.param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}

	/**
	 * 上报用户登录信息
	 */
	public void reportUserLogin()
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				// The reply is parsed but neither checked nor forwarded; only a parse failure
				// leaves a trace, in the log.
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/reportuserlogin.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}

	/**
	 * 上报用户手机信息
	 */
	public void reportPhoneInfo()
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/reportphoneinfo.jhtm").type(String.class);
		// Each device detail is read from PhoneUtils at send time and sent as its own form
		// parameter.
		cb.param("manuf", PhoneUtils.getPhoneManufacturer());
		cb.param("brand", PhoneUtils.getPhoneBrand());
		cb.param("model", PhoneUtils.getPhoneModel());
		cb.param("lang", PhoneUtils.getSystemLanguage());
		cb.param("vers", PhoneUtils.getSystemVersion());
		cb.param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}

	/**
	 * 用户登录
	 * @param username 用户名
	 * @param en_password 密码
	 */
	public void login(String username, String en_password, boolean isProgress)
	{
		//设置成功回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					// Session fields are written only when the base check passes, so a rejected
					// login leaves the earlier session as it was.
					if (UserService.this.callback(url, appMessage, status))
					{
						Session sess = Session.getInstance();
						// With fastjson, a missing key gives null from getString and false from
						// getBooleanValue, so a reply without isTeacher stores false.
						sess.setUsertoken(appMessage.getDataAsObject().getString("token"));
						sess.setUname(appMessage.getDataAsObject().getString("userName"));
						sess.setName(appMessage.getDataAsObject().getString("name"));
						sess.setUid(appMessage.getDataAsObject().getString("uid"));
						sess.setHeadImage(appMessage.getDataAsObject().getString("headImage"));
						sess.setTeacher(appMessage.getDataAsObject().getBooleanValue("isTeacher"));
						sess.setP(en_password);//保存登录时传递的密码

						// The session is filled and persisted before listeners are told, so
						// handlers that read Session already see the new token.
						sess.persistent();

						OnMessageResponse(url, appMessage, status);

						//登陆成功后，从服务器获取数据
						AppService appService = new AppService(mContext);
						// The preload starts only on the accepted-login path. An exception earlier
						// in this block, such as a reply with no data object, skips the
						// notification, the persist and the preload.
						appService.preloadappdata();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		// This is the only request in this class sent without a token; name and password go out
		// exactly as the caller passed them.
		cb.url("/user/login.jhtm").type(String.class);
		cb.param("userName", username);
		cb.param("enPassword", en_password);

		//是否显示加载进度条
		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}

	/**
	 * 获取我的信息
	 * 需要传递 tokenID
	 * 返回：对象 =》当前用户
	 */
	public void getMyInfo(boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (UserService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/getuserinfo.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());

		//是否显示加载进度条
		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}

	public void changePswd(String old_password, String new_password, boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				AppMessage appMessage = null;
				// isSuccess starts true and turns false only when an exception is thrown. A reply
				// the base check rejects therefore still reports true to OnFinalMessageResponse.
				boolean isSuccess = true;

				try
				{
					appMessage = JSON.parseObject(jo, AppMessage.class);

					if (UserService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					isSuccess = false;
					e.printStackTrace();
				}
				finally
				{
					// Always called, after OnMessageResponse when that ran. appMessage is still
					// null here if parsing threw.
					OnFinalMessageResponse(url, appMessage, status, isSuccess);
				}

			}
		};

		cb.url("/user/changepswd.jhtm").type(String.class);
		// Both passwords are sent as given, with the current token.
		cb.param("pswd", old_password);
		cb.param("pswdNew", new_password);
		cb.param("token", Session.getInstance().getUsertoken());

		//是否显示加载进度条
		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}

	//获取水印参数信息
	public void getWaterMark()
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{
					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (UserService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/getwatermark.jhtm").type(String.class);
		cb.param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}

	//上传用户头像
	public void uploadHeaderIcon(Bitmap bitmap, Session _session)
	{
		FileOutputStream b = null;
		// If the directory cannot be made, opening the stream below fails with
		// FileNotFoundException, which is reported as an upload error.
		File file = new File(AppConst.FILEPATH);

		//创建目录
		if (!file.exists())
		{
			file.mkdirs();
		}

		// The file name is keyed by user id, so each new picture for the same user overwrites the
		// last one; for example, uid 42 gives 42-temp.jpg.
		String fileName = AppConst.FILEPATH + "/" + _session.getUid() + "-temp.jpg";

		try
		{
			b = new FileOutputStream(fileName);

			//根据质量压缩图片
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			// uploadFile only starts a thread and returns, so upload results arrive later through
			// sendMessage, not from this method.
			uploadFile(fileName);
		}
		catch (FileNotFoundException e)
		{
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (b != null)
				{
					b.flush();
					b.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * Writes the bitmap to the same temp path that uploadHeaderIcon uses, but sends nothing;
	 * failures are only printed.
	 */
	public void saveHeaderIcon(Bitmap bitmap, Session _session)
	{
		FileOutputStream b = null;
		File file = new File(AppConst.FILEPATH);

		//创建目录
		if (!file.exists())
		{
			file.mkdirs();
		}

		String fileName = AppConst.FILEPATH + "/" + _session.getUid() + "-temp.jpg";

		try
		{
			b = new FileOutputStream(fileName);

			//根据质量压缩图片
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (b != null)
				{
					b.flush();
					b.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	private void uploadFile(final String uploadFile)
	{
		// The network work runs off the calling thread, since Android does not allow blocking
		// network I/O on its main thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, String> param = new HashMap<String, String>(); // 参数
				// The token is read when the thread runs, not when uploadFile is called.
				param.put("token", Session.getInstance().getUsertoken()); // 上传用户token
				// "image" is the form field name the file part is sent under.
				toUploadFile(new File(uploadFile), "image", param);
			}
		}).start();

	}

	/**
	 * 以multipart表单方式上传文件
	 * @param file
	 *            需要上传的文件
	 * @param fileKey
	 *            文件对应的表单字段名
	 * @param param
	 *            附带的表单参数
	 */
	private void toUploadFile(File file, String fileKey, Map<String, String> param)
	{
		long beforeTime = System.currentTimeMillis();
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;

		try
		{
			// Unlike the other calls, this request goes to a full address written into the method
			// and does not go through BeeCallback.
			String RequestURL = "http://app.campus.example/app/user/uploadHeadImage.jhtm";

			URL url = new URL(RequestURL);
			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(readTimeOut);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true); // 允许输入流
			conn.setDoOutput(true); // 允许输出流
			conn.setUseCaches(false); // 不允许使用缓存
			conn.setRequestMethod("POST"); // 请求方式
			conn.setRequestProperty("Charset", CHARSET); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			// The boundary in this header must match the one written before each part below, or
			// the server cannot split the body.
			conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

			dos = new DataOutputStream(conn.getOutputStream());
			// Each parameter becomes its own part: the delimiter line, the Content-Disposition
			// line, a blank line, then the value and CRLF.
			if (param != null && param.size() > 0)
			{
				Iterator<String> it = param.keySet().iterator();
				while (it.hasNext())
				{
					StringBuffer sb = new StringBuffer();
					String key = it.next();
					String value = param.get(key);
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(key).append("\"").append(LINE_END).append(LINE_END);
					sb.append(value).append(LINE_END);
					String params = sb.toString();
					Log.i(TAG, key + "##");
					// getBytes() here uses the platform default charset, not the CHARSET constant.
					dos.write(params.getBytes());
				}
			}

			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			/**
			 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名的 比如:abc.png
			 */

			sb.append("Content-Disposition:form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
			sb.append("Content-Type:image/jpeg" + LINE_END); // 这里配置的Content-type很重要的
			// ，用于服务器端辨别文件的类型的
			sb.append(LINE_END);
			String params = sb.toString();
			Log.i(TAG, file.getName() + "=" + params + "##");
			// The file part's headers end with the blank line added above; the raw file bytes
			// follow right after.
			dos.write(params.getBytes());
			is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len = 0;
			int curLen = 0;
			// The file is copied in 1024-byte chunks, and curLen keeps the running total; for
			// example, a 2500-byte file is read as 1024, 1024 and 452.
			while ((len = is.read(bytes)) != -1)
			{
				curLen += len;
				dos.write(bytes, 0, len);
			}
			is.close();
			// A CRLF ends the file part. The closing delimiter then carries an extra trailing
			// "--", which marks the end of the whole multipart body.
			dos.write(LINE_END.getBytes());
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
			/**
			 * 获取响应码 200=成功 当响应成功，获取响应的流
			 */
			int res = conn.getResponseCode();

			long afterTime = System.currentTimeMillis();
			// The elapsed time covers writing the body and waiting for the response code, not
			// reading the reply.
			requestTime = (int)((afterTime - beforeTime) / 1000);
			Log.e(TAG, "response code:" + res);
			// Only status 200 counts as success; any other code, including other 2xx codes, is
			// reported as a server error.
			if (res == 200)
			{
				Log.e(TAG, "request success");
				// The reply is read one char at a time and decoded with CHARSET.
				InputStreamReader input = new InputStreamReader(conn.getInputStream(), CHARSET);
				StringBuffer sb1 = new StringBuffer();
				int ss;
				while ((ss = input.read()) != -1)
				{
					sb1.append((char)ss);
				}
				String result = sb1.toString();

				Log.e(TAG, "result : " + result);
				// Success is reported with WHAT_TO_UPLOAD, and the whole server reply is appended
				// to the message.
				sendMessage(WHAT_TO_UPLOAD, "上传结果：" + result);

				return;
			}
			else
			{
				Log.e(TAG, "request error");
				sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
			}
		}
		catch (MalformedURLException e)
		{
			// On both failure paths the error is reported first, and the finally block still
			// closes the streams and disconnects.
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
			e.printStackTrace();
			return;
		}
		finally
		{
			try
			{
				// Each close is guarded by a null check, because an exception can occur before
				// that resource is opened.
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (dos != null)
				{
					dos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener)
	{
	}

	private void sendMessage(int responseCode, String responseMessage)
	{
	}

	/**
	 * Unlike getMyInfo, this calls a different endpoint and sends the user name, sessionId and
	 * memberId from Session along with the token.
	 */
	public void getUserInfo(boolean isProgress)
	{
		//设置回调函数
		BeeCallback<String> cb = new BeeCallback<String>()
		{
			@Override
			public void callback(String url, String jo, AjaxStatus status)
			{
				try
				{

					AppMessage appMessage = JSON.parseObject(jo, AppMessage.class);

					if (UserService.this.callback(url, appMessage, status))
					{
						OnMessageResponse(url, appMessage, status);
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		cb.url("/member/info.jhtm").type(String.class);
		cb.param("userName", Session.getInstance().getUname());
		cb.param("sessionId", Session.getInstance().getSid());
		cb.param("memberId", Session.getInstance().getUid());
		cb.param("token", Session.getInstance().getUsertoken());

		//是否显示加载进度条
		if (isProgress)
		{
			MyProgressDialog dialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.hold_on));

			aq.progress(dialog.mDialog).ajax(cb);
		}
		else
		{
			aq.ajax(cb);
		}
	}
}

/*
 * Sends the user-related requests to the server and uploads the avatar image. Most methods build a
 * BeeCallback with a path relative to the server, add the session token and other parameters, and
 * hand it to the inherited aq object, sometimes with a wait dialog. The callback parses the JSON
 * reply into an AppMessage and, when the inherited callback check accepts it, passes it to
 * OnMessageResponse. Login fills the shared Session, including the token that the other requests
 * here read. The avatar path writes a JPEG to local storage, then posts it as multipart form data
 * over a plain HttpURLConnection on a worker thread.
 */
package edu.lanmerex.uniteapp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import com.androidquery.callback.AjaxStatus;
import edu.lanmerex.bee.AppConst;
import edu.lanmerex.bee.model.BeeCallback;
import edu.lanmerex.bee.view.MyProgressDialog;
import edu.lanmerex.uniteapp.HttpHelper;
import edu.lanmerex.uniteapp.R;
import edu.lanmerex.uniteapp.bean.AppMessage;
import edu.lanmerex.uniteapp.protocol.Session;
import com.lz.common.AppUtils;
import edu.lanmerex.uniteapp.util.PhoneUtils;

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

public class UserService extends BaseService {

	public UserService(Context context) {
		super(context);
	}

	/**
	 * Fire-and-forget: the callback body is empty, so the reply and any failure are ignored; the
	 * coordinates go out as doubles along with the session token.
	 */
	public void reportUserGPS(final double lat, final double lng) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {

			}
		};
		cb.url("/usergps/submit.jhtm").type(String.class).param("lat", lat)
				.param("lng", lng).param("token", Session.getInstance().getUsertoken());

		aq.ajax(cb);
	}

	/**
	 * Reports the IMEI of the device used to log in; the reply is parsed only so that a malformed
	 * body gets logged, and nothing is forwarded to listeners.
	 */
	public void reportUserLogin(final String imei) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					//最终上报结果，不需要任何处理了，因此不进行任何操作
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/reportuserlogin.jhtm").type(String.class)
				.param("imei", imei).param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
	
	/**
	 * The finally block makes OnFinalMessageResponse run for every reply, so listeners hear back
	 * even when parsing throws and msg stays null; the success flag is passed as false in every
	 * case, unlike in changePswd.
	 */
	public void verifyPassword() {
		BeeCallback<String> cb=new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage msg = null;
				try {
					msg = JSON.parseObject(json,
							AppMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					OnFinalMessageResponse(url, msg, status,false);
				}
				
			}
		};
		cb.url("/user/verifypassword.jhtm").type(String.class)
				.param("token", Session.getInstance().getUsertoken());
		aq.ajax(cb);
	}
	/**
	 * Sends the device manufacturer, brand, model, system language and version plus the app
	 * version name; the reply is parsed but not passed on, so the caller gets no result.
	 */
	public void reportPhoneInfo() {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/reportphoneinfo.jhtm")
				.type(String.class)
				.param("manuf", PhoneUtils.getPhoneManufacturer())
				.param("brand", PhoneUtils.getPhoneBrand())
				.param("model", PhoneUtils.getPhoneModel())
				.param("lang", PhoneUtils.getSystemLanguage())
				.param("vers", PhoneUtils.getSystemVersion())
				.param("token", Session.getInstance().getUsertoken())
				.param("appvname",
						AppUtils.Companion.getShared().getAppVerName(mContext));

		aq.ajax(cb);
	}

	/**
	 * 
	 * 功能说明：用户登录
	 * @param userName
	 * @param password
	 * @param imei
     * @param showProgress
	 */
	public void login(final String userName, final String password,
			final String imei, boolean showProgress) {

		// On an accepted reply, copies the token, user name, display name, uid, head image and
		// teacher flag from the reply's data object into the shared Session, then saves it,
		// notifies listeners and preloads app data; if any of these reads throws, the catch logs
		// it and listeners are not told.
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (UserService.this.callback(url, msg, status)) {
						Session session = Session.getInstance();
						session.setUsertoken(msg.getDataAsObject().getString(
								"token"));
						session.setUname(msg.getDataAsObject().getString(
								"userName"));
						session.setName(msg.getDataAsObject().getString("name"));
						session.setUid(msg.getDataAsObject().getString("uid"));
						session.setHeadImage(msg.getDataAsObject().getString("headImage"));
						session.setTeacher(msg.getDataAsObject().getBooleanValue("isTeacher"));

						// Set before persistent() so the background save covers the password too.
						session.setP(password);
						session.persistent();// 开启后台进行保存会话和密码的工作
						OnMessageResponse(url, msg, status);// 成功回调

						// 登录成功后重新加载应用列表，此时将会自动获得网络资源
						new AppService(mContext).preloadappdata();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// No token is sent here, because login is the call that obtains it; the password goes in
		// the pswd field exactly as passed in.
		cb.url("/user/login.jhtm").type(String.class).param("imei", imei)
				.param("userName", userName).param("pswd", password);
		// With showProgress the wait dialog is attached through aq.progress before the ajax call;
		// otherwise the request runs with no visible indicator.
		if (showProgress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext,mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}

	/**
	 * 
	 * @param showProgress
	 */
	public void getMyInfo(boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (UserService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// Follows the same parse, check and forward path as getWaterMark, with the token as the
		// only parameter.
		cb.url("/user/getuserinfo.jhtm").type(String.class).param("token", Session.getInstance().getUsertoken());
		if (showProgress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext,mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}
	
	/**
	 * 
	 * 功能说明：更改密码
	 * @param oldPassword
	 * @param newPassword
     * @param showProgress
	 */
	public void changePswd(final String oldPassword, final String newPassword, boolean showProgress) {
		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				AppMessage msg = null;
				// isSuccess starts true and turns false only when parsing or handling throws; a
				// reply that the inherited check rejects still reports true to
				// OnFinalMessageResponse.
				boolean isSuccess = true;
				try {
					msg = JSON.parseObject(json, AppMessage.class);
					
					if (UserService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}finally{
					// Runs after every reply, whether the check accepted it or parsing failed, so
					// a listener always hears back; msg is null when parsing failed.
					OnFinalMessageResponse(url, msg, status, isSuccess);
				}
			}
		};
		// Both passwords are sent exactly as passed in; no encoding happens in this method.
		cb.url("/user/changepswd.jhtm").type(String.class)
				.param("pswdEn",  oldPassword)
				.param("pswdNewEn", newPassword)
				.param("token", Session.getInstance().getUsertoken());
		if (showProgress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext,mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);
	}

	/**
	 * 功能说明：从服务端获取水印
	 *
	 */
	public void getWaterMark() {
		BeeCallback<String> cb=new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {
				try {
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (UserService.this.callback(url, msg, status))
						OnMessageResponse(url, msg, status);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		cb.url("/user/getwatermark.jhtm").type(String.class)
                .param("token", Session.getInstance().getUsertoken());

		aq.ajax(cb);
	}
	/**
	 * Writes the bitmap as a full-quality JPEG to FILEPATH/<uid>-temp.jpg, creating the directory
	 * if it is missing, and starts the upload of that file; if the file cannot be opened, the
	 * upload is skipped.
	 */
	public void uploadHeaderIcon(Bitmap b, Session session) {
		File file = new File(AppConst.FILEPATH);
		if(!file.exists())file.mkdirs();
		FileOutputStream fos = null;
		// Example: uid 42 gives FILEPATH + "/42-temp.jpg"; saveHeaderIcon uses the same name, so
		// each call overwrites the last image saved for that user.
		String fileName = AppConst.FILEPATH + "/" + session.getUid() + "-temp.jpg";
		try {
			fos = new FileOutputStream(fileName);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			// 上传
			uploadFile(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Performs the same write as uploadHeaderIcon without the upload, producing only the local
	 * file.
	 */
	public void saveHeaderIcon(Bitmap b, Session session) {
		File file = new File(AppConst.FILEPATH);
		if(!file.exists())file.mkdirs();
		FileOutputStream fos = null;
		String fileName = AppConst.FILEPATH + "/" + session.getUid() + "-temp.jpg";
		try {
			fos = new FileOutputStream(fileName);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 上传服务器响应错误
	 */
	public static final int  	UPLOAD_SERVER_ERROR_CODE  =  3 ;  
	protected static final int 	WHAT_TO_UPLOAD			  =  1 ;  
	protected static final int 	WHAT_UPLOAD_DONE  		  =  2 ;  
	private static final String TAG = "UploadUtil";  
	/**
	 * Seconds taken by the latest upload, from the start to the response code, truncated by
	 * integer division: 2,700 ms gives 2; it is static, so all instances share it.
	 */
	private static int requestTime = 0;  
	/**
	 * Sent as the Charset header and used to decode the response body.
	 */
	private static final String CHARSET = "utf-8"; //设置编码  
  
	/**  
	 * 上传使用的Content-Type  
	 */  
	private static final String 	CONTENT_TYPE  		=  "multipart/form-data" ;  
	private static final String PREFIX  			=  "--" ;  
	private static final String LINE_END  			=  "\r\n" ;  
	/**
	 * One random boundary is made per class load and shared by every upload; the same string must
	 * appear in the Content-Type header and between the body parts.
	 */
	private static final String BOUNDARY = UUID.randomUUID().toString();  
  
	/**  
	 * 设置关闭连接的时间  
	 */  
	private int readTimeOut =  10  * 1000 ;  // 10秒 
	/**
	 * Both timeouts are in milliseconds, 10,000 each, and are applied to every connection opened
	 * in toUploadFile.
	 */
	private int connectTimeout =  10  * 1000 ; // 10秒  
	
	/**
	 * Runs the blocking upload on a new thread so the caller is not held up; the token is read
	 * from Session when the thread runs, not when this method is called.
	 */
	private void uploadFile(final String uploadFile) {
		new Thread(new Runnable() {  
	        
	        @Override  
	        public  void  run() {  
	            
	            Map<String,String> params = new  HashMap<String,String>();  
	            params.put( "token" , Session.getInstance().getUsertoken());
	            File file =  new  File(uploadFile);  
	            toUploadFile(file,  "image" , params);  
	             
	        }  
	    }).start();  
	}
	
	
	private void sendMessage(int what, String result){
	}
	
	/**  
	 * 上传文件到服务器  
	 */  
	private void toUploadFile(File file, String fileKey,   
	        Map<String, String> params) {  
	        // Builds a multipart/form-data POST by hand. Each param becomes a part made of
	        // --BOUNDARY and CRLF, a Content-Disposition line with the name, a blank line, then
	        // the value and CRLF. Then comes one file part with its headers, the raw bytes and
	        // CRLF, and finally the closing --BOUNDARY-- and CRLF. With boundary B and params
	        // {token=abc}, the first part reads "--B\r\nContent-Disposition: form-data;
	        // name=\"token\"\r\n\r\nabc\r\n".
	        long beginTime = System.currentTimeMillis();
	        HttpURLConnection conn = null;
	        DataOutputStream dos = null;
	        InputStream is = null;
	        try {  
	            // The full URL is the server base from HttpHelper plus the upload path.
	            String path= HttpHelper.Companion.getShared().getUseServer()+"/user/uploadHeadImage.jhtm";
	            URL url =  new  URL(path);  
	            conn = (HttpURLConnection) url  
	                    .openConnection();  
	            conn.setReadTimeout( this .readTimeOut);   
	            conn.setConnectTimeout( this .connectTimeout);  
	            conn.setDoInput( true );              
	            conn.setDoOutput( true );               
	            conn.setUseCaches( false );          
	             
	            conn.setRequestMethod( "POST" );  
	             
	            conn.setRequestProperty("Charset", CHARSET);  
	            conn.setRequestProperty("connection", "keep-alive" );  
	            conn.setRequestProperty("user-agent" , "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)" );  
	            // The boundary declared here must match the one written into the body below, or
	            // the server cannot split the parts.
	            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="+ BOUNDARY);  
	             
	              
	            dos =  new  DataOutputStream(conn.getOutputStream());  
	              
	            // Null or empty params skip straight to the file part.
	            if  (params!= null && params.size()> 0 ){  
	                Iterator<String> it = params.keySet().iterator();  
	                while (it.hasNext()) {  
	                    StringBuffer sb =  new  StringBuffer();  
	                    String key = it.next();  
	                    String value = params.get(key);  
	                    sb.append(PREFIX);  
	                    sb.append(BOUNDARY);  
	                    sb.append(LINE_END);  
	                     
	                  
	                    sb.append("Content-Disposition: form-data; name=\""  
	                             + key +  "\"" + LINE_END);  
	                    sb.append(LINE_END);  
	                    sb.append(value);  
	                    sb.append(LINE_END);  
	                    Log.i(TAG, key+ "##" );    
	                    // getBytes() uses the platform default charset, not CHARSET.
	                    dos.write(sb.toString().getBytes());  
	                      
	                }  
	                  
	            }  
	          
	            StringBuffer sb =  new  StringBuffer();  
	            sb.append(PREFIX);  
	            sb.append(BOUNDARY);  
	            sb.append(LINE_END);  
	            sb.append("Content-Disposition:form-data; name=\""  
	                                + fileKey +  "\"; filename=\""  
	                                + file.getName() +  "\"" + LINE_END);  
	            sb.append("Content-Type:image/jpeg" + LINE_END);  
	            sb.append(LINE_END);  
	                Log.i(TAG, file.getName()+ "=" +sb.toString()+ "##" );       
	            dos.write(sb.toString().getBytes());  
	              
	            is =  new  FileInputStream(file);  
	            // Copies the file in 1024-byte chunks and writes only len bytes per read, so the
	            // last short chunk is not padded.
	            byte [] bytes =  new  byte [ 1024 ];  
	            int  len =  0 ;  
	            while ((len= is.read(bytes))!=- 1 ){  
	                dos.write(bytes, 0 , len);  
	            }  
	            is.close();  
	            dos.write(LINE_END.getBytes());  
	            // The closing delimiter adds a trailing -- after the boundary to mark the end of
	            // the body.
	            byte [] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();   
	            dos.write(end_data);  
	            dos.flush();  

	                // getResponseCode finishes sending the request and blocks until the status
	                // arrives, bounded by the read timeout.
	                int  res = conn.getResponseCode();
					requestTime = (int) ((System.currentTimeMillis() - beginTime) / 1000);

					Log.e("UploadUtil", "response code:" + res);
					// Only a 200 reply has its body read, one character at a time and decoded as
					// UTF-8; any other code is logged and no body is read.
					if (res == 200) {
						Log.e("UploadUtil", "request success");
						InputStreamReader input = new InputStreamReader(conn.getInputStream(), CHARSET);
						StringBuffer sb1 = new StringBuffer();
						int ss;
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}

						String result = sb1.toString();
						Log.e("UploadUtil", "result : " + result);
						sendMessage(WHAT_TO_UPLOAD, "上传结果：" + result);
					} else {
						Log.e("UploadUtil", "request error");
						sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
					}  
	                                  
	        } catch (MalformedURLException e) {  
	            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
	            e.printStackTrace();  
	            return;  
	        } catch (IOException e) {  
	            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());  
	            e.printStackTrace();  
	        } finally {
	            try {
	                if (is != null) {
	                    is.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            try {
	                if (dos != null) {
	                    dos.close();
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            if (conn != null) {
	                conn.disconnect();
	            }
	        }
	  
	}
	/**
	 * Unlike getMyInfo, posts to the member endpoint with the user name, session id, member id and
	 * token all taken from Session, so it relies on the values that login stored.
	 */
	public void getUserInfo(boolean showProgress) {

		BeeCallback<String> cb = new BeeCallback<String>() {
			@Override
			public void callback(String url, String json, AjaxStatus status) {

				try {
					// The reply body is parsed; listeners receive it whenever the shared check
					// accepts it.
					AppMessage msg = JSON.parseObject(json, AppMessage.class);
					if (UserService.this.callback(url, msg, status)) {


						OnMessageResponse(url, msg, status);// 成功回调

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		cb.url("/member/info.jhtm").type(String.class).param("userName", Session.getInstance().getUname())
				.param("sessionId", Session.getInstance().getSid())
				.param("memberId", Session.getInstance().getUid()).param("token", Session.getInstance().getUsertoken());

		if (showProgress) {
			MyProgressDialog dialog = new MyProgressDialog(mContext,mContext.getResources().getString(R.string.hold_on));
			aq.progress(dialog.mDialog).ajax(cb);
		} else
			aq.ajax(cb);

	}
	
	public void setOnUploadProcessListener(OnUploadProcessListener l) {
		
	}
	/** 上传成功 */
	public static final int UPLOAD_SUCCESS_CODE    =   1  ; 
	/** 
	 * 上传监听器
	 */  
	public interface OnUploadProcessListener {  
		void initUpload( int  fileSize);  
		void onUploadProcess( int  uploadSize);  
		void onUploadDone( int  responseCode, String message);  
	}  	
}

/*
 * Logs the user out by blanking the identity fields of the shared Session, saving it, and starting
 * LoginActivity in a fresh task that clears the back stack before finishing the calling activity.
 */
package edu.lanmerex.uniteapp.util;

import android.app.Activity;
import android.content.Intent;

import edu.lanmerex.uniteapp.LoginActivity;
import edu.lanmerex.uniteapp.protocol.Session;

/**
 * 登出用户
 */
public class LoginUtil {

	private LoginUtil() {
		super();
	}

	public static void relogin(Activity activity) {
		Session session = Session.getInstance();
		session.setUid("");
		session.setName("");
		session.setUname("");
		session.setUsertoken(null);
		session.setP("");
		session.setTeacher(false);
		// The blanked values are saved before the login screen is started.
		session.persistent();
		// 跳转登录界面
		Intent intent = new Intent(activity, LoginActivity.class);
		// 清除以前所有界面
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}

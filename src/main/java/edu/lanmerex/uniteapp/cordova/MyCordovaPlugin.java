package edu.lanmerex.uniteapp.cordova;

import android.os.Handler;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * The app's Cordova plugin (res/xml/config.xml names it). CordovaWebActivity hands it the screen's
 * handler: what 1 asks for a login prompt, what 2 closes the progress dialog.
 */
public class MyCordovaPlugin extends CordovaPlugin {
	public static Handler handler;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		if ("login".equals(action)) {
			handler.sendEmptyMessage(1);
		} else if ("closeProgress".equals(action)) {
			handler.sendEmptyMessage(2);
		} else {
			return false;
		}
		return true;
	}
}

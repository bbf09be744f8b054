package edu.lanmerex.uniteapp.cordova;

import android.os.Handler;

import org.apache.cordova.CordovaPlugin;

/**
 * The app's Cordova plugin (res/xml/config.xml names it). CordovaWebActivity hands it the screen's
 * handler: what 1 asks for a login prompt, what 2 closes the progress dialog.
 */
public class MyCordovaPlugin extends CordovaPlugin {
	public static Handler handler;
}

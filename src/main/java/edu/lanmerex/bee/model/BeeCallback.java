package edu.lanmerex.bee.model;

import com.androidquery.callback.AjaxCallback;

/**
 * Callback of a request sent through BeeQuery; its url may be a path on the app's server.
 */
public class BeeCallback<T> extends AjaxCallback<T> {
}

/*
 * Callback contract with two notifications, each passing an int type code.
 */
package com.zendenex.component.camera;

public interface CaptureListener {
	void finishRecord(int type);

	void startToDo(int type);

}

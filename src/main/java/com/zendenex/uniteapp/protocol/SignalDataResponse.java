/*
 * Generic reply holding a status and a single data payload of type T, with the status returned
 * through Response.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;
import com.zendenex.BeeFramework.protocol.Response;
import com.zendenex.BeeFramework.protocol.Status;

public class SignalDataResponse<T> extends Model implements Response{

    public Status status;
    public T data;

	public Status getStatus() {
		return status;
	}
	
}

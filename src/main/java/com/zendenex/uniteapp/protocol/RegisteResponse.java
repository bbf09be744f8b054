/*
 * Holds a registration reply with status, session and member, and getStatus returns the status
 * through Response.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;
import com.zendenex.BeeFramework.protocol.Response;
import com.zendenex.BeeFramework.protocol.Status;

public class RegisteResponse extends Model implements Response {

    public Status status;

    public Session session;
    public Member member;

	public Status getStatus() {
		return status;
	}
	
}

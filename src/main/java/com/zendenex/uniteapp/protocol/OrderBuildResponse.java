/*
 * Holds the reply for building orders: a status, a default address, the order list and a point
 * balance, with getStatus returning the status through Response.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;
import com.zendenex.BeeFramework.protocol.Response;
import com.zendenex.BeeFramework.protocol.Status;

import java.util.List;

public class OrderBuildResponse extends Model implements Response {

    public Status status;
    public Address defaultAddress;
    /**
     * Unlike the lists in most of these replies, orders has no initializer and stays null until
     * assigned.
     */
    public List<AppOrderInfo> orders;
    public Long balancePoint;    
    

    public Status getStatus() {
        return status;
    }

}

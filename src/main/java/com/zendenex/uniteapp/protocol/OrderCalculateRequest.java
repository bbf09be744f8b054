/*
 * Carries a session, an order list and a receiver address together as one request object.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;

import java.util.List;

public class OrderCalculateRequest extends Model{
    public Session session;
    public List<AppOrderInfo> orders;
    public Address receiver;
}

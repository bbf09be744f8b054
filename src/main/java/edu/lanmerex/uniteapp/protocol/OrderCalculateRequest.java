/*
 * Parameters sent to calculate orders: the caller's session, the orders to price and the receiving
 * address.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;

import java.util.List;

/**
 * 订单计算参数
 */
public class OrderCalculateRequest extends Model {

    public Session session;

    /**
     * 订单信息
     */
    public List<AppOrderInfo> orders;

    public Address receiver;

}

/*
 * Reply to a shipment tracking query, giving a status, the carrier name and a list of tracking
 * entries.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;
import edu.lanmerex.bee.protocol.Response;
import edu.lanmerex.bee.protocol.Status;

import java.util.ArrayList;

/**
 * 物流查询
 */
public class OrderExpressResponse extends Model implements Response {

    public Status status;

    public String shipping_name;

    /**
     * Starts as an empty list, so a reply that never had entries assigned yields none instead of
     * null.
     */
    public ArrayList<AppExpressDtl> data = new ArrayList<>();

    @Override
    public Status getStatus() {
        return status;
    }
}

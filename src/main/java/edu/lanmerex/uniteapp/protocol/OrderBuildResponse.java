/*
 * Carries the result of building orders: a status for the Response interface, the order list, a
 * default address and a point balance.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;
import edu.lanmerex.bee.protocol.Response;
import edu.lanmerex.bee.protocol.Status;

import java.util.List;

public class OrderBuildResponse extends Model implements Response {

    public Status status;

    public List<AppOrderInfo> orders;

    public Address defaultAddress;
    public Long balancePoint;

    @Override
    public Status getStatus() {
        return status;
    }
}

/*
 * Holds a shipment reply with a status, a shipping name and a list of detail entries, and
 * getStatus returns the status through Response.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;
import com.zendenex.BeeFramework.protocol.Response;
import com.zendenex.BeeFramework.protocol.Status;

import java.util.ArrayList;

public class OrderExpressResponse extends Model implements Response{

    public Status status;
    public String shipping_name;
    /**
     * Starts as an empty list, so it is non-null until reassigned.
     */
    public ArrayList<AppExpressDtl> data = new ArrayList<AppExpressDtl>();

    public Status getStatus() {
        return status;
    }

}

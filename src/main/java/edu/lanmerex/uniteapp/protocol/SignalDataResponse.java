/*
 * Generic reply carrying one payload of type T alongside the status required by Response.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;
import edu.lanmerex.bee.protocol.Response;
import edu.lanmerex.bee.protocol.Status;

public class SignalDataResponse<T> extends Model implements Response{

    public T data;

    public Status status;

    @Override
    public Status getStatus() {
        return status;
    }
}

/*
 * Holds the reply to a registration call, shaped like the login reply: a status through Response,
 * plus the session and member.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;
import edu.lanmerex.bee.protocol.Response;
import edu.lanmerex.bee.protocol.Status;

/**
 * 注册后返回
 * @see Status
 */
public class RegisteResponse extends Model implements Response {

    public Status status;

    public Session session;

    public Member member;

    @Override
    public Status getStatus() {
        return status;
    }
}

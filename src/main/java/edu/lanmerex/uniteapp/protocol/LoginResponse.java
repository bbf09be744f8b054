/*
 * Holds the reply to a login call: a status exposed through the Response interface, plus the
 * session and member it returns.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;
import edu.lanmerex.bee.protocol.Response;
import edu.lanmerex.bee.protocol.Status;

/**
 * 登陆后返回
 * @see Status
 */
public class LoginResponse extends Model implements Response {
    public Status status;
    public Session session;
    public Member member;

    @Override
    public Status getStatus() {
        return status;
    }
}

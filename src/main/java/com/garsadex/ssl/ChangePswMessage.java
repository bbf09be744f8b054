/*
 * Message result that adds a policy text, empty by default, to the inherited error fields.
 */
package com.garsadex.ssl;

public class ChangePswMessage extends BaseMessage {
    public String policyMsg = "";

    public String getPolicyMsg() {
        return policyMsg;
    }
}

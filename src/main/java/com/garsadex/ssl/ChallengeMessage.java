/*
 * Message result that adds a challenge string to the inherited error fields.
 */
package com.garsadex.ssl;

/**
 * 挑战码
 */
public class ChallengeMessage extends BaseMessage {
    public String challengeMsg = "";

    public String getChallengeMsg() {
        return challengeMsg;
    }
}

// Stand-in for com.umeng.message.api.UPushRegisterCallback, the register callback of Umeng push
// releases after 6.0.1 (the served push 6.0.1 has no com.umeng.message.api package). Its two
// methods are those of 6.0.1's IUmengRegisterCallback, so it extends that interface and a callback
// of this type is what the served PushAgent.register(IUmengRegisterCallback) takes.
package com.umeng.message.api;

import com.umeng.message.IUmengRegisterCallback;

public interface UPushRegisterCallback extends IUmengRegisterCallback {
}

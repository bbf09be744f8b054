// Stand-in for the QQ open SDK's com.tencent.tauth.UiError (not served by any registry): the error
// a QQ call reports; the app reads none of its members.
package com.tencent.tauth;

public class UiError {
}

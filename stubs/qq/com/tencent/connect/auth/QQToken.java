/* Stand-in for the QQ SDK's QQToken: only its type is used, handed from Tencent to UserInfo. */
package com.tencent.connect.auth;

public class QQToken {
}

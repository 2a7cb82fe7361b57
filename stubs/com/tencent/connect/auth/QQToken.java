// Stand-in for the Tencent QQ SDK's token handed to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
}

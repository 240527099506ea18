package com.yao.guang.base.beans;

/**
 * A signed-in user.
 */
public class UserInfo {
    private String nickName;
    private String avatar;

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}

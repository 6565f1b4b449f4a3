/*
 * Holds the access token and its error code from one login answer; the class has only getters and
 * no setters.
 */
package com.newland.edu.nbiot.data.bean;

/**
 * The ResultObj of the cloud's /Users/Login answer. An error code of "0" means success.
 */
public class LoginBean {
    private String AccessToken;
    private String AccessTokenErrCode;

    public String getAccessToken() {
        return AccessToken;
    }

    public String getAccessTokenErrCode() {
        return AccessTokenErrCode;
    }
}

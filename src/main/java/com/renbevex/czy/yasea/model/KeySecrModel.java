/*
 * Holds two strings, api_secret and app_key, each with a plain getter and setter that apply no
 * checks.
 */
package com.renbevex.czy.yasea.model;

public class KeySecrModel {

    public String api_secret;
    public String app_key;

    public String getApi_secret() {
        return api_secret;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApi_secret(String api_secret) {
        this.api_secret = api_secret;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }
}

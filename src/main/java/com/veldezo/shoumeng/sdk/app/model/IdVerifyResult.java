/*
 * Holds an ID verification reply's status and message as strings, with plain getters and setters;
 * both stay null until set.
 */
package com.veldezo.shoumeng.sdk.app.model;

public class IdVerifyResult {
    private String verifyStatus;
    private String message;

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

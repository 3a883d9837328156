package com.veldezo.shoumeng.sdk.game.callback;

import com.veldezo.shoumeng.sdk.game.model.UserInfo;

public interface LoginCallback {
    /** The login reply's result when the server lets this account in only through the platform client. */
    int PLATFORM_CLIENT_REQUIRED = 2;

    void onSuccess(UserInfo userInfo);

    void onFailure(int errorCode, String errorMessage);
}

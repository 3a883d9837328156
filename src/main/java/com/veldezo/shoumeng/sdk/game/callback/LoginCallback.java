package com.veldezo.shoumeng.sdk.game.callback;

import com.veldezo.shoumeng.sdk.game.model.UserInfo2;

public interface LoginCallback {
    void onSuccess(UserInfo2 userInfo);

    void onFailure(int errorCode, String errorMessage);
}

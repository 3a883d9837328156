package com.veldezo.shoumeng.sdk.game.callback;

import com.veldezo.shoumeng.sdk.game.model.UserInfo;

public interface RegisterCallback {
    void onSuccess(UserInfo userInfo);

    void onFailure(int errorCode, String errorMessage);
}

package com.veldezo.shoumeng.sdk.game;

import com.veldezo.shoumeng.sdk.game.model.UserInfo2;

public interface LoginListener {
    void onLoginSuccess(UserInfo2 userInfo);

    void onLoginCancelled();

    void onLoginFailed();
}

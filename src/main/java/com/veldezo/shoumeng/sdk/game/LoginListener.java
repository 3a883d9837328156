/*
 * Receives the login outcome: the user's info, a cancellation, or a failure.
 */
package com.veldezo.shoumeng.sdk.game;

import com.veldezo.shoumeng.sdk.game.model.UserInfo;

public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancelled();

    void onLoginFailed();
}

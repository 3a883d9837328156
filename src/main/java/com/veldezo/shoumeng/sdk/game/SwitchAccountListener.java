package com.veldezo.shoumeng.sdk.game;

import com.veldezo.shoumeng.sdk.game.model.UserInfo2;

public interface SwitchAccountListener {
    void onSwitchAccountSuccess(UserInfo2 userInfo);

    void onSwitchAccountCancelled();
}

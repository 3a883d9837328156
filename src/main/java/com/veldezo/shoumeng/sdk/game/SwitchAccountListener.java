package com.veldezo.shoumeng.sdk.game;

import com.veldezo.shoumeng.sdk.game.model.UserInfo;

public interface SwitchAccountListener {
    void onSwitchAccountSuccess(UserInfo userInfo);

    void onSwitchAccountCancelled();
}

package com.veldezo.shoumeng.sdk.game.callback;

import com.veldezo.shoumeng.sdk.game.model.SdkConfig;

public interface ActivateCallback {
    void onActivateResult(SdkConfig config);

    void onFailure(int errorCode, String errorMessage);
}

package com.veldezo.shoumeng.sdk.game.callback;

import com.veldezo.shoumeng.sdk.game.model.InitResult;

public interface InitCallback {
    void onInitResult(InitResult result);

    void onFailure(int errorCode, String errorMessage);
}

/*
 * Wraps the device_id that InitParser requires in the init reply.
 */
package com.veldezo.shoumeng.sdk.game.model;

public class InitResult {
    public String deviceId;

    public InitResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}

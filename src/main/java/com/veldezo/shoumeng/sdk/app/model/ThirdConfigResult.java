/*
 * Wraps the list of ThirdConfigItem entries from a configuration reply; data is null until set.
 */
package com.veldezo.shoumeng.sdk.app.model;

import java.util.List;

public class ThirdConfigResult {
    private List<ThirdConfigItem> data;

    public List<ThirdConfigItem> getData() {
        return data;
    }

    public void setData(List<ThirdConfigItem> data) {
        this.data = data;
    }
}

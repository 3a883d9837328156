/*
 * Describes one third-party platform's configuration: its name, status, and register, login and
 * pay flags, all kept as strings, plus a list of parameter maps.
 */
package com.veldezo.shoumeng.sdk.app.model;

import java.util.List;
import java.util.Map;

public class ThirdConfigItem {
    private String platformName;
    private String status;
    private String registerFlag;
    private String loginFlag;
    private String payFlag;
    /**
     * Each map is one group of name-value strings; the list is null until setParams is called.
     */
    private List<Map<String, String>> params;

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegisterFlag() {
        return registerFlag;
    }

    public void setRegisterFlag(String registerFlag) {
        this.registerFlag = registerFlag;
    }

    public String getLoginFlag() {
        return loginFlag;
    }

    public void setLoginFlag(String loginFlag) {
        this.loginFlag = loginFlag;
    }

    public String getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(String payFlag) {
        this.payFlag = payFlag;
    }

    public List<Map<String, String>> getParams() {
        return params;
    }

    public void setParams(List<Map<String, String>> params) {
        this.params = params;
    }

    /**
     * Null fields print as null, and params prints through the List and Map toString. For example,
     * name "x" with status "1" and nothing else set gives "x status=1 register=null login=null
     * pay=null params=null".
     */
    @Override
    public String toString() {
        return platformName + " status=" + status + " register=" + registerFlag + " login=" + loginFlag
                + " pay=" + payFlag + " params=" + params;
    }
}

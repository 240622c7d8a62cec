package com.quarator.login.view;

/**
 * A country or region the phone number belongs to: its name, dialling code and the pattern its
 * mobile numbers follow.
 */
public class GJDQBean implements java.io.Serializable {
    private final String name;
    private final String areaCode;
    private final String phoneRule;

    public GJDQBean(String name, String areaCode, String phoneRule) {
        this.name = name;
        this.areaCode = areaCode;
        this.phoneRule = phoneRule;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneRule() {
        return phoneRule;
    }
}

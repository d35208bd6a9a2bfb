package com.a.a;

/**
 * Stand-in for the cross-promotion ad SDK's offer setting: a() is "0" when offers are off.
 */
public class a_2 {
    private final String enabled;

    public a_2(String enabled) {
        this.enabled = enabled;
    }

    public String a() {
        return enabled;
    }
}

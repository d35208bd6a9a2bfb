package com.a.a;

/**
 * Stand-in for the cross-promotion ad SDK's app list entry, which MainActivity only stores.
 */
public class e {
}

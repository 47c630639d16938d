/*
 * Identity helper: o returns its argument unchanged, null included.
 */
package com.common.sdk.open.utils;

public class C {

    /** Hands back the string as it is given. */
    public static String o(String s) {
        return s;
    }
}

/*
 * Holds one private static string, platformClass, set from a call to C.o when the class loads.
 */
package com.common.sdk.channel;

import com.common.sdk.open.utils.C;

public class ChannelConfig {
    private static String platformClass = C.o("");
}

// Stand-in for android-opencc (not served by any registry): the conversions ChineseConverter does.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Simplified to Traditional. */
    S2T,
    /** Traditional to Simplified. */
    T2S,
    /** Simplified to Traditional (Taiwan). */
    S2TW,
    /** Traditional (Taiwan) to Simplified. */
    TW2S,
    /** Simplified to Traditional (Hong Kong). */
    S2HK,
    /** Traditional (Hong Kong) to Simplified. */
    HK2S
}

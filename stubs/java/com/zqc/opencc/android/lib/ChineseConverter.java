// Stand-in for android-opencc (not served by any registry): converts Chinese text with opencc4j.
// opencc4j has Taiwan variants but no Hong Kong ones, so the Hong Kong conversions use standard
// OpenCC Traditional.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

public class ChineseConverter {

    public static String convert(String text, ConversionType conversionType, Context context) {
        // context is unused here, while android-opencc uses it to reach its OpenCC data files.
        if (text == null) {
            return null;
        }
        switch (conversionType) {
            case S2TW:
                return ZhTwConverterUtil.toTraditional(text);
            case TW2S:
                return ZhTwConverterUtil.toSimple(text);
            case S2T:
            case S2HK:
                return ZhConverterUtil.toTraditional(text);
            default:
                return ZhConverterUtil.toSimple(text);
        }
    }
}

// Stand-in for TinyPinyin's Chinese city dictionary (not served): accepted by Pinyin.init; the pinyin
// itself comes from pinyin4j, which needs no extra dictionary.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

public class CnCityDict {
    private static final CnCityDict INSTANCE = new CnCityDict();

    public static CnCityDict getInstance(Context context) {
        return INSTANCE;
    }
}

package kd.hrmp.hbjm.business.utils;

import kd.bos.lang.Lang;

/**
 * 多语言工具
 */
public class MuliLangUtils {
    /**
     * True when the platform knows the language, e.g. "zh_CN" or "en_US".
     */
    public static boolean isSupportLang(String lang) {
        return Lang.from(lang) != null;
    }
}

// Stand-in for the platform's LocaleString: holds a name's text per language.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class LocaleString implements ILocaleString {
    private final Map<String, String> items = new HashMap<>();

    public LocaleString(String zhCN) {
        items.put("zh_CN", zhCN);
    }

    public void setItem(String lang, String text) {
        items.put(lang, text);
    }

    @Override
    public String getItem(String lang) {
        return items.get(lang);
    }

    /**
     * Here this always gives the zh_CN text, whatever the current language; the platform's
     * LocaleString answers in the current language.
     */
    @Override
    public String getLocaleValue() {
        return items.get("zh_CN");
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}

// Stand-in for the platform's Lang: the languages a name can be held in.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US, zh_TW;

    /** The language of that name, or null when it is unknown. */
    public static Lang from(String name) {
        for (Lang lang : values()) {
            if (lang.name().equals(name)) {
                return lang;
            }
        }
        return null;
    }
}

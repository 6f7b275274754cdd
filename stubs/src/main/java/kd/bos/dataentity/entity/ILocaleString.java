// Stand-in for the platform's ILocaleString: a text held per language.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    /** The zh_CN text. */
    String getLocaleValue();

    String getItem(String lang);
}

/*
 * Wraps one language code and lists the codes the app accepts; the default langType of 0 is
 * ENGLISH.
 */
package com.nordaren.core.model;

/*
 *  语言模式
 */
public class XmLanguage {
    public static final int ENGLISH = 0;               // 英文
    public static final int CHINESE_S = 1;             // 简体中文
    public static final int SPANISH = 4;
    public static final int JAPANESE = 5;              // 日文
    public static final int FRENCH = 7;                // 法文
    public static final int GERMAN = 8;
    public static final int PORTUGAL = 9;              // 葡萄牙语
    public static final  int KOREAN= 16 ;              // 韩语
    /**
     * SupportLangType is a four-code subset, while SupportLangType2 holds all eight constants in
     * ascending code order.
     */
    public  static final  int[] SupportLangType = {ENGLISH,CHINESE_S,JAPANESE,PORTUGAL};
    public  static final  int[] SupportLangType2 = {ENGLISH,CHINESE_S,SPANISH,JAPANESE,FRENCH,GERMAN,PORTUGAL,KOREAN};

    private int langType;

    public XmLanguage() {
    }

    /**
     * Stores the code without checking it against either supported list.
     */
    public XmLanguage(int langType) {
        this.langType = langType;
    }

    public int getLangType() {
        return langType;
    }

    public void setLangType(int langType) {
        this.langType = langType;
    }
}

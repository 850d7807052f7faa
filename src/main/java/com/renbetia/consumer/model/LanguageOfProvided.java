package com.renbetia.consumer.model;

/**
 * Language the online translation offers: the translation service's language code and the name
 * shown for it.
 */
public class LanguageOfProvided {

    private String mLanguageKey; // 语言代码
    private String mLanguageName; // 语言名称

    public LanguageOfProvided() {
    }

    public String getLanguageKey() {
        return mLanguageKey;
    }

    public void setLanguageKey(String mLanguageKey) {
        this.mLanguageKey = mLanguageKey;
    }

    public String getLanguageName() {
        return mLanguageName;
    }

    public void setLanguageName(String mLanguageName) {
        this.mLanguageName = mLanguageName;
    }
}

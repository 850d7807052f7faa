/*
 * Single callback passing a chosen NBLanguage plus a boolean isFromLanguage flag.
 */
package com.renbetia.consumer.controller;

import com.renbetia.consumer.model.NBLanguage;

public interface OnSelectLanguageListener {
    public void onSelectLanguage(boolean isFromLanguage, NBLanguage language);
}

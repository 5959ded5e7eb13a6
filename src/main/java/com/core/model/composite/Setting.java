/*
 * Sound and music switches and the locale, whose id is 1-based: id 1 reads the first key.
 */
package com.core.model.composite;

public class Setting {
    private static final String[] I18N_KEYS = {"en"};

    public boolean soundOn = true;
    public boolean musicOn = true;
    public int localeId = 1;

    public void setLocaleId(int localeId) {
        this.localeId = localeId;
    }

    public String getI18nKey() {
        return I18N_KEYS[localeId - 1];
    }
}

package com.evrorex.edzter.newstoryreader

/** Language code of the story being read ("en" until a translation is chosen). */
var articleLanguageCode: String = "en"
    /**
     * Writable only inside this file, so setLanguage is the only way to change it.
     */
    private set

fun getLanguage(): String = articleLanguageCode

fun setLanguage(code: String) {
    articleLanguageCode = code
}

package com.evrorex.edzter.newstoryreader

import android.graphics.Typeface

import androidx.compose.ui.text.font.e_2
import androidx.compose.ui.text.font.i_2

import java.io.IOException

import kotlinx.coroutines.withContext
import kotlinx.coroutines.w0_2

/**
 * Fonts are cached by name for the process lifetime and entries are never removed.
 */
object FontCache {
    private val fontCache = mutableMapOf<String, i_2>() // Map to store FontFamily values

    fun findFontFamily(fontName: String): i_2 {
        return fontCache[fontName] ?: i_2.b.a() // Return the font family if found, otherwise use a default font
    }

    // Suspend function to create a FontFamily from the given Typeface on a background thread
    suspend fun createFontFamily(typeface: Typeface): i_2 {
        // The family is built off the caller's thread; a failure with IOException falls back to
        // the default family.
        return withContext(w0_2.b()) {
            try {
                e_2.a(typeface)
            } catch (e: IOException) {
                e.printStackTrace()
                i_2.b.a() // Default font family in case of error
            }
        }
    }

    // Cache the FontFamily if not already cached
    suspend fun cacheFontFamily(fontName: String, typeface: Typeface) {
        // A name is only added once; a later call with the same name and a different typeface
        // keeps the first family.
        if (fontCache[fontName] == null) {
            fontCache[fontName] = createFontFamily(typeface)
        }
    }
}

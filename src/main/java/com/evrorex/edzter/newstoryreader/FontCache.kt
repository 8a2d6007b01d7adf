package com.evrorex.edzter.newstoryreader

import android.graphics.Typeface

import androidx.compose.ui.text.font.FontFamily

import java.io.IOException

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * Fonts are cached by name for the process lifetime and entries are never removed.
 */
object FontCache {
    private val fontCache = mutableMapOf<String, FontFamily>() // Map to store FontFamily values

    fun findFontFamily(fontName: String): FontFamily {
        return fontCache[fontName] ?: FontFamily.Default // Return the font family if found, otherwise use a default font
    }

    // Suspend function to create a FontFamily from the given Typeface on a background thread
    suspend fun createFontFamily(typeface: Typeface): FontFamily {
        // The family is built off the caller's thread; a failure with IOException falls back to
        // the default family.
        return withContext(Dispatchers.IO) {
            try {
                FontFamily(typeface)
            } catch (e: IOException) {
                e.printStackTrace()
                FontFamily.Default // Default font family in case of error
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

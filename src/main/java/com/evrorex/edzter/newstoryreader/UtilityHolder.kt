package com.evrorex.edzter.newstoryreader

/**
 * Sealed, so every subtype must be declared in this module.
 */
sealed class UtilityHolder

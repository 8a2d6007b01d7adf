/*
 * Header entry for the more-stories list, carrying its label, category and magazine name and id.
 */
package com.evrorex.edzter.newstoryreader

data class MoreStoriesTitle(val title: String, val category: String, val magName: String, val magId: String) :
    UtilityHolder()

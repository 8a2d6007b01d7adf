/*
 * One related-topic entry, where isLastItem marks the final topic in its run.
 */
package com.evrorex.edzter.newstoryreader

data class StoryElementRelatedTopic(val topic: String, val isLastItem: Boolean) : UtilityHolder()

/*
 * Groups integer codes used to tell story lists apart: one set names story sources and the other
 * names item layouts.
 */
package com.evrorex.edzter.common.models;

public class StoriesUtil {

    /**
     * Source codes run from 1 to 9 with no gaps.
     */
    public static final int MAGAZINE_STORIES = 1;
    public static final int CATEGORY_STORIES = 2;
    public static final int TOPICS_STORIES = 3;
    public static final int OTHERS_STORIES = 4;
    public static final int RECENT_STORIES = 5;
    public static final int RECOMMENDED_STORIES = 6;
    public static final int LATEST_STORIES = 7;
    public static final int COVER_STORIES = 8;
    public static final int LANGUAGE_STORIES = 9;


    /**
     * Layout codes reuse the values 1 to 7 from the source set, so an int alone does not say which
     * set it belongs to; STORIES_LANGUAGES jumps to 10.
     */
    public static final int STORIES_BIG_IMAGE = 1;
    public static final int STORIES_LEFT_IMAGE = 2;
    public static final int STORIES_RIGHT_IMAGE = 3;
    public static final int STORIES_MAGAZINE = 4;
    public static final int STORIES_TOPICS = 5;
    public static final int STORIES_RIGHT_IMAGE_LAST = 6;
    public static final int STORIES_PROGRESS = 7;
    public static final int STORIES_LANGUAGES = 10;
}

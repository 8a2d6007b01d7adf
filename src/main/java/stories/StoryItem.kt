package stories

/** One decoded story document of the reader (its schema JSON). */
typealias StoryItem = textflow.StoryModel

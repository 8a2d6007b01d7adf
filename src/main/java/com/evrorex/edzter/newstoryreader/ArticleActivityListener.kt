package com.evrorex.edzter.newstoryreader

/** The featured-story card's action: open the story's magazine. */
interface ArticleActivityListener {
    fun openArticle()
}

/** The same action under the name ReadMagazineClick implements; openArticle runs it. */
interface ReadMagazineAction : ArticleActivityListener {
    fun run()

    /**
     * Implementers override run only; both names reach the same code.
     */
    override fun openArticle() = run()
}

package textflow

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Magazine meta
 */
@Serializable
@SerialName("com.dci.evrorex.newstoryreader.MagazineMeta")
data class MagazineMeta (
    val magazine: String,
    var templateName: String = "NA",
    val magazineId: String,
    val issueId: String,
    val issueName: String,
    val articleId: String,
    val start: Int,
    val end: Int,
    val appType: String,
    val logo: String
)

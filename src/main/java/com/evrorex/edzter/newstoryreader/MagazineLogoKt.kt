/*
 * Shows a magazine logo loaded through Coil, using a "_dark" variant of svg or png files when the
 * system is in dark theme. The image is padded on the start or the end side depending on the call
 * flow.
 */
package com.evrorex.edzter.newstoryreader

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest

@Composable
fun MagazineLogo(url: String, isDirectCallFlow: Boolean, condition: Boolean) {
    Box(modifier = Modifier
        .wrapContentHeight()
        .defaultMinSize(minWidth = 20.dp)
        .padding(top = 16.dp, bottom = 16.dp),
        contentAlignment = Alignment.BottomCenter) {

        // In dark theme, svg/png logos are swapped for their "_dark" variants
        val urlLower = url.lowercase()
        // The swap happens only when the URL mentions .svg or .png and dark theme is on. replace
        // changes every match, so "logo.svg" becomes "logo_dark.svg", while a URL with neither
        // extension is used unchanged.
        val logoUrl = if ((urlLower.contains(".svg") || url.lowercase().contains(".png"))
            && isSystemInDarkTheme()) {
            if (url.lowercase().contains(".svg")) {
                url.replace(".svg", "_dark.svg")
            } else if (url.lowercase().contains(".png")) {
                url.replace(".png", "_dark.png")
            } else {
                url
            }
        } else {
            url
        }
        // SvgDecoder.Factory lets SVG logos decode, and the enabled disk cache keeps a fetched
        // logo for later compositions.
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(logoUrl)
                .crossfade(true)
                .decoderFactory(SvgDecoder.Factory())
                .diskCachePolicy(CachePolicy.ENABLED)
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier
                .then(
                    if (isDirectCallFlow) {
                        // The direct-call flow insets the logo 10dp from the start edge, and any
                        // other flow insets it 12dp from the end edge. The padding comes before
                        // fillMaxSize, so the image fills what remains.
                        Modifier.padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                    } else {
                        Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
                    }
                )
                .fillMaxSize()
        )
    }
}

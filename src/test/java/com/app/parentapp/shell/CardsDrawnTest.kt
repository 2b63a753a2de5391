/*
 * Checks that Live tab cards are really drawn. One test finds a headline's semantics node, takes
 * its text colour from the text layout result, and samples every pixel of the drawn screen inside
 * the node's bounds. The other compares the centre pixel of each displayed image against the same
 * point of the picture decoded from a file.
 */
package com.app.parentapp.shell

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.bumptech.glide.integration.compose.DisplayedDrawableKey
import contentserver.ContentServerRunner
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The Live tab's cards draw their headlines and their pictures. */
@RunWith(ContentServerRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CardsDrawnTest {
    @get:Rule
    val screens = TemporaryFolder()

    /** A LongArticleCard's headline is drawn: its bounds hold pixels of the text's colour over what is behind it. */
    @Test
    fun longArticleCardHeadlineIsDrawn() {
        val shell = Shell(screens.root)
        val headline = "Rail strike called off after late talks"
        assertTrue(shell.await(15) { shell.parts().any { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == headline } == true } })
        // One more second lets drawing settle before any pixel is read.
        shell.idle(1)
        val node = shell.parts().first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == headline } == true }
        // The GetTextLayoutResult action fills the list. first throws if it added nothing.
        val layout = mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action?.invoke(it) }.first()
        val colour = layout.layoutInput.style.color.toArgb()
        val bounds = node.boundsInRoot
        // Bounds are truncated to ints: 16.5..300.2 samples x from 16 to 299.
        val pixels = (bounds.left.toInt() until bounds.right.toInt()).flatMap { x ->
            (bounds.top.toInt() until bounds.bottom.toInt()).map { y -> shell.drawn().getPixel(x, y) }
        }
        // The text colour must appear, and some other colour too, so a solid block of that colour
        // fails.
        assertTrue(colour in pixels && pixels.any { it != colour })
    }

    /** A card's image holds the stand-in's picture of its feed (Top Stories: top.png), fetched through the content setting. */
    @Test
    fun cardImageHoldsTheStandInsPicture() {
        val shell = Shell(screens.root)
        // The path is resolved from the working directory.
        val png = File("stubs/content/data/static/static.newsapp.example/images/top.png").readBytes()
        val picture = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertTrue(shell.await(15) {
            shell.parts().any { node ->
                val bitmap = (node.config.getOrNull(DisplayedDrawableKey)?.invoke() as? BitmapDrawable)?.bitmap
                // Only the centre pixels of the Glide drawable and the decoded picture are
                // compared.
                bitmap != null && bitmap.getPixel(bitmap.width / 2, bitmap.height / 2) == picture.getPixel(picture.width / 2, picture.height / 2)
            }
        })
    }
}

/*
 * Wraps a navigateUp lambda and forwards each call to it unchanged.
 */
package unnamed

class TopBarNavigateUp (
    private val navigateUp: () -> Unit
): () -> Unit {
    override fun invoke() {
        navigateUp()
    }
}

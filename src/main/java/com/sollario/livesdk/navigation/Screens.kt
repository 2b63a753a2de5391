/*
 * A closed set of navigation destinations, each a singleton holding a route string and a label.
 * Every label here is an empty string, so only the route tells the destinations apart. Because the
 * class is sealed, a `when` over Screens can list every destination without an else branch.
 */
package com.sollario.livesdk.navigation

/**
 * Both values are fixed per object when it is created and are read through public properties.
 */
public sealed class Screens(
    public val route: String,
    public val lable: String) {
    public object Webview : Screens("webview", "")
    public object FeedScreen : Screens("feed_screen", "")
    public object WebviewTab : Screens("webviewtab", "")
    public object LiveTab : Screens("live_tab", "")
    public object ArticleScreen : Screens("article_screen", "")
    public object GalleryScreen : Screens("gallery_screen", "")
    public object PodcastViewer : Screens("podcast_viewer", "")
    public object TopicSelectorScreen : Screens("topic_selector_screen", "")
    public object WebviewLoader : Screens("webview_loader", "")
    public object CommentingScreen : Screens("commenting_screen", "")
    public object DataCaptureScreen : Screens("date_capture_screen", "")
    public object CustomTabScreen : Screens("custom_tab_screen", "")
    public object PuzzleViewer : Screens("puzzle_viewer", "")

}

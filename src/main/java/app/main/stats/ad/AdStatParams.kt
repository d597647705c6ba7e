package app.main.stats.ad

/**
 * Source and ad id reported for the game centre's reward ads.
 */
object AdStatParams {
    val adPlatform: String = "leto"
    val adScene: String = "game_center"
}

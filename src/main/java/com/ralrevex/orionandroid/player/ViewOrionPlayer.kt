package com.ralrevex.orionandroid.player

/**
 * A player that draws on the view it was built with (the DRM player or the ExoPlayer one);
 * ProxyPlayer forwards to one of them.
 */
interface ViewOrionPlayer : OrionPlayer

/*
 * Base observer that registers itself with the given PlayerStateObservable as it is built and
 * turns the untyped Observable callback into a typed update.
 */
package com.ralrevex.orionandroid.ui.playernew.observer

import java.util.Observable
import java.util.Observer

abstract class PlayerStateObserver(observable: PlayerStateObservable) : Observer {

    init {
        observable.addObserver(this)
    }

    abstract fun update(observable: PlayerStateObservable)

    final override fun update(o: Observable, arg: Any) {
        // The cast holds because PlayerStateObservable always sends itself as the argument.
        update(arg as PlayerStateObservable)
    }

}

/*
 * Stand-in for the swipe library's SimpleSwipeListener (com.daimajia.swipe), which no registry
 * serves: told when a SwipeLayout has swiped open or closed; override what is needed.
 */
package com.daimajia.swipe;

public class SimpleSwipeListener {

    public void onOpen(SwipeLayout layout) {
    }

    public void onClose(SwipeLayout layout) {
    }
}

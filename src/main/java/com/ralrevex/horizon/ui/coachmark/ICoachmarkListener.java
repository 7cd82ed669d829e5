package com.ralrevex.horizon.ui.coachmark;

/**
 * Told when a coachmark of a type comes on the screen and when it leaves it.
 */
public interface ICoachmarkListener {

    void onCoachmarkShowed(CoachmarkType type);

    void onCoachmarkHided(CoachmarkType type);
}

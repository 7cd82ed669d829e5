package com.ralrevex.horizon.ui.landing.lines;

import java.util.List;

/**
 * Shows lines, one under the other, in a list.
 */
public interface ILineManager {

    /**
     * Replaces the line equal to this one, or adds it in its place on screen.
     */
    void updateLine(AbstractLine line);

    /**
     * Shows these lines, in this order, in place of those shown.
     */
    void updateLines(List<AbstractLine> lines);

    void clearLanes();
}

package com.ralrevex.m4w.ui.navigation.command;

import ru.terrakok.cicerone.commands.Command;

/**
 * Goes back until the back stack holds the given number of entries.
 */
public class BackToLevel implements Command {

    private final int level;

    public BackToLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}

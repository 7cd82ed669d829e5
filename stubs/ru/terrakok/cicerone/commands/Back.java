/*
 * Stand-in for Cicerone's Back command (ru.terrakok.cicerone.commands), which no registry
 * serves: goes back one screen, or leaves when there is none.
 */
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}

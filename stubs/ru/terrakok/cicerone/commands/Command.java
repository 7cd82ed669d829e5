/*
 * Stand-in for Cicerone's navigation command type (ru.terrakok.cicerone.commands), which no
 * registry serves: a command that a router hands to the current navigator.
 */
package ru.terrakok.cicerone.commands;

public interface Command {
}

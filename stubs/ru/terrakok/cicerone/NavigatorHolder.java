/*
 * Stand-in for Cicerone's NavigatorHolder (ru.terrakok.cicerone), which no registry serves: sets
 * and removes the navigator that receives the router's commands.
 */
package ru.terrakok.cicerone;

public interface NavigatorHolder {

    void setNavigator(Navigator navigator);

    void removeNavigator();
}

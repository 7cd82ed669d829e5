/*
 * Stand-in for Cicerone's entry point (ru.terrakok.cicerone), which no registry serves: joins a
 * router to the holder through which a screen sets its navigator.
 */
package ru.terrakok.cicerone;

public class Cicerone<T extends Router> {

    private final T router;
    private final NavigatorHolder navigatorHolder;

    private Cicerone(final T router) {
        this.router = router;
        this.navigatorHolder = new NavigatorHolder() {
            @Override
            public void setNavigator(Navigator navigator) {
                router.setNavigator(navigator);
            }

            @Override
            public void removeNavigator() {
                router.setNavigator(null);
            }
        };
    }

    public static <T extends Router> Cicerone<T> create(T router) {
        return new Cicerone<>(router);
    }

    public T getRouter() {
        return router;
    }

    public NavigatorHolder getNavigatorHolder() {
        return navigatorHolder;
    }
}

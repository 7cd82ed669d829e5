package com.ixnotec.dragon.toolkit.util.common;

/**
 * Names of classes as the toolkit's log lines show them.
 */
public final class ClassNames {
    private ClassNames() {
    }

    /**
     * The binary name without its package, so an anonymous class keeps its outer class's name, as
     * in "QueuedSource$1".
     */
    public static String nameOf(Class<?> type) {
        String name = type.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}

/*
 * Holds one global, mutable username string, initially empty.
 */
package com.ralrevex.m4w.ui;

public class Static {
    public static String username = "";
}

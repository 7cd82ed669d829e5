package com.ralrevex.orionandroid.model.cq;

/**
 * Something named in CQ: a plain name, and the key of a string resource that may translate it.
 */
public interface Name {
    String getName();

    String getNameKey();
}

package com.ralrevex.orionandroid.model.cq;

import java.util.List;

/**
 * Something a link can lead to: its deep link and the web links that stand for it.
 */
public interface DeepLink {
    String getDeepLink();

    List<String> getUniversalLinks();
}

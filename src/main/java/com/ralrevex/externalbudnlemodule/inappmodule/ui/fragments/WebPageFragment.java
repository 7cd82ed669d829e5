package com.ralrevex.externalbudnlemodule.inappmodule.ui.fragments;

public interface WebPageFragment {

    void loadPage(String url);

    void loadPage();

    void checkInternetConnection();

    boolean onBackPressed();
}

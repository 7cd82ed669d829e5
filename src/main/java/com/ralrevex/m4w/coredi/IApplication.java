package com.ralrevex.m4w.coredi;

import android.content.Context;

/**
 * The host application as the m4w module sees it: its lifecycle, its services and its context.
 */
public interface IApplication {

    Context getApplicationContext();

    Object getSystemService(String name);

    void onCreate();

    void onTerminate();
}

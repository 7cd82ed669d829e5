/*
 * Navigation callbacks for opening login, with or without extras, and for changing country.
 */
package com.ralrevex.externalbudnlemodule.inappmodule.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

public interface INavigator {

    void goToLogin();

    void goToLogin(@NonNull Bundle extras);

    void onChangeCountry();
}

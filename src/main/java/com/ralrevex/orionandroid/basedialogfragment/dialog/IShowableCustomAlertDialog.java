/*
 * Adds a showDialog call to the custom alert dialog contract.
 */
package com.ralrevex.orionandroid.basedialogfragment.dialog;

public interface IShowableCustomAlertDialog extends ICustomAlertDialog {

  void showDialog();
}

/*
 * Declares an empty class with no fields, methods or state.
 */
package com.ralrevex.horizon.ui.titlecard.episodepicker;

public class ProvidersPickerPopup {

}

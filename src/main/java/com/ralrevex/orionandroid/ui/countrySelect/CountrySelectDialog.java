/*
 * Fills a RecyclerView with a CountryAdapter built from two parallel resource arrays, and receives
 * the adapter's choices through CountrySelectListener. selectedCountry is the state shared between
 * those callbacks and the OK button. OK creates a CountrySelectController with the chosen code and
 * the dialog's arguments. From then on, onResume, onDestroyView and onDetach forward to it.
 * Closing always ends in closeFragment.
 */
package com.ralrevex.orionandroid.ui.countrySelect;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.BaseDialogFragment;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset;
import com.ralrevex.orionandroid.componentprovider.exception.IErrorCallHandler;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.utils.ResourceHelper;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Lists the countries of ResourceHelper with the current one checked ("CHOSEN_COUNTRY", else the
 * configured country). OK hands the chosen country to a CountrySelectController, which switches
 * the app to it and closes this dialog through closeFragment; cancel just closes it.
 */
public class CountrySelectDialog extends BaseDialogFragment implements CountrySelectListener, CloseFragmentListener {

    /**
     * KoinJavaComponent.inject returns a Lazy, so each dependency is resolved only when first
     * used. The Lazy itself, not its value, is handed to the controller.
     */
    private final Lazy<IBulkListingManager> bulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);
    private final Lazy<IDBFactoryReset> dbFactoryReset = KoinJavaComponent.inject(IDBFactoryReset.class);
    private final Lazy<IErrorCallHandler> errorCallHandler = KoinJavaComponent.inject(IErrorCallHandler.class);

    /**
     * The code the list starts checked on. It is also passed as the old code to onCountryChanged.
     */
    private String initialCode;
    private Country selectedCountry;
    /**
     * Stays null until OK is pressed with a selection; every lifecycle forward checks for null
     * first.
     */
    private ISelectedCountryControl controller;

    public static CountrySelectDialog newInstance(Bundle args) {
        final CountrySelectDialog dialog = new CountrySelectDialog();
        // A null Bundle is replaced so onDialogCreated can read arguments without a null check; on
        // an empty Bundle, getString gives null and getBoolean its default.
        dialog.setArguments(args == null ? new Bundle() : args);
        return dialog;
    }

    /**
     * Each "code,language,name" row of the country data gives the code; the name shown is the
     * entry at the same index of the names.
     */
    static Country[] getCountries(String[] data, String[] names) {
        // names must have at least as many entries as data, or names[i] throws. A row "AB,cd,Name"
        // gives code "AB". A row without a comma gives the whole row as the code.
        final Country[] countries = new Country[data.length];
        for (int i = 0; i < data.length; i++) {
            countries[i] = new Country(names[i], data[i].split(",")[0]);
        }
        return countries;
    }

    @Override
    public int getStyleId() {
        return R.style.BaseDialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_country_select;
    }

    @Override
    protected void onDialogCreated(View view) {
        super.onDialogCreated(view);
        final Bundle args = getArguments();
        final String chosen = args.getString("CHOSEN_COUNTRY");
        final String configured = HorizonConfig.getInstance().getCountryCode();
        // Precedence is the "CHOSEN_COUNTRY" argument, then the configured code, then "". That way
        // the adapter and onCountryChanged never get a null code.
        initialCode = chosen != null ? chosen : configured != null ? configured : "";
        // The flag defaults to true when absent, so the dim is cleared unless a caller passes
        // false. The window is checked because it may be null.
        if (args.getBoolean("IS_CLEAR_DIM_BEHIND_FLAG", true) && mDialogWindow != null) {
            mDialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        final RecyclerView list = view.findViewById(R.id.country_list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(new CountryAdapter(mContext, initialCode, this, getCountries(
                ResourceHelper.getCountriesData(mContext), ResourceHelper.getCountriesName(mContext))));

        setNegativeButton(getString(R.string.BUTTON_CANCEL), v -> closeFragment(true));
        setPositiveButton(getString(R.string.BUTTON_OK), v -> {
            // OK with nothing selected behaves like cancel.
            if (selectedCountry == null) {
                closeFragment(true);
                return;
            }
            // Each OK press with a selection builds a new controller and replaces any earlier one.
            // This dialog is passed in two parameter places, as it implements both listener
            // interfaces.
            controller = new CountrySelectController(getActivity(), view, this, bulkListingManager,
                    dbFactoryReset, errorCallHandler, selectedCountry.code, args, this);
            controller.onCountryChanged(initialCode, selectedCountry.code);
        });
    }

    @Override
    public void selectedCountry(Country country) {
        selectedCountry = country;
    }

    @Override
    public void initialCountry(Country country) {
        // A country the user picked is kept whether this report comes before or after the pick. If
        // it comes before, selectedCountry overwrites it; if after, the null check skips it.
        if (selectedCountry == null) {
            selectedCountry = country;
        }
    }

    @Override
    public void closeFragment(boolean isCanceled) {
        // A close that arrives once the dialog is no longer added does nothing.
        // dismissAllowingStateLoss still closes it after the instance state has been saved.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onUpdateCheckResumed();
        }
    }

    @Override
    public void onDestroyView() {
        // The controller lets go of the view before super tears it down.
        if (controller != null) {
            controller.onViewDetached();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (controller != null) {
            controller.onActivityDetached();
        }
        super.onDetach();
    }
}

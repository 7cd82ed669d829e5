package com.ralrevex.orionandroid.ui.settings.dev;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

/**
 * The developers' settings page that the settings list opens for DEV_SETTINGS (a universal build's
 * item; CommonSettingsFragment finds it by name): it shows the player that PlayerSelector picks for
 * the country.
 */
public class DevSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 32, 32, 32);
        view.setText(getString(R.string.DEV_SETTINGS) + "\nPlayer: "
                + new PlayerSelector(HorizonConfig.getInstance().getCountryCode()).select());
        return view;
    }
}

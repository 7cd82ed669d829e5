package com.ralrevex.orionandroid.ui.startup;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.activity.BaseActivity;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;
import com.ralrevex.orionandroid.ui.base.interfaces.ILoginRelatedBehaviour;
import com.ralrevex.orionandroid.ui.settings.LoginRelatedBehaviourHolder;

import java.lang.ref.WeakReference;

/**
 * The login screen that LaunchActivity forwards to, with the launch extras (NEW_INSTALLATION,
 * APP_UPDATED, deep links). It hosts the login page in frame_content: the tablet page on large
 * screens, else the phone page. The pages find this activity as their ILoginRelatedBehaviour; a
 * finished login opens the main screen with the same extras and data.
 */
public class SignInActivity extends BaseActivity implements ILoginRelatedBehaviour {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // A recreated activity gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            showLoginPage();
        }
    }

    private void showLoginPage() {
        final Fragment page;
        if (HorizonConfig.getInstance().isLarge()) {
            page = LoginTabletFragment.newInstance(getIntent().getExtras());
        } else {
            page = LoginFragment.newInstance(LoginFragmentParams.builder()
                    .setLayoutId(HorizonConfig.getInstance().isUseSso() ? R.layout.fragment_login_sso : R.layout.fragment_login)
                    .setLoginRelatedBehaviour(new LoginRelatedBehaviourHolder(new WeakReference<>(this)))
                    .build());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, page).commit();
    }

    @Override
    public void loadMainMenu() {
        final Intent intent = new Intent(this, HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class);
        final Intent launchIntent = getIntent();
        if (launchIntent.getExtras() != null) {
            intent.putExtras(launchIntent.getExtras());
        }
        intent.setData(launchIntent.getData());
        startActivity(intent);
        finish();
    }

    /**
     * The login page belongs to the country: it is built again for the new one.
     */
    @Override
    public void onChangeCountry() {
        showLoginPage();
    }

    @Override
    public void showOnboardHelp() {
        loadMainMenu();
    }
}

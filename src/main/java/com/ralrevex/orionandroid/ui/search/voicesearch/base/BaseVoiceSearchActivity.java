/*
 * Base activity that ties a voice search screen to its presenter. Subclasses create the presenter,
 * and this class attaches the view during creation and detaches it on destruction.
 */
package com.ralrevex.orionandroid.ui.search.voicesearch.base;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.ui.arch.mvp.BaseContract;

public abstract class BaseVoiceSearchActivity extends AppCompatActivity implements BaseContract.View {
    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        if (!UiUtil.hasO()) {
            HorizonConfig.getInstance().setupOrientation(this);
        }
        // The presenter is created before super.onCreate and attached after it, so a subclass
        // presenter exists before the view attaches.
        createPresenter();
        super.onCreate(savedInstanceState);
        attachToPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachFromPresenter();
    }

    @Override
    public void onPostCreate(@Nullable final Bundle savedInstanceState, @Nullable final PersistableBundle persistentState) {
        attachToPresenter();
        super.onPostCreate(savedInstanceState, persistentState);
    }

    public abstract void createPresenter();
}

package com.ralrevex.orionandroid

import android.app.Activity
import android.os.Bundle
import by.istin.android.xcore.XCoreHelper
import com.ralrevex.horizon.ui.coachmark.ICoachmarkManager
import com.ralrevex.m4w.coredi.IApplication
import com.ralrevex.m4w.coredi.di.M4WComponentProvider
import com.ralrevex.m4w.coredi.di.M4WComponentProviderHolder
import com.ralrevex.orionandroid.boxes.BoxProvider
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider
import com.ralrevex.orionandroid.componentprovider.drm.DrmHelper
import com.ralrevex.orionandroid.componentprovider.drm.IDrmHelper
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor
import com.ralrevex.orionandroid.componentprovider.editmodel.ModelEditor
import com.ralrevex.orionandroid.componentprovider.rent.IRentHolder
import com.ralrevex.orionandroid.componentprovider.rent.RentHolder
import com.ralrevex.orionandroid.componentprovider.resourceprovider.AppIconProvider
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IAppIconProvider
import com.ralrevex.orionandroid.di.DaggerApplicationComponent
import com.ralrevex.orionandroid.di.koin.appKoinModules
import com.ralrevex.orionandroid.di.m4w.DaggerM4WComponentComponent
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.network.login.ICredentialManager
import com.ralrevex.orionandroid.tracking.HorizonDataProxy
import com.ralrevex.orionandroid.tracking.ILgiTracker
import com.ralrevex.orionandroid.tracking.ITrackerHelper
import com.ralrevex.orionandroid.tracking.TrackingViewModelFactory
import com.ralrevex.orionandroid.tracking.viewmodel.ITrackingViewModelFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * The application: before the first screen it sets the context that the app's classes read, the
 * build's HorizonConfig and settings, the Dagger graphs (DIApplication's, M4W's and its own) and
 * the Koin graph, the xcore processors, the coachmark manager and the activity listeners; it keeps
 * the activities that are alive.
 */
class CustomApplication : DIApplication(), IApplication, ICoachmarkPermission, M4WComponentProviderHolder {

    private val aliveActivities = mutableListOf<Activity>()

    /** The application-scoped M4W graph; the m4w screens reach it through findDependencies. */
    override val m4WComponentProvider: M4WComponentProvider by lazy {
        DaggerM4WComponentComponent.builder().app(this).build()
    }

    override fun onCreate() {
        registerAppContext(this)
        // the mqtt manager that DIApplication creates watches the boxes from the start
        XCoreHelper.get().registerAppService(IBoxProvider.APP_SERVICE_KEY, BoxProvider(this))
        super.onCreate()
        startKoin {
            androidContext(this@CustomApplication)
            modules(appKoinModules + module { single<IOboMqttManager> { oboMqttManager } })
        }
        DaggerApplicationComponent.builder().m4WComponentProvider(m4WComponentProvider).build().inject(this)
        registerAppServices(this)
        registerXCoreProcessors(XCoreHelper.get().getContentProvider())
        registerXCoreDataSources()
        XCoreHelper.get().registerAppService(ICoachmarkManager.APP_SERVICE_KEY, ICoachmarkManager.Impl.newInstance(this))
        XCoreHelper.get().registerAppService(IRentHolder.APP_SERVICE_KEY, RentHolder())
        XCoreHelper.get().registerAppService(IAppIconProvider.APP_SERVICE_KEY, AppIconProvider())
        XCoreHelper.get().registerAppService(ILgiTracker.APP_SERVICE_KEY, ILgiTracker.Impl.newInstance(HorizonDataProxy()))
        // the Adobe SDK behind OmnitureTracker collects lifecycle data with the app's context
        com.adobe.mobile.Config.setContext(this)
        XCoreHelper.get().registerAppService(ITrackingViewModelFactory.Impl.APP_SERVICE_KEY, TrackingViewModelFactory())
        XCoreHelper.get().registerAppService(ITrackerHelper.APP_SERVICE_KEY, ITrackerHelper.Impl.newInstance())
        XCoreHelper.get().registerAppService(IDrmHelper.APP_SERVICE_KEY, DrmHelper())
        XCoreHelper.get().registerAppService(IModelEditor.APP_SERVICE_KEY, ModelEditor())

        registerActivityLifecycleCallbacks(object : ActivityStateListener() {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                activity?.let { aliveActivities.add(it) }
            }

            override fun onActivityDestroyed(activity: Activity?) {
                aliveActivities.remove(activity)
            }
        })
        registerActivityLifecycleCallbacks(ActivityForegroundListener(oboMqttManager))
        registerActivityLifecycleCallbacks(ActivityForegroundSessionUpdateListener())
    }

    /** The activities created and not yet destroyed, oldest first. */
    fun getAliveActivities(): List<Activity> = ArrayList(aliveActivities)

    /** Coachmarks of user type 0 are for signed-in users, of type 1 for anonymous ones. */
    override fun getCoachmarkUserType(): Int = if (ICredentialManager.Impl.get().credentials.isAnon) 1 else 0

    override fun isLarge(): Boolean = HorizonConfig.getInstance().isLarge
}

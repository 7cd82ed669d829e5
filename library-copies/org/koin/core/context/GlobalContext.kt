package org.koin.core.context

import org.koin.core.KoinApplication
import org.koin.core.module.Module

/**
 * Load a list of [Module]
 * @param modules - modules list
 */
fun loadKoinModules(vararg modules: Module){
    GlobalContext.get().modules(*modules)
}

/**
 * Create new Koin instance - initialize it and start it immediately
 * function to call to build a Koin instance and play with it
 * @param appDeclaration - koin will run this code
 * @return the started KoinApplication
 */
fun startKoin(appDeclaration : KoinApplication.() -> Unit): KoinApplication {
    // The application is registered globally before appDeclaration runs, and eager instances are
    // created only after every declared module is loaded.
    return KoinApplication.create().apply { GlobalContext.start(this) }
        .apply(appDeclaration)
        .apply { createEagerInstances() }
}

/**
 * Stop Koin from the global context
 */
fun stopKoin(){
    GlobalContext.stop()
}

/**
 * Both overloads act on the instance started by startKoin.
 */
fun unloadKoinModules(modules: List<Module>){
    GlobalContext.get().unloadModules(modules)
}

fun unloadKoinModules(vararg modules: Module){
    GlobalContext.get().unloadModules(*modules)
}

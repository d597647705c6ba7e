// Stand-in for Koin 2.0: the started application and its modules.
package org.koin.core.context

import org.koin.core.module.Module
import org.koin.core.scope.Scope

class KoinApplication {
    val modules = ArrayList<Module>()
    val rootScope = Scope()

    fun modules(modules: List<Module>): KoinApplication {
        this.modules.addAll(modules)
        return this
    }
}

object GlobalContext {
    private var app: KoinApplication? = null

    fun get(): KoinApplication = app ?: throw IllegalStateException("KoinApplication has not been started")

    /**
     * A second start silently replaces the first here; Koin throws KoinAppAlreadyStartedException.
     */
    fun start(koinApplication: KoinApplication) {
        app = koinApplication
    }
}

fun startKoin(appDeclaration: KoinApplication.() -> Unit): KoinApplication =
    KoinApplication().apply(appDeclaration).also { GlobalContext.start(it) }

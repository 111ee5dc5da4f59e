package net.torvomex.app.ui.di

import net.torvomex.app.ui.main.MainActivity
import net.torvomex.app.ui.main.MainContract
import org.koin.core.module.Module

/**
 * The main screen. Its presenter lives in MainActivity's retained scope, so one presenter serves
 * the activity across configuration changes; MainPresenterDefinition builds it.
 */
fun mainModuleDeclaration(module: Module) {
    val definition = MainPresenterDefinition()
    module.scope<MainActivity> {
        scoped<MainContract.Presenter> { parameters ->
            definition(this, parameters) as MainContract.Presenter
        }
    }
}

package net.torvomex.app.ui.di

import net.torvomex.app.ui.feedback.FeedbackContract
import net.torvomex.app.ui.feedback.FeedbackFragment
import net.torvomex.app.ui.feedback.FeedbackPresenter
import net.torvomex.repository.repositories.FeedbackRepository
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.withOptions

/**
 * The feedback screen; its presenter lives in the fragment's scope, like the other screens'.
 */
fun feedbackModuleDeclaration(module: Module) {
    module.factory { FeedbackFragment() }
    module.scope<FeedbackFragment> {
        scoped {
            FeedbackPresenter(get<FeedbackRepository>())
        } withOptions {
            bind<FeedbackContract.Presenter>()
        }
    }
}

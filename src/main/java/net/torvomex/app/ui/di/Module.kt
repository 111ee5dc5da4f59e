/*
 * Declares the Koin modules for the app's presentation layer and hands them out as one list.
 * Several modules hand their bodies to declaration functions that take the module, while the rest
 * define screens inline: a factory for each fragment, plus a presenter scoped to that fragment and
 * also bound to its contract interface. Billing wires a view model to a single billing client,
 * chosen by checking the Huawei config. Every type resolved with get must be supplied by these or
 * other loaded modules, or resolution fails when it is first requested.
 */
package net.torvomex.app.ui.di

import android.content.Context
import net.torvomex.app.domain.useCase.BillingUseCase
import net.torvomex.app.ui.billing.BillingFragment
import net.torvomex.app.ui.billing.BillingViewModel
import net.torvomex.app.ui.billing.client.TorvomexBillingClient
import net.torvomex.app.ui.billing.client.HuaweiBillingClient
import net.torvomex.app.ui.billing.client.IBillingClient
import net.torvomex.app.ui.billing.config.TorvomexBillingConfig
import net.torvomex.app.ui.billing.config.HuaweiBillingConfig
import net.torvomex.app.ui.favorite.FavoriteContract
import net.torvomex.app.ui.favorite.FavoriteFragment
import net.torvomex.app.ui.favorite.FavoritePresenter
import net.torvomex.app.ui.new_playlist.NewPlayListContract
import net.torvomex.app.ui.new_playlist.NewPlayListDialogFragment
import net.torvomex.app.ui.new_playlist.NewPlayListPresenter
import net.torvomex.app.ui.playlist.PlayListContract
import net.torvomex.app.ui.playlist.PlayListFragment
import net.torvomex.app.ui.playlist.PlayListPresenter
import net.torvomex.app.ui.playlists.PlayListsDialogContract
import net.torvomex.app.ui.playlists.PlayListsDialogFragment
import net.torvomex.app.ui.playlists.PlayListsDialogPresenter
import net.torvomex.app.ui.specify_playlist.SpecifyPlayListContract
import net.torvomex.app.ui.specify_playlist.SpecifyPlayListFragment
import net.torvomex.app.ui.specify_playlist.SpecifyPlayListPresenter
import net.torvomex.repository.repositories.FavoriteRepository
import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.repository.repositories.SpecifyPlayListRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.createdAtStart
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.module

/**
 * Each delegating module passes its own Module receiver, so the declaration function adds its
 * definitions directly into this module.
 */
private val workerModule: Module = module {
    workerModuleDeclaration(this)
}

private val mainModule = module { mainModuleDeclaration(this) }

private val listPostsModule = module {
    listPostsModuleDeclaration(this)
}

private val playListModule = module {

    // factory gives a new fragment on every request, while the scope block below ties one
    // presenter to each fragment's scope, so the presenter lives and ends with that fragment
    // instance.
    factory { PlayListFragment() }
    scope<PlayListFragment> {
        scoped {
            PlayListPresenter(get<PlayListRepository>())
        } withOptions {
            // bind registers the same scoped instance under the contract type, so a request for
            // PlayListContract.Presenter gets this presenter instead of a second one.
            bind<PlayListContract.Presenter>()
        }
    }

    factory { NewPlayListDialogFragment() }
    scope<NewPlayListDialogFragment> {
        scoped {
            NewPlayListPresenter()
        } withOptions {
            bind<NewPlayListContract.Presenter>()
        }
    }

    factory { PlayListsDialogFragment() }
    scope<PlayListsDialogFragment> {
        scoped {
            PlayListsDialogPresenter()
        } withOptions {
            bind<PlayListsDialogContract.Presenter>()
        }
    }
}

private val searchModule = module {
    searchModuleDeclaration(this)
}

private val favoriteModule = module {

    factory { FavoriteFragment() }
    scope<FavoriteFragment> {
        scoped {
            FavoritePresenter(get<FavoriteRepository>())
        } withOptions {
            bind<FavoriteContract.Presenter>()
        }
    }
}

private val feedbackModule = module {
    feedbackModuleDeclaration(this)
}

private val listTaxonomiesModule = module {
    listTaxonomiesModuleDeclaration(this)
}

private val speakerProfileModule = module {
    speakerProfileModuleDeclaration(this)
}

private val customContentModule = module {
    customContentModuleDeclaration(this)
}

private val billingModule = module {
    factory { BillingFragment() }

    // Every BillingViewModel shares the one IBillingClient single declared below, and Koin keeps
    // the instance on the Android ViewModel lifecycle.
    viewModel {
        val billingClient = get<IBillingClient>()
        val billingUseCase = get<BillingUseCase>()
        BillingViewModel(
            billingClient = billingClient,
            useCase = billingUseCase
        )
    }

    // createdAtStart makes Koin build this config eagerly when it starts, so get<Context>() must
    // already resolve at that point.
    single {
        HuaweiBillingConfig(get<Context>())
    } withOptions {
        createdAtStart()
    }

    single {
        TorvomexBillingConfig()
    }

    // Huawei billing is used only where the Huawei config reports it as available
    single<IBillingClient> {
        // The branch runs only once, on first resolution of the single, so the chosen client stays
        // fixed for the life of the Koin container even if availability later changes.
        val config = get<HuaweiBillingConfig>()
        if (config.isAvailable()) {
            HuaweiBillingClient(androidApplication())
        } else {
            TorvomexBillingClient()
        }
    }
}

private val specPlayListModule = module {
    factory { SpecifyPlayListFragment() }
    scope<SpecifyPlayListFragment> {
        scoped {
            // Arguments are positional: the specify-playlist repository first, then the post
            // repository.
            SpecifyPlayListPresenter(
                get<SpecifyPlayListRepository>(),
                get<PostRepository>()
            )
        } withOptions {
            bind<SpecifyPlayListContract.Presenter>()
        }
    }
}

private val splashModule = module {
    splashModuleDeclaration(this)
}

private val authModule = module {
    authModuleDeclaration(this)
}

private val postModule = module {
    postModuleDeclaration(this)
}

private val forgotPasswordModule = module {
    forgotPasswordModuleDeclaration(this)
}

/**
 * Builds a new list on each call holding these module values; getAuthModule and getPostModule
 * return the same authModule and postModule objects that appear in it.
 */
fun getPresentationModule() = listOf(
    billingModule,
    workerModule,
    splashModule,
    mainModule,
    authModule,
    listPostsModule,
    playListModule,
    searchModule,
    favoriteModule,
    feedbackModule,
    listTaxonomiesModule,
    speakerProfileModule,
    customContentModule,
    specPlayListModule,
    postModule,
    forgotPasswordModule,
)

fun getAuthModule() = authModule

fun getPostModule() = postModule

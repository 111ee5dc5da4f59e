// Registers the definitions the same way Koin's inlined singleOf does, which relies on its published internal API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package net.torvomex.repository.di

import net.torvomex.repository.repositories.AuthorizationRepository
import net.torvomex.repository.repositories.FavoriteRepository
import net.torvomex.repository.repositories.FcmRepository
import net.torvomex.repository.repositories.FeedbackRepository
import net.torvomex.repository.repositories.ForgotPasswordRepository
import net.torvomex.repository.repositories.ListPostsRepository
import net.torvomex.repository.repositories.MenuRepository
import net.torvomex.repository.repositories.PlayListRepository
import net.torvomex.repository.repositories.PostRepository
import net.torvomex.repository.repositories.SearchRepository
import net.torvomex.repository.repositories.SpecifyPlayListRepository
import net.torvomex.repository.repositories.TaxonomyRepository
import net.torvomex.repository.repositories.billing.BillingRepository
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

/**
 * Adds thirteen repository singletons to whatever Koin module it is invoked with. Each one is
 * built by its own factory object, and every block below repeats one fixed shape.
 */
internal object RepositoryModule : Function1<Module, Unit> {
    /**
     * Each block runs three steps in order. It wraps a BeanDefinition in a SingleInstanceFactory,
     * then indexes that factory under its primary type. It queues the factory for eager creation
     * only when the module asks for it.
     */
    override fun invoke(module: Module) {
        // The root scope qualifier, null qualifier and empty secondary type list mean
        // BillingRepository resolves only by its exact class in the root scope, not by an
        // interface or a name. SingleInstanceFactory calls the factory on the first request and
        // returns that same instance after that.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                BillingRepository::class, null, (BillingRepositoryFactory as Function2<Scope, ParametersHolder, BillingRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            // _createdAtStart is the module's own flag. When it is true, the factory joins the
            // eager set, so Koin builds the instance at start instead of on the first get.
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // The cast to a Function2 with a concrete return type is unchecked because of erasure. If
        // AuthorizationRepositoryFactory returned some other type, nothing would fail here; the
        // ClassCastException would appear wherever the instance is used.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                AuthorizationRepository::class, null, (AuthorizationRepositoryFactory as Function2<Scope, ParametersHolder, AuthorizationRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                FeedbackRepository::class, null, (FeedbackRepositoryFactory as Function2<Scope, ParametersHolder, FeedbackRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // FavoriteRepository needs no other repository, while PostRepositoryFactory asks for it.
        // Those lookups happen inside the factories when they are invoked, so the order of the
        // blocks here does not have to follow the dependency chain.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                FavoriteRepository::class, null, (FavoriteRepositoryFactory as Function2<Scope, ParametersHolder, FavoriteRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // PostRepositoryFactory pulls the FavoriteRepository singleton above.
        // PlayListRepositoryFactory in turn resolves this PostRepository, so every
        // PlayListRepository shares the one PostRepository instance made here.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                PostRepository::class, null, (PostRepositoryFactory as Function2<Scope, ParametersHolder, PostRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // From here on the blocks differ only in the class and factory passed in. Keep each pair
        // matched, because the class given is the key callers look up.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                ListPostsRepository::class, null, (ListPostsRepositoryFactory as Function2<Scope, ParametersHolder, ListPostsRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                TaxonomyRepository::class, null, (TaxonomyRepositoryFactory as Function2<Scope, ParametersHolder, TaxonomyRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // SpecifyPlayListRepository is registered separately from PlayListRepository below. Each
        // class gets its own singleton, and neither resolves through the other's key.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                SpecifyPlayListRepository::class, null, (SpecifyPlayListRepositoryFactory as Function2<Scope, ParametersHolder, SpecifyPlayListRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // PlayListRepository sits at the end of the shown chain. Creating it first forces
        // PostRepository and then FavoriteRepository to be built if they do not exist yet.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                PlayListRepository::class, null, (PlayListRepositoryFactory as Function2<Scope, ParametersHolder, PlayListRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                SearchRepository::class, null, (SearchRepositoryFactory as Function2<Scope, ParametersHolder, SearchRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // As with every block, only the exact class FcmRepository is indexed. A request for any
        // supertype of it would find no definition in this module.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                FcmRepository::class, null, (FcmRepositoryFactory as Function2<Scope, ParametersHolder, FcmRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                MenuRepository::class, null, (MenuRepositoryFactory as Function2<Scope, ParametersHolder, MenuRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
        // ForgotPasswordRepository is the last definition. A new repository needs a matching block
        // like this one, because nothing else in this module registers it.
        SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier,
                ForgotPasswordRepository::class, null, (ForgotPasswordRepositoryFactory as Function2<Scope, ParametersHolder, ForgotPasswordRepository>),
                Kind.Singleton, emptyList())).also { factory ->
            module.indexPrimaryType(factory)
            // When the module flag is false, this definition stays lazy and is built on its first
            // request.
            if (module._createdAtStart) {
                module.prepareForCreationAtStart(factory)
            }
        }
    }
}

/*
 * Dagger members injector that sets InitialLegalActivity.prefManager. injectMembers asks the
 * provider for a value on every call and hands it to the static injectPrefManager. That method
 * writes the field directly, so the field must stay non-private and in this package.
 */
package at.sydevia.konicaminolta.presentation.screens.initial_legal;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitialLegalActivity_MembersInjector implements MembersInjector<InitialLegalActivity> {
    private final Provider<IPrefManager> prefManagerProvider;

    public InitialLegalActivity_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
        this.prefManagerProvider = prefManagerProvider;
    }

    public static MembersInjector<InitialLegalActivity> create (Provider<IPrefManager> prefManagerProvider) {
        return new InitialLegalActivity_MembersInjector(prefManagerProvider);
    }

    @Override
    public void injectMembers(InitialLegalActivity instance) {
        injectPrefManager(instance, prefManagerProvider.get());
    }

    /**
     * Static so that a component can inject an already obtained instance without going through a
     * provider.
     */
    public static void injectPrefManager (InitialLegalActivity instance, IPrefManager prefManager){
        instance.prefManager = prefManager;
    }
}

/*
 * Sets the preference manager field on a PrivacyFragment for Dagger, taking the value from a
 * provider.
 */
package at.sydevia.konicaminolta.presentation.screens.legal;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivacyFragment_MembersInjector implements MembersInjector<PrivacyFragment> {
  private final Provider<IPrefManager> prefManagerProvider;

  public PrivacyFragment_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<PrivacyFragment> create(
      Provider<IPrefManager> prefManagerProvider) {
    return new PrivacyFragment_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(PrivacyFragment instance) {
    // The provider is asked on every call, so each injected fragment gets whatever instance its
    // scope supplies.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  /**
   * Assigns the field directly, so prefManager must not be private.
   */
  public static void injectPrefManager(PrivacyFragment instance, IPrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}

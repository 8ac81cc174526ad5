/*
 * Supplies TutorialFragment's prefManager: the provider passed to the constructor or to create is
 * queried on each injectMembers call, and injectPrefManager assigns the result to the fragment's
 * package-visible field.
 */
package at.sydevia.konicaminolta.presentation.screens.tutorial;

import at.sydevia.konicaminolta.data.prefs.IPrefManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TutorialFragment_MembersInjector implements MembersInjector<TutorialFragment> {
  private final Provider<IPrefManager> prefManagerProvider;

  public TutorialFragment_MembersInjector(Provider<IPrefManager> prefManagerProvider) {
    this.prefManagerProvider = prefManagerProvider;
  }

  public static MembersInjector<TutorialFragment> create(
      Provider<IPrefManager> prefManagerProvider) {
    return new TutorialFragment_MembersInjector(prefManagerProvider);
  }

  @Override
  public void injectMembers(TutorialFragment instance) {
    // Each injection asks the provider again, so whether fragments share an instance is decided by
    // the provider's binding.
    injectPrefManager(instance, prefManagerProvider.get());
  }

  public static void injectPrefManager(TutorialFragment instance, IPrefManager prefManager) {
    instance.prefManager = prefManager;
  }
}

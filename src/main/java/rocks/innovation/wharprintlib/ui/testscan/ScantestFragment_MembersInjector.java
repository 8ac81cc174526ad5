/*
 * Fills the injectable presenter field of a ScantestFragment with an instance taken from a
 * presenter provider.
 */
package rocks.innovation.wharprintlib.ui.testscan;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScantestFragment_MembersInjector implements MembersInjector<ScantestFragment> {
  private final Provider<ScantestPresenter> mScantestPresenterProvider;

  public ScantestFragment_MembersInjector(Provider<ScantestPresenter> mScantestPresenterProvider) {
    this.mScantestPresenterProvider = mScantestPresenterProvider;
  }

  public static MembersInjector<ScantestFragment> create(
      Provider<ScantestPresenter> mScantestPresenterProvider) {
    return new ScantestFragment_MembersInjector(mScantestPresenterProvider);
  }

  @Override
  public void injectMembers(ScantestFragment instance) {
    // Fetches from the provider on every call, so whether fragments share one presenter depends on
    // how the provider is scoped.
    injectMScantestPresenter(instance, mScantestPresenterProvider.get());
  }

  /**
   * Writes the field directly, which works because the field is package-private and this class is
   * in the same package.
   */
  public static void injectMScantestPresenter(
      ScantestFragment instance, ScantestPresenter mScantestPresenter) {
    instance.mScantestPresenter = mScantestPresenter;
  }
}

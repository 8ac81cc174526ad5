/*
 * Sets the asset manager, scan presenter and Wikitude SDK controller fields of a BaseScanActivity
 * from three Dagger providers. create wraps the providers in an injector. injectMembers then asks
 * each provider for one value and passes it to the matching static setter, which writes the field
 * directly. The static setters can also be called on their own to set a single field without any
 * provider.
 */
package rocks.innovation.wharprintlib.ui.scan;

import dagger.MembersInjector;

import javax.inject.Provider;

import rocks.innovation.wharprintlib.ar.WikitudeSDKController;
import rocks.innovation.wharprintlib.contentadmin.AssetManager;

public final class BaseScanActivity_MembersInjector implements MembersInjector<BaseScanActivity> {
  private final Provider<AssetManager> mAssetManagerProvider;

  private final Provider<ScanPresenter> mScanPresenterProvider;

  private final Provider<WikitudeSDKController> mWikitudeSDKControllerProvider;

  public BaseScanActivity_MembersInjector(Provider<AssetManager> mAssetManagerProvider,
      Provider<ScanPresenter> mScanPresenterProvider,
      Provider<WikitudeSDKController> mWikitudeSDKControllerProvider) {
    this.mAssetManagerProvider = mAssetManagerProvider;
    this.mScanPresenterProvider = mScanPresenterProvider;
    this.mWikitudeSDKControllerProvider = mWikitudeSDKControllerProvider;
  }

  public static MembersInjector<BaseScanActivity> create(
      Provider<AssetManager> mAssetManagerProvider, Provider<ScanPresenter> mScanPresenterProvider,
      Provider<WikitudeSDKController> mWikitudeSDKControllerProvider) {
    return new BaseScanActivity_MembersInjector(mAssetManagerProvider, mScanPresenterProvider, mWikitudeSDKControllerProvider);
  }

  @Override
  public void injectMembers(BaseScanActivity instance) {
    // The fields are filled in the order asset manager, presenter, controller. Every injection
    // calls get() again, so whether two activities share one object depends on the provider.
    injectMAssetManager(instance, mAssetManagerProvider.get());
    injectMScanPresenter(instance, mScanPresenterProvider.get());
    injectMWikitudeSDKController(instance, mWikitudeSDKControllerProvider.get());
  }

  public static void injectMAssetManager(BaseScanActivity instance, AssetManager mAssetManager) {
    // Assigning the field directly requires it to be non-private and reachable from this package.
    instance.mAssetManager = mAssetManager;
  }

  public static void injectMScanPresenter(BaseScanActivity instance, ScanPresenter mScanPresenter) {
    instance.mScanPresenter = mScanPresenter;
  }

  public static void injectMWikitudeSDKController(BaseScanActivity instance,
      WikitudeSDKController mWikitudeSDKController) {
    instance.mWikitudeSDKController = mWikitudeSDKController;
  }
}

/*
 * Holds two flags telling whether the place menu and the scan menu are available; both stay false
 * until set.
 */
package at.sydevia.konicaminolta.domain.interactor;

public final class MenuAvailabilityHolder {
	private boolean isPlaceMenuAvailable = false;
	private boolean isScanMenuAvailable = false;

	public void setPlaceMenuAvailable(boolean isPlaceMenuAvailable) {
		synchronized (this) {
			this.isPlaceMenuAvailable = isPlaceMenuAvailable;
		}
	}

	/**
	 * Setters write under the instance lock, while the getters read without taking it.
	 */
	public boolean isPlaceMenuAvailable() {
		return isPlaceMenuAvailable;
	}

	public void setScanMenuAvailable(boolean isScanMenuAvailable) {
		synchronized (this) {
			this.isScanMenuAvailable = isScanMenuAvailable;
		}
	}

	public boolean isScanMenuAvailable() {
		return isScanMenuAvailable;
	}

}

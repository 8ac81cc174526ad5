/*
 * Extends the library's bridge listener with callbacks for detail content opening and closing.
 */
package at.sydevia.konicaminolta.domain.ar;

import rocks.innovation.wharprintlib.ar.IJSBridgeListener;

public interface IWHJSBridgeListener extends IJSBridgeListener {
    void onDetailContentOpened();

    void onDetailContentClosed();
}

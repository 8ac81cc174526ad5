/*
 * Lets a presenter attach to a fragment and detach from it later.
 */
package rocks.innovation.wharprintlib.ui;

import androidx.fragment.app.Fragment;

public interface IPresenter {
    void bind(Fragment fragment);
    void unBind();
}

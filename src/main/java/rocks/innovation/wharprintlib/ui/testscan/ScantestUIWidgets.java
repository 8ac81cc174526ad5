/*
 * Holds public references to a progress overlay, its progress bar and a speed text view, with no
 * behaviour.
 */
package rocks.innovation.wharprintlib.ui.testscan;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ScantestUIWidgets {
    public FrameLayout progressBarHolder;
    public ProgressBar progressBar;
    public TextView speedDisplay;
}

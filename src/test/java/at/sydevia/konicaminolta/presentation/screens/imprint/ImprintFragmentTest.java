/*
 * Robolectric tests of the imprint screen, which is opened from the root activity's menu. tapLink
 * passes a URL to the web view's client the way a tapped link would. It then runs the main looper
 * so that any navigation the client posted takes effect. The tests then check which fragment and
 * which tab are shown. Links to the privacy or EULA asset pages are taken over by the app and open
 * the legal tabs. The contact link is left for the web view to load in place.
 */
package at.sydevia.konicaminolta.presentation.screens.imprint;

import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.pick;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.shown;
import static at.sydevia.konicaminolta.presentation.screens.root.RootActivityTest.startRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import at.sydevia.konicaminolta.FreshProcess;
import at.sydevia.konicaminolta.R;
import at.sydevia.konicaminolta.presentation.screens.legal.LegalFragment;
import at.sydevia.konicaminolta.presentation.screens.root.RootActivity;

@RunWith(RobolectricTestRunner.class)
public class ImprintFragmentTest {
    @Rule public final FreshProcess freshProcess = new FreshProcess();


    /** A tap on a link of the page: the web view asks its client whether to load it itself. */
    @SuppressWarnings("deprecation")
    public static boolean tapLink(WebView webView, String url) {
        // The client's answer is the result: true means the app took over the URL, false means the
        // web view loads it itself.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Without this idle, fragment changes posted by the client have not yet run when the
        // caller checks what is shown.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    @Test
    public void imprintLinkToPrivacyOpensTheLegalTabsOnPrivacy() {
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_imprint);
        WebView imprint = activity.findViewById(R.id.imprint_web_view);
        // The imprint page is expected from the en asset folder, the same folder the tapped links
        // below use.
        assertEquals("file:///android_asset/en/imprint.html", shadowOf(imprint).getLastLoadedUrl());

        assertTrue(tapLink(imprint, "file:///android_asset/en/privacy.html"));
        assertTrue(shown(activity) instanceof LegalFragment);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("EULA", tabs.getTabAt(0).getText().toString());
        assertEquals("Privacy", tabs.getTabAt(1).getText().toString());
        // Index 1 is the Privacy tab, going by the two labels checked above, so the link opened
        // the pager on its second page.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void eulaLinkOpensTheEulaTabAndOtherLinksLoadInPlace() {
        RootActivity activity = startRoot().get();
        pick(activity, R.id.menu_imprint);
        WebView imprint = activity.findViewById(R.id.imprint_web_view);
        // False means the web view loads contact.html itself, which is why the imprint fragment is
        // still shown afterwards.
        assertFalse(tapLink(imprint, "file:///android_asset/en/contact.html"));
        assertTrue(shown(activity) instanceof ImprintFragment);

        assertTrue(tapLink(imprint, "file:///android_asset/en/eula.html"));
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // Back after the EULA link lands on the imprint again, so the legal tabs were put on top
        // of it rather than in its place; the idle lets the pop run.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof ImprintFragment);
    }
}

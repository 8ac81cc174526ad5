/*
 * Checks how stored feature settings turn into on or off answers. The manager is set up with the
 * test application, a settings JSON is kept in storage, and each name is then queried back.
 */
package rocks.innovation.feature_flags;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class FeatureManagerTest {

    @Test
    public void flagIsOnForAndroidOnlyForOneAndThreeAndOffWhenNeverReceived() {
        FeatureManager.setUp(RuntimeEnvironment.getApplication());
        // Of the stored values, only 1 and 3 (names b and d) come back as on. The values 0, 2 and
        // 7 come back as off.
        FeatureManager.get().keepInStorage("{\"settings\":[{\"name\":\"a\",\"value\":0},"
                + "{\"name\":\"b\",\"value\":1},{\"name\":\"c\",\"value\":2},"
                + "{\"name\":\"d\",\"value\":3},{\"name\":\"e\",\"value\":7}]}");

        assertFalse(FeatureManager.get().hasFeature("a"));
        assertTrue(FeatureManager.get().hasFeature("b"));
        assertFalse(FeatureManager.get().hasFeature("c"));
        assertTrue(FeatureManager.get().hasFeature("d"));
        assertFalse(FeatureManager.get().hasFeature("e"));
        assertFalse(FeatureManager.get().hasFeature(Feature.SCREENSHOT));
    }
}

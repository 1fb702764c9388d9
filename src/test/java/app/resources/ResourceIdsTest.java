/*
 * Resolves the three ResourceIds fields through the app's Resources and checks their entry names,
 * plus the type of the first. Each field must therefore hold a real id with that name.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void theThreeIdsNameTheirResources() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("id/firstResId", resources.getResourceTypeName(ResourceIds.firstResId) + "/" + resources.getResourceEntryName(ResourceIds.firstResId));
        assertEquals("secondResId", resources.getResourceEntryName(ResourceIds.secondResId));
        assertEquals("thirdResId", resources.getResourceEntryName(ResourceIds.thirdResId));
    }
}

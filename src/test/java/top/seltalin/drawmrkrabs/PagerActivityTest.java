package top.seltalin.drawmrkrabs;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    @Test
    public void firstPageShowsTheFirstContent() throws Exception {
        Host.store(Host.config(false, 2));
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals("Step 1", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Body 1", ((TextView) pager.getChildAt(0).findViewById(R.id.body)).getText().toString());
    }
}

package com.zaltedex.mpos.shengshua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources answer to the ids of the project's R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePackagingTest {

    @Test
    public void welcomeLayoutHoldsTheViewsItsScreenLooksUp() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.active_welcome, null);
        assertNotNull(root.findViewById(R.id.txtVersion));
        assertEquals("Shengshua", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertTrue(root.findViewById(R.id.txtVersion) instanceof TextView);
    }
}

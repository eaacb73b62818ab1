/*
 * Starts the SDK through TestSdk and checks that both tools keep the application, that app ids
 * come from the map TestSdk builds, and that the current activity follows resume and destroy.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    @Test
    public void initKeepsTheAppAndFollowsItsActivities() {
        Application app = TestSdk.start();

        assertSame(app, AdUnionTool.getAdTool().getContext());
        assertSame(app, AdTool.getAdTool().getContext());
        // TestSdk maps each network to its name plus "-app"; a network not in the map gives null.
        assertEquals("gdt-app", AdUnionTool.getAdTool().getAppId("gdt"));
        assertNull(AdUnionTool.getAdTool().getAppId("none"));

        // setup() drives create, start and resume, and the resume makes the activity current.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertSame(first.get(), UnionActivityUtils.getInstance().getCurrentActivity());
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertSame(second.get(), UnionActivityUtils.getInstance().getCurrentActivity());
        // Pausing keeps the activity current; only its destruction drops it.
        second.pause().stop();
        assertSame(second.get(), UnionActivityUtils.getInstance().getCurrentActivity());
        second.destroy();
        // Nothing was resumed after the second activity, so none is current now, not even the
        // first.
        assertNull(UnionActivityUtils.getInstance().getCurrentActivity());
    }
}

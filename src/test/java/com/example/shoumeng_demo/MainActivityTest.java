package com.example.shoumeng_demo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void hostStartsWithTheAaptResources() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ShouMeng Demo", activity.getString(R.string.app_name));
    }
}

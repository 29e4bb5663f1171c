package com.lantarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Settings settings = new Settings(context);

	@Test
	public void writtenSettingsAreReadBack() {
		settings.writeSetting(Arrays.asList(new Settings("level", "3"), new Settings("name", "ann")));
		assertEquals("3", settings.getValue("level"));
		assertEquals("ann", settings.getValue("name"));
		assertEquals("", settings.getValue("absent"));
	}

	@Test
	public void adFailuresCountPastTwoUntilReset() {
		for (int i = 0; i < 2; i++) settings.writeCountAdsFaile(false);
		assertFalse(settings.isLoadSetting());
		settings.writeCountAdsFaile(false);
		assertTrue(settings.isLoadSetting());
		settings.writeCountAdsFaile(true);
		assertFalse(settings.isLoadSetting());
	}

	@Test
	public void secondAdCounterIsKeptApart() {
		for (int i = 0; i < 3; i++) settings.writeCountAdsFaile2(false);
		assertFalse(settings.isLoadSetting());
		assertEquals(3, prefs().getInt(Settings.KEY_ADS_COUNT2, -1));
		settings.writeCountAdsFaile2(true);
		assertEquals(0, prefs().getInt(Settings.KEY_ADS_COUNT2, -1));
	}

	@Test
	public void logStaysSilentWhileDisabled() {
		Log.d("t", "d");
		Log.i("t", "i");
		Log.v("t", "v");
		Log.e("t", "e", new Exception("x"));
		Log.e("t", new Exception("x"));
		assertTrue(ShadowLog.getLogsForTag("xxx").isEmpty());
	}

	private android.content.SharedPreferences prefs() {
		return context.getSharedPreferences("ChessPlayer", Context.MODE_PRIVATE);
	}
}

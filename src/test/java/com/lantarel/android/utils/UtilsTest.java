package com.lantarel.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarel.callrecorder.inapp.util.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application c = RuntimeEnvironment.getApplication();

	@Test
	public void userPreferencesKeepTheirDefaultsUntilSet() {
		assertEquals("en", Utils.getLocale(c));
		assertFalse(Utils.hasSound(c));
		assertTrue(Utils.hasShake(c));
		assertTrue(Utils.isAdmobAds(c));
		Utils.setSoundEnable(c, true);
		Utils.setShakeEnable(c, false);
		Utils.setConfigPatten(c, "GPA.");
		Utils.setConfigNameUser(c, "ann");
		Utils.setConfigPackage(c, "com.example.pro");
		assertTrue(Utils.hasSound(c));
		assertFalse(Utils.hasShake(c));
		assertEquals("GPA.", Utils.getConfigPatten(c));
		assertEquals("com.example.pro", Utils.getConfigPackage(c));
	}

	@Test
	public void adsConfigPicksOneNetwork() {
		Utils.setAdsConfig(c, "2");
		assertTrue(Utils.isStartAppAds(c));
		assertFalse(Utils.isAdmobAds(c) || Utils.isFacebookAds(c));
		Utils.setAdsConfig(c, "3");
		assertTrue(Utils.isFacebookAds(c));
		assertFalse(Utils.isAdmobAds(c) || Utils.isStartAppAds(c));
	}

	@Test
	public void showImageSwitch() {
		assertFalse(Utils.getConfig(c));
		Utils.setConfig(c, "1");
		assertTrue(Utils.getConfig(c));
		Utils.setConfig(c, "0");
		Utils.autoTurnOn(c);
		assertTrue(Utils.getConfig(c));
	}

	@Test
	public void orderIsValidWithoutPatternOrWhenItContainsIt() throws Exception {
		Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234-5678\",\"productId\":\"pro\"}");
		assertTrue(Utils.checkOrderPattern(c, purchase));
		Utils.setConfigPatten(c, "GPA.");
		assertTrue(Utils.checkOrderPattern(c, purchase));
		Utils.setConfigPatten(c, "XYZ");
		assertFalse(Utils.checkOrderPattern(c, purchase));
	}

	@Test
	public void fontsLoadFromTheirAssets() {
		assertNotNull(Utils.getTypeFace(c));
		assertNotNull(Utils.getTypeFaceMedium(c));
		assertNotNull(Utils.getTypeFaceRoman(c));
		assertNotNull(Utils.getSkranjiFonts(c));
		assertNotNull(Utils.getCarterOneFonts(c));
		TextView header = new TextView(c);
		Utils.setTextHeader(c, header);
		assertEquals(16f, header.getTextSize(), 0.001f);
		assertEquals(Utils.getTypeFace(c), header.getTypeface());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dpAndPixelsFollowTheDensity() {
		assertEquals(15f, Utils.convertDpToPixel(10f, c), 0.001f);
		assertEquals(10f, Utils.convertPixelsToDp(15f, c), 0.001f);
	}

	@Test
	public void listHeightCoversAllRowsAndDividers() {
		ListView list = new ListView(c);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(100, 7);
		list.setLayoutParams(params);
		Utils.setDynamicHeight(list);
		assertEquals(7, list.getLayoutParams().height);
		list.setAdapter(new ArrayAdapter<>(c, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
		list.setDividerHeight(2);
		Utils.setDynamicHeight(list);
		android.view.View row = list.getAdapter().getView(0, null, list);
		row.measure(0, 0);
		assertEquals(3 * row.getMeasuredHeight() + 2 * 2, list.getLayoutParams().height);
	}

	@Test
	public void makeToastCancelsThePreviousOne() {
		Utils.makeToast(c, "one");
		Toast first = ShadowToast.getLatestToast();
		Utils.makeToast(c, "two");
		assertTrue(shadowOf(first).isCancelled());
		assertEquals("two", ShadowToast.getTextOfLatestToast());
		Utils.toast(c, "long");
		Toast longToast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, longToast.getDuration());
		assertEquals(Gravity.CENTER, longToast.getGravity());
	}

	@Test
	public void textDeviceAndStrictMode() {
		assertTrue(Utils.isEmpty(null));
		assertTrue(Utils.isEmpty("  "));
		assertFalse(Utils.isEmpty(" a "));
		android.provider.Settings.Secure.putString(c.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "dev42");
		assertEquals("dev42", Utils.getDeviceID(c));
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
		Utils.disabledStrictMode();
		assertEquals(StrictMode.ThreadPolicy.LAX.toString(), StrictMode.getThreadPolicy().toString());
	}

	@Test
	public void downloadReadsTheBodyLineByLine() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", ex -> {
			byte[] body = "first\nsecond".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("first\nsecond\n", Utils.donwload(base + "/page"));
			try {
				Utils.donwload(base + "/missing");
				throw new AssertionError("a missing page must fail");
			} catch (FileNotFoundException expected) {
			}
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void fileTextRoundTripsAsUtf8() throws Exception {
		File file = new File(c.getFilesDir(), "note.txt");
		Utils.writeFile(file, "Chào thế giới", c);
		assertEquals("Chào thế giới", Utils.readFile(file, c));
	}

	@Test
	public void soundPlaysOnlyWhileTheSwitchIsOn() {
		List<MediaPlayer> made = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		Utils.setSoundEnable(c, false);
		Utils.playSound(c, 7);
		assertTrue(made.isEmpty());
		Utils.setSoundEnable(c, true);
		Utils.playSound(c, 7);
		assertEquals(1, made.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(made.get(0)).getState());
		shadowOf(made.get(0)).invokeCompletionListener();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made.get(0)).getState());
	}

	@Test
	public void bundledDatabaseIsCopiedOnceAndOnceMoreForTheUpdate() throws Exception {
		File dir = new File(c.getFilesDir(), "databases");
		Context fresh = new ContextWrapper(c) {
			@Override
			public File getDatabasePath(String name) {
				return new File(dir, name);
			}
		};
		File db = fresh.getDatabasePath("sex");
		Utils.copyDataBase(fresh);
		assertTrue(dir.mkdir());
		Utils.copyDataBase(fresh);
		assertTrue(db.exists());
		for (long expected : new long[] {0, 1}) {
			Utils.writeFile(db, "x", c);
			Utils.copyDataBase(fresh);
			assertEquals(expected, db.length());
		}
	}

	@Test
	public void resourceIdByName() {
		assertEquals(android.R.string.cancel, Utils.getResourceId("string", "android:cancel", c));
		assertEquals(0, Utils.getResourceId("string", "no_such_name", c));
	}

	@Test
	public void storePageFallsBackToTheWebWhenNoStoreAppTakesIt() {
		Utils.gotoPackage(c, "com.example.app");
		assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(c).getNextStartedActivity().getData());
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.app"));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.browser";
		info.activityInfo.name = "Browser";
		shadowOf(c.getPackageManager()).addResolveInfoForIntent(web, info);
		shadowOf(c).checkActivities(true);
		Utils.gotoPackage(c, "com.example.app");
		assertEquals(web.getData(), shadowOf(c).getNextStartedActivity().getData());
		assertNull(shadowOf(c).getNextStartedActivity());
	}
}

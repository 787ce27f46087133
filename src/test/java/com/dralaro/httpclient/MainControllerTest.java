/*
 * Robolectric tests of the home screen, each started through Screens.home from the manifest's
 * launcher intent. They check the three tabs and the two-row home menu. HistoryStore and
 * BookmarkStore are filled directly before the screen opens; the tests then check how their rows
 * are shown and that tapping a row starts ReqController with the stored request as intent extras.
 * They also check that the options menu clears each store and deletes its file. The last test adds
 * sixteen history entries and reads them back through a new store to see the cap of fifteen hold
 * in what was saved.
 */
package com.dralaro.httpclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dralaro.httpclient.Screens.pairs;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MainControllerTest {

	@Test
	public void launcherShowsTabsAndHomeMenu() throws Exception {
		MainController main = Screens.home();

		TabHost tabs = main.getTabHost();
		assertEquals("Home", shadowOf(shadowOf(tabs).getSpecByTag("home_tab")).getIndicatorLabel());
		assertEquals(R.id.favs_view, shadowOf(shadowOf(tabs).getSpecByTag("favs_tab")).getContentViewId());
		assertEquals("History", shadowOf(shadowOf(tabs).getSpecByTag("history_tab")).getIndicatorLabel());
		ListView menu = (ListView) main.findViewById(R.id.home_view);
		assertEquals(2, menu.getAdapter().getCount());
		View window = main.getWindow().getDecorView();
		// Measures and lays out the whole window at a fixed 360 by 640 pixels, so the ListView
		// gets a real height and builds its row views. The two checks below depend on this: a
		// non-zero height and two laid-out children, not just two adapter items.
		window.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 360, 640);
		assertTrue(menu.getHeight() > 0);
		assertEquals(2, menu.getChildCount());

		// Screens.tap throws an AssertionError if the row starts an activity other than the
		// expected class, so these two calls check where each menu row leads.
		Screens.tap(main, R.id.home_view, 0, ReqController.class);
		Screens.tap(main, R.id.home_view, 1, AboutController.class);
	}

	/**
	 * Builds a fresh row view through the adapter, with no view to reuse. It joins the name and
	 * value texts with " | ". History and bookmark rows use the same item ids, so this works for
	 * both lists.
	 */
	private static String row(ListView list, int position) {
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(R.id.history_item_name)).getText() + " | "
				+ ((TextView) item.findViewById(R.id.history_item_value)).getText();
	}

	@Test
	public void listsShowStoredRequestsAndReopenThem() throws Exception {
		HistoryStore history = new HistoryStore(RuntimeEnvironment.getApplication());
		history.add("GET", "http://a.example.com/", "1", "", "", "", pairs(), pairs());
		// Moves Robolectric's clock one minute ahead between the two adds, so the entries are not
		// made at the same instant. The ordering checks below rely on this.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		history.add("PUT", "http://b.example.com/", "2", "body", "", "joe", pairs("Accept", "text/plain"), pairs("q", "1", "r", "2"));
		BookmarkStore bookmarks = new BookmarkStore(RuntimeEnvironment.getApplication());
		bookmarks.add("b", "GET", "http://b.example.com/", "1", "", "", "", pairs(), pairs());
		bookmarks.add("a", "POST", "http://a.example.com/", "3", "", "", "", pairs(), pairs());

		MainController main = Screens.home();
		ListView historyList = (ListView) main.findViewById(R.id.history_view);
		assertEquals(2, historyList.getAdapter().getCount());
		// The PUT entry was added later and is listed first. Its name text is only checked to hold
		// two comma-separated parts; its value is the method and the URL.
		assertTrue(row(historyList, 0), row(historyList, 0).matches(".+, .+ \\| PUT http://b.example.com/"));
		assertTrue(row(historyList, 1).endsWith(" | GET http://a.example.com/"));
		ListView favsList = (ListView) main.findViewById(R.id.favs_view);
		// Bookmark "a" was added second and is shown first.
		assertEquals("a | POST http://a.example.com/", row(favsList, 0));
		assertEquals("b | GET http://b.example.com/", row(favsList, 1));

		// Tapping a history row passes each stored field as its own extra. The headers and
		// parameters arrive as parallel name and value arrays.
		ReqController req = Screens.tap(main, R.id.history_view, 0, ReqController.class);
		Intent extras = req.getIntent();
		assertEquals("PUT", extras.getStringExtra("method"));
		assertEquals("2", extras.getStringExtra("request_type"));
		assertEquals("body", extras.getStringExtra("content_text"));
		assertEquals("joe", extras.getStringExtra("auth_user_name"));
		assertArrayEquals(new String[] {"Accept"}, extras.getStringArrayExtra("headers_names"));
		assertArrayEquals(new String[] {"1", "2"}, extras.getStringArrayExtra("params_values"));
		assertEquals("POST", Screens.tap(main, R.id.favs_view, 0, ReqController.class).getIntent().getStringExtra("method"));

		// Menu.FIRST empties the history list and deletes history.json, and leaves the bookmarks
		// alone. Menu.FIRST + 1 does the same for the bookmarks and bookmark.json.
		shadowOf(main).clickMenuItem(Menu.FIRST);
		assertEquals(0, historyList.getAdapter().getCount());
		assertFalse(main.getFileStreamPath("history.json").exists());
		assertEquals(2, favsList.getAdapter().getCount());
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		assertEquals(0, favsList.getAdapter().getCount());
		assertFalse(main.getFileStreamPath("bookmark.json").exists());
	}

	@Test
	public void historyKeepsTheFifteenNewest() throws Exception {
		HistoryStore history = new HistoryStore(RuntimeEnvironment.getApplication());
		// An empty store gives an empty array, not null.
		assertEquals(0, history.get().length());
		// Each of the sixteen adds is one second later than the one before. The oldest URL,
		// example.com/0, is the one expected to be dropped.
		for (int i = 0; i < 16; i++) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			history.add("GET", "http://example.com/" + i, "1", "", "", "", pairs(), pairs());
		}
		// A new HistoryStore reads the entries back from storage, so this checks the saved list
		// and not one held in memory.
		JSONArray kept = new HistoryStore(RuntimeEnvironment.getApplication()).get();
		assertEquals(15, kept.length());
		String[] urls = new String[15];
		for (int i = 0; i < 15; i++)
			urls[i] = kept.getJSONObject(i).getString("url");
		assertFalse(Arrays.asList(urls).contains("http://example.com/0"));
		assertTrue(Arrays.asList(urls).contains("http://example.com/15"));
	}
}

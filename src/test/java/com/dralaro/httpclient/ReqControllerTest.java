/*
 * Robolectric tests of the request editor, driven through Screens. Each test clicks a row of the
 * editor's expandable list by its group index, fills the dialog that opens, presses OK and reads
 * back the text the row now shows. The tests cover the method, URL, body, content and auth
 * dialogs, adding, removing and clearing headers and parameters, opening a request from history or
 * bookmarks, saving a bookmark, Cancel, and the About screen.
 */
package com.dralaro.httpclient;

import static com.dralaro.httpclient.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReqControllerTest {

	@Test
	public void methodDialogSetsTheMethod() throws Exception {
		ReqController req = editor();
		assertEquals("GET", value(req, METHOD));
		choose(clickGroup(req, METHOD), "DELETE");
		assertEquals("DELETE", value(req, METHOD));
	}

	@Test
	public void urlDialogTakesOnlyValidUrls() throws Exception {
		ReqController req = editor();
		ok(type(clickGroup(req, URL), R.id.url_name, "https://example.org/a?b=c"));
		assertEquals("https://example.org/a?b=c", value(req, URL));
		// An invalid URL keeps the previous value and only shows an "Invalid URL" toast.
		ok(type(clickGroup(req, URL), R.id.url_name, "not a url"));
		assertEquals("https://example.org/a?b=c", value(req, URL));
		assertEquals("Invalid URL", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bodyTypeSetsTheContentRow() throws Exception {
		ReqController req = editor();
		// After "Text" is picked, latest() returns the text dialog that the choice opened.
		// "a=1&b=2" is 7 characters, so the content row reads "Text of 7 characters".
		ok(type(choose(clickGroup(req, BODY), "Text"), R.id.content_text, "a=1&b=2"));
		assertEquals("Text", value(req, BODY));
		assertEquals("Text of 7 characters", value(req, CONTENT));
		ok(type(choose(clickGroup(req, BODY), "File"), R.id.content_file_name, "/tmp/body.json"));
		assertEquals("File /tmp/body.json", value(req, CONTENT));
		// the text is kept for the next time the Text body is chosen
		AlertDialog text = choose(clickGroup(req, BODY), "Text");
		assertEquals("a=1&b=2", ((TextView) text.findViewById(R.id.content_text)).getText().toString());

		// Empty and Parameters bodies have no content of their own: the content row shows "n/a",
		// and clicking it opens a dialog titled "Body content" instead of an editor.
		for (String type : new String[] {"Empty", "Parameters"}) {
			choose(clickGroup(req, BODY), type);
			assertEquals("n/a", value(req, CONTENT));
			AlertDialog info = clickGroup(req, CONTENT);
			assertTrue(info.isShowing());
			assertEquals("Body content", shadowOf(info).getTitle());
		}
	}

	@Test
	public void basicAuthTurnsOnWithAUserNameAndOffOnTheNextClick() throws Exception {
		ReqController req = editor();
		// An empty user name leaves auth Off, whatever the password.
		ok(type(clickGroup(req, AUTH), R.id.user_name, ""));
		assertEquals("Off", value(req, AUTH));
		ok(type(type(clickGroup(req, AUTH), R.id.user_name, "joe"), R.id.password, "secret"));
		assertEquals("On, as joe", value(req, AUTH));
		// When auth is on, clicking its row turns it Off. The dialog clickGroup returns is not
		// used here.
		clickGroup(req, AUTH);
		assertEquals("Off", value(req, AUTH));
	}

	@Test
	public void headersAndParametersAreAddedRemovedAndCleared() throws Exception {
		ReqController req = editor();
		// A new editor starts with one User-Agent header.
		assertEquals("User-Agent=HTTP Client/Android", items(req, HEADERS));
		group(req, HEADERS).findViewById(R.id.req_group_add_button).performClick();
		ok(type(type(latest(), R.id.header_name, "Accept"), R.id.header_value, "text/plain"));
		group(req, HEADERS).findViewById(R.id.req_group_add_button).performClick();
		// A header with a name but no value is not added: the list below has only the default
		// header and Accept.
		ok(type(latest(), R.id.header_name, "Empty"));
		assertEquals("User-Agent=HTTP Client/Android Accept=text/plain", items(req, HEADERS));
		// Adding a header leaves the headers group expanded.
		assertTrue(rows(req).isGroupExpanded(HEADERS));

		group(req, PARAMS).findViewById(R.id.req_group_add_button).performClick();
		ok(type(type(latest(), R.id.param_name, "q"), R.id.param_value, "1"));
		// Menu.FIRST + 3 opens the same add-parameter dialog as the group's add button.
		shadowOf(req).clickMenuItem(Menu.FIRST + 3);
		ok(type(type(latest(), R.id.param_name, "r"), R.id.param_value, "2"));
		assertEquals("q=1 r=2", items(req, PARAMS));

		// Child 0 of the headers group is the default User-Agent, and child 1 of the parameters
		// group is r=2. Each row's remove button deletes that row.
		View first = (View) rows(req).getExpandableListAdapter().getChild(HEADERS, 0);
		first.findViewById(R.id.req_item_remove_button).performClick();
		assertEquals("Accept=text/plain", items(req, HEADERS));
		View second = (View) rows(req).getExpandableListAdapter().getChild(PARAMS, 1);
		second.findViewById(R.id.req_item_remove_button).performClick();
		assertEquals("q=1", items(req, PARAMS));

		// Menu.FIRST clears the headers, including the default one; Menu.FIRST + 1 clears the
		// parameters.
		shadowOf(req).clickMenuItem(Menu.FIRST);
		assertEquals("", items(req, HEADERS));
		shadowOf(req).clickMenuItem(Menu.FIRST + 1);
		assertEquals("", items(req, PARAMS));
	}

	@Test
	public void historyEntryOpensWithItsRequest() throws Exception {
		// The history entry has request type "2" with text "hello", no file and user joe. The
		// bookmark has type "4", the file /tmp/f.bin and one Accept header.
		new HistoryStore(RuntimeEnvironment.getApplication()).add("PUT", "http://example.com/x", "2",
				"hello", "", "joe", pairs(), pairs("q", "1", "r", "2"));
		new BookmarkStore(RuntimeEnvironment.getApplication()).add("f", "POST", "http://example.com/y", "4",
				"", "/tmp/f.bin", "", pairs("Accept", "*/*"), pairs());
		MainController main = home();

		ReqController req = tap(main, R.id.history_view, 0, ReqController.class);
		assertEquals("PUT", value(req, METHOD));
		assertEquals("http://example.com/x", value(req, URL));
		assertEquals("Text", value(req, BODY));
		// "hello" is 5 characters.
		assertEquals("Text of 5 characters", value(req, CONTENT));
		// A stored user name alone leaves auth Off. The name only fills the user field of the auth
		// dialog, as checked below.
		assertEquals("Off", value(req, AUTH));
		// a request saved without headers passes none, so the editor puts its default back
		assertEquals("User-Agent=HTTP Client/Android", items(req, HEADERS));
		assertEquals("q=1 r=2", items(req, PARAMS));
		AlertDialog auth = clickGroup(req, AUTH);
		assertEquals("joe", ((TextView) auth.findViewById(R.id.user_name)).getText().toString());

		// Type "4" opens as a File body. The stored Accept header replaces the default User-Agent
		// header.
		req = tap(main, R.id.favs_view, 0, ReqController.class);
		assertEquals("File", value(req, BODY));
		assertEquals("File /tmp/f.bin", value(req, CONTENT));
		assertEquals("Accept=*/*", items(req, HEADERS));
	}

	@Test
	public void bookmarkButtonSavesTheRequestUnderAName() throws Exception {
		MainController main = home();
		ReqController req = tap(main, R.id.home_view, 0, ReqController.class);
		req.findViewById(R.id.req_favs_button).performClick();
		AlertDialog name = latest();
		// The name dialog starts with "Untitled". Pressing OK with an empty name saves nothing, so
		// bookmark.json is never created.
		assertEquals("Untitled", ((TextView) name.findViewById(R.id.fav_name)).getText().toString());
		ok(type(name, R.id.fav_name, ""));
		assertFalse(req.getFileStreamPath("bookmark.json").exists());

		req.findViewById(R.id.req_favs_button).performClick();
		ok(type(latest(), R.id.fav_name, "Example"));
		ListView favs = (ListView) main.findViewById(R.id.favs_view);
		// The home screen's bookmark list, built before the save, now shows the new bookmark
		// without the home screen being rebuilt.
		assertEquals(1, favs.getAdapter().getCount());
		assertEquals("Example", new BookmarkStore(req).get().getJSONObject(0).getString("name"));
		assertEquals("GET", new BookmarkStore(req).get().getJSONObject(0).getString("method"));
	}

	@Test
	public void cancelClosesTheEditor() throws Exception {
		ReqController req = editor();
		req.findViewById(R.id.req_cancel_button).performClick();
		assertTrue(req.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		AboutController about = tap(home(), R.id.home_view, 1, AboutController.class);
		// The text is "Version " followed by the app's version name.
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version_text)).getText().toString());
	}
}

/*
 * Static helpers that drive the app's activities under Robolectric. home builds the activity named
 * by the manifest's launcher intent. tap and open turn the Intent an activity started last into a
 * built activity of the expected class. The editor helpers click groups, pick list items and type
 * into dialogs, and return the newest AlertDialog after running the main looper, so chained calls
 * act on whatever dialog the previous click opened. pairs builds headers and parameters in the
 * name/value map form that the stores take.
 */
package com.dralaro.httpclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screens as a user does: the launcher, list taps, the editor's rows and dialogs. */
final class Screens {
	// the editor's rows, in the order ReqController adds them
	static final int METHOD = 0, URL = 1, BODY = 2, CONTENT = 3, AUTH = 4, HEADERS = 5, PARAMS = 6;

	static MainController home() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dralaro.httpclient");
		// The launcher class comes from the manifest. The cast below fails if it is not
		// MainController.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainController) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	/** Taps a row of one of the home screen's lists and starts the activity that it asks for. */
	static <T extends Activity> T tap(Activity from, int listId, int position, Class<T> expected) {
		ListView list = (ListView) from.findViewById(listId);
		// Clicks a newly built row view, passing the position as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return open(from, expected);
	}

	/** Starts the activity that the given one asked for last. */
	static <T extends Activity> T open(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the recorded intent off the queue, so each started activity
		// can be opened once. If nothing was started it is null, and the next line throws.
		Intent started = shadowOf(from).getNextStartedActivity();
		if (!started.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + started.getComponent());
		// setup runs the new activity through create, start and resume.
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	static ReqController editor() throws Exception {
		return tap(home(), R.id.home_view, 0, ReqController.class);
	}

	static ExpandableListView rows(ReqController req) {
		return (ExpandableListView) req.findViewById(R.id.req_exp_list_view);
	}

	static View group(ReqController req, int group) {
		// The editor's adapter gives its group views as the group items, so they can be cast to
		// View.
		return (View) rows(req).getExpandableListAdapter().getGroup(group);
	}

	static String value(ReqController req, int group) {
		return ((TextView) group(req, group).findViewById(R.id.req_param_value)).getText().toString();
	}

	/** The name and value of each header or parameter row, as "name=value". */
	static String items(ReqController req, int group) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(req).getExpandableListAdapter().getChildrenCount(group); i++) {
			View item = (View) rows(req).getExpandableListAdapter().getChild(group, i);
			sb.append(sb.length() > 0 ? " " : "")
				.append(((TextView) item.findViewById(R.id.req_item_name)).getText()).append('=')
				.append(((TextView) item.findViewById(R.id.req_item_value)).getText());
		}
		return sb.toString();
	}

	static AlertDialog latest() {
		// Runs posted work first, so a dialog shown by the last click is the one returned.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static AlertDialog clickGroup(ReqController req, int group) {
		ExpandableListView list = rows(req);
		// performItemClick takes a flat position, which counts the rows of expanded groups. The
		// group index is therefore converted before clicking.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		list.performItemClick(group(req, group), flat, list.getItemIdAtPosition(flat));
		return latest();
	}

	/** Picks an item of the dialog's single-choice list. */
	static AlertDialog choose(AlertDialog dialog, String item) {
		ListView list = dialog.getListView();
		// Clicks every item equal to the text. With no match, nothing is clicked and the latest
		// dialog is still returned.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i).equals(item))
				shadowOf(dialog).clickOnItem(i);
		return latest();
	}

	static AlertDialog type(AlertDialog dialog, int viewId, String text) {
		((TextView) dialog.findViewById(viewId)).setText(text);
		return dialog;
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Headers or parameters as the stores take them. */
	static ArrayList<HashMap<String, String>> pairs(String... nameValues) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Reads the arguments two at a time as a name and a value; no arguments give an empty
		// list.
		for (int i = 0; i < nameValues.length; i += 2) {
			HashMap<String, String> pair = new HashMap<String, String>();
			pair.put("name", nameValues[i]);
			pair.put("value", nameValues[i + 1]);
			list.add(pair);
		}
		return list;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

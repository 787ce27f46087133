package com.dralaro.httpclient;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.admob.android.ads.AdManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
MainController class (initial user interface activity).
<p/>
This class shows main menu (actions - new request, about), and recently used history of requests.
*/
public class MainController extends TabActivity implements AdapterView.OnItemClickListener
{
	// menu item ids
	private static final int MENU_CLEAR_HISTORY = Menu.FIRST;
	/**
	 * Option menu ids start at Menu.FIRST and must stay distinct.
	 */
	private static final int MENU_CLEAR_BOOKMARKS = Menu.FIRST + 1;

	// list type ids
	private static final int LIST_TYPE_HISTORY = 1;
	/**
	 * Tells ListClickListener which adapter to take the clicked entry from.
	 */
	private static final int LIST_TYPE_BOOKMARK = 2;

	// BaseAdapter implementations for history and bookmark lists
	private HistoryListAdapter historyAdapter;
	private BookmarkListAdapter bookmarkAdapter;

	// callback that is called when activity is created
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		AdManager.setTestDevices(new String[]{"emulator"});
		View ad = View.inflate(this, R.layout.admob, null);
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		mainLayout.addView(ad);
		
		// initialize tabs
		
		TabHost tabHost = getTabHost();

		// Tabs appear in the order they are added: home, bookmarks, history.
		tabHost.addTab(tabHost.newTabSpec("home_tab")
			.setIndicator(getResources().getText(R.string.home_tab_title), getResources().getDrawable(R.drawable.ic_tab_home))
			.setContent(R.id.home_view));

		tabHost.addTab(tabHost.newTabSpec("favs_tab")
			.setIndicator(getResources().getText(R.string.favs_tab_title), getResources().getDrawable(R.drawable.ic_tab_starred))
			.setContent(R.id.favs_view));

		tabHost.addTab(tabHost.newTabSpec("history_tab")
			.setIndicator(getResources().getText(R.string.history_tab_title), getResources().getDrawable(R.drawable.ic_tab_recent))
			.setContent(R.id.history_view));

		// initialize home menu (that contains action items as a list - new request, about)

		ListView menu = (ListView)findViewById(R.id.home_view);
		MenuListAdapter menuAdapter = new MenuListAdapter();
		menu.setAdapter(menuAdapter);
		menu.setOnItemClickListener(this);

		// initialize history list

		historyAdapter = new HistoryListAdapter();
		ListView history = (ListView)findViewById(R.id.history_view);
		history.setAdapter(historyAdapter);
		history.setOnItemClickListener(new ListClickListener(LIST_TYPE_HISTORY));

		// initialize bookmark list

		bookmarkAdapter = new BookmarkListAdapter();
		ListView bookmark = (ListView)findViewById(R.id.favs_view);
		bookmark.setAdapter(bookmarkAdapter);
		bookmark.setOnItemClickListener(new ListClickListener(LIST_TYPE_BOOKMARK));

		// put a reference to this MainController instance to the application (to allow it be accessible from other classes)
		((TheApp)getApplication()).setMainController(this);
	}

	// callback that is called when menu is created
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// add menu items
		menu.add(0, MENU_CLEAR_HISTORY, 0, R.string.menu_clear_history).setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, MENU_CLEAR_BOOKMARKS, 0, R.string.menu_clear_bookmarks).setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}

	// callback that is called when menu item is selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// False for unknown ids lets the framework continue its own handling.
		boolean result = false;
		switch (item.getItemId())
		{
			case MENU_CLEAR_HISTORY: 
			{
				// Deletes the storage file and refreshes the list.
				historyAdapter.clear();
				result = true;
				break;
			}
			case MENU_CLEAR_BOOKMARKS: 
			{
				bookmarkAdapter.clear();
				result = true;
				break;
			}
		}
		return result; 
	}
	
	// callback that is called when item from home menu is selected
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions follow the order of R.array.home_menu: 0 is a new request, 1 is About.
		// MenuListAdapter.getView assigns icons by the same positions.
		if (position == 0)
		{
			// start request activity
			Intent i = new Intent(MainController.this, ReqController.class);
			startActivity(i);
		}
		else
		if (position == 1)
		{
			// start about activity
			Intent i = new Intent(MainController.this, AboutController.class);
			startActivity(i);
		}
	}

	// update the history list
	public void updateHistory()
	{
		// Call after the history file changes; the adapter re-reads the file.
		historyAdapter.updateView();
	}

	// update the bookmark list
	public void updateBookmarks()
	{
		bookmarkAdapter.updateView();
	}

	// adapter used to populate history list
	private final class HistoryListAdapter extends BaseAdapter
	{
		// store data for the list
		ArrayList<JSONObject> history = new ArrayList<JSONObject>();

		// HistoryStore scheme (content storage)
		HistoryStore historyStore = new HistoryStore(MainController.this);

		// class constructor
		public HistoryListAdapter()
		{
			// Data is loaded at construction, so the list is filled before the first draw.
			reloadData();
		}

		// load and parse data from the HistoryStore
		public void reloadData()
		{
			// clear all data
			history.clear();

			JSONArray histArray;

			// load data from JSON store
			histArray = historyStore.get();

			// parse data
			if (histArray != null)
			{
				for (int i=0; i < histArray.length(); i++)
				{
					try
					{
						// Elements that are not JSON objects are logged and skipped.
						history.add(histArray.getJSONObject(i));
					}
					catch (JSONException e)
					{
						Log.d("HistoryListAdapter", "HistoryListAdapter(): JSONException");
					}
				}
				// newest entries first
				Collections.sort(history, new Comparator<JSONObject>()
				{
					public int compare(JSONObject obj1, JSONObject obj2)
					{
						// A missing "datetime" leaves the value at 0. If obj1's lookup fails, obj2
						// is never read, so the pair compares equal.
						long obj1Datetime = 0;
						long obj2Datetime = 0;

						try
						{
							obj1Datetime = obj1.getLong("datetime");
							obj2Datetime = obj2.getLong("datetime");
						}
						catch (JSONException e)
						{
							Log.d("HistoryListAdapter", "Comparator: JSONException");
						}

						// Descending order: 200 vs 100 returns -1, so the entry from time 200
						// sorts first. Explicit comparisons avoid truncating a long difference to
						// int.
						return obj2Datetime < obj1Datetime ? -1 : (obj2Datetime > obj1Datetime ? 1 : 0);
					}
				});
			}
		}

		// reload data and notify associated view about data change
		public void updateView()
		{
			reloadData();
			// Views only refresh after notification, so the reload must come first.
			notifyDataSetChanged();
		}

		// remove all stored data (from both storage and the local array)
		public void clear()
		{
			// remove all data from the storage
			historyStore.delete();

			// reload data
			reloadData();

			// notify associated view about data change
			notifyDataSetChanged();
		}

		// implementations of basic BaseAdapter methods

		public int getCount()
		{
			return history.size();
		}

		public Object getItem(int pos)
		{
			return history.get(pos);
		}

		public long getItemId(int pos)
		{
			// The id is just the position, so it refers to a different entry after a reload
			// changes the order.
			return pos;
		}

		// callback that is called when each item in the list is requested to be drawn
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			View item;
			// Reuse a recycled row when one is offered instead of inflating a new one.
			if (convertView != null)
				item = convertView;
			else
				item = View.inflate(MainController.this, R.layout.history_list_item, null);

			String title = "";
			String message = "";

			JSONObject entry = (JSONObject)getItem(pos);

			try
			{
				Date datetime = new Date(entry.getLong("datetime"));
				java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(MainController.this);
				java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(MainController.this);
				title = timeFormat.format(datetime) + ", " + dateFormat.format(datetime);
				message = entry.getString("method") + " " + entry.getString("url");
			}
			catch (JSONException e)
			{
				// Fields assigned before the failing lookup keep their values: the title can show
				// while the message stays blank.
				Log.d("HistoryListAdapter", "getView(): JSONException");
			}

			TextView titleTextView;
			TextView messageTextView;
			titleTextView = (TextView)item.findViewById(R.id.history_item_name);
			titleTextView.setText(title);
			messageTextView = (TextView)item.findViewById(R.id.history_item_value);
			messageTextView.setText(message);

			return item;
		}
	}

	// adapter used to populate bookmark list
	private final class BookmarkListAdapter extends BaseAdapter
	{
		// store data for the list
		ArrayList<JSONObject> bookmark = new ArrayList<JSONObject>();

		// BookmarkStore instance (content storage)
		BookmarkStore bookmarkStore = new BookmarkStore(MainController.this);

		// class constructor
		public BookmarkListAdapter()
		{
			reloadData();
		}

		// load and parse data from the BookmarkStore
		public void reloadData()
		{
			// clear all data
			bookmark.clear();

			JSONArray bmArray;

			// load data from JSON store
			bmArray = bookmarkStore.get();

			// parse data
			if (bmArray != null)
			{
				for (int i=0; i < bmArray.length(); i++)
				{
					try
					{
						bookmark.add(bmArray.getJSONObject(i));
					}
					catch (JSONException e)
					{
						Log.d("BookmarkListAdapter", "BookmarkListAdapter(): JSONException");
					}
				}
				// Sorted by name with case-sensitive String.compareTo, so "Zed" comes before "abc"
				// because uppercase letters have lower codes.
				Collections.sort(bookmark, new Comparator<JSONObject>()
				{
					public int compare(JSONObject obj1, JSONObject obj2)
					{
						// A missing name counts as an empty string and sorts first.
						String obj1Name = new String();
						String obj2Name = new String();

						try
						{
							obj1Name = obj1.getString("name");
							obj2Name = obj2.getString("name");
						}
						catch (JSONException e)
						{
							Log.d("BookmarkListAdapter", "Comparator: JSONException");
						}

						return obj1Name.compareTo(obj2Name);
					}
				});
			}
		}

		// reload data and notify associated view about data change
		public void updateView()
		{
			reloadData();
			notifyDataSetChanged();
		}

		// remove all stored data (from both storage and local list)
		public void clear()
		{
			// remove all data from the storage
			bookmarkStore.delete();

			// reload data
			reloadData();

			// notify associated view about data change
			notifyDataSetChanged();
		}

		// implementations of basic BaseAdapter methods

		public int getCount()
		{
			return bookmark.size();
		}

		public Object getItem(int pos)
		{
			return bookmark.get(pos);
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		// callback that is called when each item in the list is requested to be drawn
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			View item;
			if (convertView != null)
				item = convertView;
			else
				item = View.inflate(MainController.this, R.layout.history_list_item, null);

			String title = "";
			String message = "";

			JSONObject entry = (JSONObject)getItem(pos);

			try
			{
				title = entry.getString("name");
				message = entry.getString("method") + " " + entry.getString("url");
			}
			catch (JSONException e)
			{
				Log.d("BookmarkListAdapter", "getView(): JSONException");
			}

			TextView titleTextView;
			TextView messageTextView;
			titleTextView = (TextView)item.findViewById(R.id.history_item_name);
			titleTextView.setText(title);
			messageTextView = (TextView)item.findViewById(R.id.history_item_value);
			messageTextView.setText(message);

			return item;
		}
	}

	// ListClickListener implementation (click listener for history and bookmark lists)
	private final class ListClickListener implements AdapterView.OnItemClickListener
	{
		// list type id (history or bookmark)
		private int listType;

		// class constructor
		public ListClickListener(int listType)
		{
			this.listType = listType;
		}

		// callback that is called when an item in one of the lists is selected
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Stays null unless listType is one of the two constants; only those two are passed in
			// onCreate.
			JSONObject entry = null;

			if (listType == LIST_TYPE_HISTORY)
				entry = (JSONObject)historyAdapter.getItem(position);
			else
			if (listType == LIST_TYPE_BOOKMARK)
				entry = (JSONObject)bookmarkAdapter.getItem(position);

			// start request activity (with selected item data)
			Intent i = new Intent(MainController.this, ReqController.class);

			// If a lookup throws, extras added before it are kept and the activity still starts
			// with a partial request.
			try
			{
				// put headers to the intent
				JSONArray headers = entry.getJSONArray("headers");
				// Empty lists add no extras at all, so the receiver sees them as absent rather
				// than as zero-length arrays.
				if (headers.length() > 0)
				{
					// Names and values are parallel arrays that share indexes.
					String[] headerNames = new String[headers.length()];
					String[] headerValues = new String[headers.length()];
	
					for (int j = 0; j < headers.length(); j++)
					{
						JSONObject header = headers.getJSONObject(j);
						headerNames[j] = header.getString("name");
						headerValues[j] = header.getString("value");
					}
	
					i.putExtra("headers_names", headerNames);
					i.putExtra("headers_values", headerValues);
				}

				// put query parameters to the intent
				JSONArray params = entry.getJSONArray("params");
				if (params.length() > 0)
				{
					String[] paramNames = new String[params.length()];
					String[] paramValues = new String[params.length()];
	
					for (int j = 0; j < params.length(); j++)
					{
						JSONObject param = params.getJSONObject(j);
						paramNames[j] = param.getString("name");
						paramValues[j] = param.getString("value");
					}
	
					i.putExtra("params_names", paramNames);
					i.putExtra("params_values", paramValues);
				}

				// put other data (method, URL, etc.) to the intent
				i.putExtra("method", entry.getString("method"));
				i.putExtra("url", entry.getString("url"));
				i.putExtra("request_type", entry.getString("request_type"));
				i.putExtra("content_text", entry.getString("content_text"));
				i.putExtra("content_file_name", entry.getString("content_file_name"));
				// optString gives "" for entries saved without a user name instead of throwing.
				i.putExtra("auth_user_name", entry.optString("auth_user_name"));
			}
			catch (JSONException e)
			{
				Log.d("ListClickListener", "onItemClick(): JSONException");
			}

			startActivity(i);
		}
	}

	// adapter implementation used to populate home menu
	private final class MenuListAdapter extends BaseAdapter
	{
		private String[] entries;

		public MenuListAdapter()
		{
			// Entry order from the resource drives the click handling in onItemClick and the icons
			// in getView.
			entries = getResources().getStringArray(R.array.home_menu);
		}

		public int getCount()
		{
			return entries.length;
		}

		public Object getItem(int pos)
		{
			return entries[pos];
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		// callback that is called when each item in the list is requested to be drawn
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			View item;
			if (convertView != null)
				item = convertView;
			else
				item = View.inflate(MainController.this, R.layout.main_menu_item, null);

			TextView textView = (TextView)item.findViewById(R.id.main_menu_title);
			textView.setText(entries[pos]);

			// set menu item image depending on which item is being drawn
			ImageView imageView = (ImageView)item.findViewById(R.id.main_menu_icon);

			// Only positions 0 and 1 set an icon. A recycled row at any other position keeps its
			// previous image.
			if (pos == 0)
				imageView.setImageResource(R.drawable.ic_main_menu_request);
			else
			if (pos == 1)
				imageView.setImageResource(R.drawable.ic_main_menu_about);

			return item;
		}
	}
}

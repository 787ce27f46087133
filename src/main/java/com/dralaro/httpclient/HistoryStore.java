package com.dralaro.httpclient;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
HistoryStore class (provides an interface to history.json).
<p/>
History store uses JsonStore class and format:
<pre>
{
	"history":
	[
		{
			"method":"GET",
			"url":"<request url>",
			"params":
			[
				{
					"value":"p2",
					"name":"p1"
				}
			],
			"headers":
			[
				{
					"value":"h2",
					"name":"h1"
				}
			],
			"datetime": 1314247136355,
			"content_text":"",
			"request_type":"0",
			"auth_user_name":"<user name>"
		},
		{
			"method":"GET",
			"url":"<request url>",
			"params": [],
			"headers": [],
			"datetime": 1314247087645,
			"content_text":"",
			"request_type":"0",
			"auth_user_name":"<user name>"
		},
	]
}
</pre>
*/
public class HistoryStore extends JsonStore
{
	// maximum amount of stored history entries
	private static final int MAX_HISTORY_ENTRIES = 15;

	// storage file name
	private static final String STORAGE_FILE_NAME = "history.json";
	
	// class constructor
	public HistoryStore(Context context)
	{
		super(context, STORAGE_FILE_NAME);
	}

	// get a JSONArray with all stored history entries
	// returns JSONArray
	public JSONArray get()
	{
		// Same read-then-fallback rules as BookmarkStore.get(): the result is never null, and
		// missing data gives an empty array.
		read();

		JSONArray history;
		JSONObject root = getRoot();
		if (root == null)
			history = new JSONArray();
		else
		{
			try
			{
				history = root.getJSONArray("history");
			}
			catch (JSONException e)
			{
				history = new JSONArray();
				Log.d("HistoryStore", "get(): JSONException");
			}
		}

		return history;
	}

	// add a new entry to history
	// method - HTTP method used in the recorded request
	// url - URL of the recorded request
	// bodyType - request body type
	// contentText - request body (if body type is TEXT)
	// contentFileName - file (with body) name (if body type is FILE)
	// userName - user name used to authenticate
	// headers - an ArrayList<HashMap<String, String>> with headers set for the recorded request
	// params - an ArrayList<HashMap<String, String>> with query parameters set for the recorded request
	public void add(String method, String url, String bodyType, String contentText, String contentFileName, String userName, ArrayList<HashMap<String, String>> headers, ArrayList<HashMap<String, String>> params)
	{
		// Reload first so eviction and the write work on the current file contents.
		read();

		try
		{
			// prepare JSONObject with history entry
			JSONObject historyAdd = new JSONObject();
			historyAdd.put("method", method);
			historyAdd.put("url", url);
			historyAdd.put("request_type", bodyType);
			historyAdd.put("content_text", contentText);
			historyAdd.put("content_file_name", contentFileName);
			historyAdd.put("auth_user_name", userName);
			// Milliseconds since the epoch. This value decides which entry is evicted and the
			// newest-first order in the list.
			historyAdd.put("datetime", System.currentTimeMillis());

			// put headers to the entry
			JSONArray jHeaders = new JSONArray();
			for (int i = 0; i < headers.size(); i++)
			{
				JSONObject jHeader = new JSONObject();
				jHeader.put("name", headers.get(i).get("name"));
				jHeader.put("value", headers.get(i).get("value"));
				jHeaders.put(jHeader);
			}
			historyAdd.put("headers", jHeaders);

			// put query parameters to the entry
			JSONArray jParams = new JSONArray();
			for (int i = 0; i < params.size(); i++)
			{
				JSONObject jParam = new JSONObject();
				jParam.put("name", params.get(i).get("name"));
				jParam.put("value", params.get(i).get("value"));
				jParams.put(jParam);
			}
			historyAdd.put("params", jParams);

			// add entry to history
			JSONObject root = getRoot();
			if (root == null)
			{
				root = new JSONObject();
				root.put("history", new JSONArray());
			}
			JSONArray history = root.getJSONArray("history");

			// check if currently stored history entries exceed the maximum allowed amount
			if (history.length() >= MAX_HISTORY_ENTRIES)
			{
				// find the oldest entry
				int oldestEntryIndex = -1;
				// Starting at "now" means only strictly earlier timestamps qualify. If none do
				// (e.g. the clock moved back), the index stays -1, nothing is removed and the list
				// grows.
				long oldestEntryDatetime = System.currentTimeMillis();
				for (int i = 0; i < history.length(); i++)
				{
					// An entry without a "datetime" throws here and aborts the whole add, so
					// nothing is written.
					JSONObject historyEntry = history.getJSONObject(i);
					if (historyEntry.getLong("datetime") < oldestEntryDatetime)
					{
						oldestEntryIndex = i;
						oldestEntryDatetime = historyEntry.getLong("datetime");
					}
				}

				// remove the oldest entry from the storage by copying everything but the oldest entry to new JSONArray
				JSONArray historyNew = new JSONArray();
				for (int i = 0; i < history.length(); i++)
				{
					// The strict "<" above keeps the first of several equal timestamps as the one
					// removed.
					if (i == oldestEntryIndex)
						continue;
					historyNew.put(history.getJSONObject(i));
				}

				root.remove("history");
				root.put("history", historyNew);
				// Re-point the local reference so the append below lands in the array now stored
				// in root.
				history = historyNew;
			}

			// add newest (new) entry
			history.put(historyAdd);

			setRoot(root);
			write();
		}
		catch (JSONException e)
		{
			Log.d("HistoryStore", "add(): JSONException");
		}
	}
}

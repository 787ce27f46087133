/*
 * Lets the user compose an HTTP request on one screen, then send it or save it to history or
 * bookmarks. The screen is an expandable list with seven group rows: method, URL, body type, body
 * content, basic auth, headers and parameters. The group rows and the header and parameter child
 * rows are views inflated once and kept in three lists. Apart from body text, file path and
 * credentials, the text shown in those views is the request's only state, and onSubmit and
 * saveToStore read it back from them. Intent extras seed the rows in onCreate, group taps open
 * dialogs that edit a row's text, and add or remove actions change a child list and then call
 * refreshGroupView so the list redraws that group.
 */
package com.dralaro.httpclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.validator.routines.UrlValidator;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the listener for the list and for every button, so onClick and onGroupClick dispatch by
 * view id or by group id.
 */
public class ReqController 
    extends Activity 
    implements ExpandableListView.OnChildClickListener, 
    ExpandableListView.OnGroupClickListener, 
    ExpandableListView.OnGroupCollapseListener,
    ExpandableListView.OnGroupExpandListener, 
    View.OnClickListener {

    /**
     * Values for saveToStore's storeType; any other value gathers the request but stores nothing
     * and refreshes nothing.
     */
    public static final int STORE_TYPE_HISTORY = 1;
    public static final int STORE_TYPE_BOOKMARK = 2;

    /**
     * Option menu item ids, offset from Menu.FIRST so the four items get distinct consecutive ids
     * that onOptionsItemSelected matches.
     */
    private static final int MENU_CLEAR_HEADERS = Menu.FIRST;
    private static final int MENU_CLEAR_PARAMS = Menu.FIRST + 1;
    private static final int MENU_ADD_HEADER = Menu.FIRST + 2;
    private static final int MENU_ADD_PARAM = Menu.FIRST + 3;

    /**
     * Tags set on the group views; getGroupId parses them with Long.parseLong, so each must stay a
     * unique decimal number, and onGroupClick compares against the same parsed values. Group ids
     * therefore follow these numbers, not list positions: the body content row sits at position 3
     * but has id 6.
     */
    private static final String REQ_METHOD_ID = "1";
    private static final String REQ_URL_ID = "2";
    private static final String REQ_BODY_ID = "3";
    private static final String REQ_PARAMETERS_ID = "4";
    private static final String REQ_HEADERS_ID = "5";
    private static final String REQ_BODY_CONTENT_ID = "6";
    private static final String REQ_AUTH_ID = "7";

    /**
     * Codes for the body type as written by saveToStore and read back from the KEY_REQUEST_TYPE
     * extra; the rows themselves show the matching localized labels instead of these codes.
     */
    private static final String BODY_CONTENT_EMPTY = "1";
    private static final String BODY_CONTENT_TEXT = "2";
    private static final String BODY_CONTENT_PARAMS = "3";
    private static final String BODY_CONTENT_FILE = "4";

    /**
     * Intent extra keys read in onCreate; each names array is paired by index with its values
     * array.
     */
    public static final String KEY_METHOD = "method";
    public static final String KEY_URL = "url";
    public static final String KEY_REQUEST_TYPE = "request_type";
    public static final String KEY_CONTENT_TEXT = "content_text";
    public static final String KEY_CONTENT_FILE_NAME = "content_file_name";
    public static final String KEY_AUTH_USER_NAME = "auth_user_name";
    public static final String KEY_PARAMS_NAMES = "params_names";
    public static final String KEY_PARAMS_VALUES = "params_values";
    public static final String KEY_HEADERS_NAMES = "headers_names";
    public static final String KEY_HEADERS_VALUES = "headers_values";

    /**
     * Built in onCreate over the three view lists below; it holds no data of its own.
     */
    private ExpandableListAdapter reqExpListAdapter;
    private ExpandableListView reqExpListView;

    /**
     * Body text, file path and credentials are kept here rather than in row views; the body
     * content row only shows a summary of the text or path, and the default path points at a file
     * in the external storage root.
     */
    private String contentText = "";
    private String contentFileName = Environment.getExternalStorageDirectory() + "/example.json";
    private String authUserName = "";
    /**
     * No extra key fills this, so a request reopened from extras starts with an empty password
     * even when a user name is restored.
     */
    private String authPassword = "";

    /**
     * Group row views in display order; an index here is the adapter's group position.
     */
    private ArrayList<View> groups = new ArrayList<View>();
    /**
     * Child rows of the parameters group; each row's name and value TextViews hold the entry, and
     * its remove button is matched back to the row by object identity.
     */
    private ArrayList<View> parameters = new ArrayList<View>();
    /**
     * Child rows of the headers group, kept in the same form as the parameters list and sent in
     * this order.
     */
    private ArrayList<View> headers = new ArrayList<View>();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.req);

        // Defaults used when the intent has no extras or lacks a key: a GET to the example URL
        // with an empty body and the not-available content summary.
        String extraMethod = "GET";
        String extraUrl = "http://www.example.net/";
        String extraBodyContent = getResources().getString(R.string.n_a);
        int extraRequestType = R.string.req_body_empty;

        String headersNames[] = null;
        String headersValues[] = null;
        String paramsNames[] = null;
        String paramsValues[] = null;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // A missing array key leaves its variable null, which the header and parameter setup
            // below treats as no data.
            headersNames = extras.getStringArray(KEY_HEADERS_NAMES);
            headersValues = extras.getStringArray(KEY_HEADERS_VALUES);
            paramsNames = extras.getStringArray(KEY_PARAMS_NAMES);
            paramsValues = extras.getStringArray(KEY_PARAMS_VALUES);

            // Each string extra replaces its default only when present, so a partial set of extras
            // keeps the remaining defaults.
            if (extras.getString(KEY_METHOD) != null) {
                extraMethod = extras.getString(KEY_METHOD);
            }

            if (extras.getString(KEY_URL) != null) {
                extraUrl = extras.getString(KEY_URL);
            }

            if (extras.getString(KEY_CONTENT_TEXT) != null) {
                contentText = extras.getString(KEY_CONTENT_TEXT);
            }

            if (extras.getString(KEY_CONTENT_FILE_NAME) != null) {
                contentFileName = extras.getString(KEY_CONTENT_FILE_NAME);
            }

            if (extras.getString(KEY_AUTH_USER_NAME) != null) {
                authUserName = extras.getString(KEY_AUTH_USER_NAME);
            }

            // The saved code selects the label resource shown in the body row; for text and file
            // bodies the content summary is built from the values loaded just above, e.g. a
            // 12-character text is shown as the text description formatted with 12. An unknown
            // code keeps the empty-body default and its not-available summary.
            if (extras.getString(KEY_REQUEST_TYPE) != null) {
                String type = extras.getString(KEY_REQUEST_TYPE);
                if (type.equals(BODY_CONTENT_EMPTY)) {
                    extraRequestType = R.string.req_body_empty;
                } else if (type.equals(BODY_CONTENT_TEXT)) {
                    extraRequestType = R.string.req_body_text;
                    extraBodyContent = getResources().getString(
                            R.string.content_text_description, contentText.length());
                } else if (type.equals(BODY_CONTENT_PARAMS)) {
                    extraRequestType = R.string.req_body_parameters;
                } else if (type.equals(BODY_CONTENT_FILE)) {
                    extraRequestType = R.string.req_body_file;
                    extraBodyContent = getResources().getString(
                            R.string.content_file_description, contentFileName);
                }
            }
        }

        // Group rows are added in a fixed order and each row's tag is its id; the value TextView
        // of a row is the single place its current setting lives.
        View itm = View.inflate(this, R.layout.req_param_item, null);
        itm.setTag(REQ_METHOD_ID);
        ((TextView) itm.findViewById(R.id.req_param_name)).setText(R.string.req_method);
        ((TextView) itm.findViewById(R.id.req_param_value)).setText(extraMethod);
        groups.add(itm);

        itm = View.inflate(this, R.layout.req_param_item, null);
        itm.setTag(REQ_URL_ID);
        ((TextView) itm.findViewById(R.id.req_param_name)).setText(R.string.req_url);
        ((TextView) itm.findViewById(R.id.req_param_value)).setText(extraUrl);
        groups.add(itm);

        itm = View.inflate(this, R.layout.req_param_item, null);
        itm.setTag(REQ_BODY_ID);
        ((TextView) itm.findViewById(R.id.req_param_name)).setText(R.string.req_body);
        ((TextView) itm.findViewById(R.id.req_param_value)).setText(extraRequestType);
        groups.add(itm);

        itm = View.inflate(this, R.layout.req_param_item, null);
        itm.setTag(REQ_BODY_CONTENT_ID);
        ((TextView) itm.findViewById(R.id.req_param_name)).setText(R.string.req_body_content);
        ((TextView) itm.findViewById(R.id.req_param_value)).setText(extraBodyContent);
        groups.add(itm);

        // The auth row always starts switched off, even when a user name came from the extras;
        // that name only pre-fills the auth dialog.
        itm = View.inflate(this, R.layout.req_param_item, null);
        itm.setTag(REQ_AUTH_ID);
        ((TextView) itm.findViewById(R.id.req_param_name)).setText(R.string.req_basic_auth);
        ((TextView) itm.findViewById(R.id.req_param_value)).setText(R.string.req_basic_auth_off);
        groups.add(itm);

        // Header and parameter groups use a layout with an add button; onClick learns which group
        // the button belongs to from the tag on the button's parent, so the button must be a
        // direct child of this row's root view.
        itm = View.inflate(this, R.layout.req_group_item, null);
        itm.setTag(REQ_HEADERS_ID);
        ((TextView) itm.findViewById(R.id.req_group_name)).setText(R.string.req_headers);
        itm.findViewById(R.id.req_group_add_button).setOnClickListener(this);
        groups.add(itm);

        itm = View.inflate(this, R.layout.req_group_item, null);
        itm.setTag(REQ_PARAMETERS_ID);
        ((TextView) itm.findViewById(R.id.req_group_name)).setText(R.string.req_parameters);
        itm.findViewById(R.id.req_group_add_button).setOnClickListener(this);
        groups.add(itm);

        View itm1;
        // When neither header array is supplied, one default User-Agent row is added; an empty
        // names array instead yields no headers at all. Otherwise each name is paired with the
        // value at the same index, so the values array must be at least as long as the names
        // array.
        if (headersNames == null && headersValues == null) {
            itm = View.inflate(this, R.layout.req_list_item, null);
            ((TextView) itm.findViewById(R.id.req_item_name)).setText("User-Agent");
            ((TextView) itm.findViewById(R.id.req_item_value)).setText("HTTP Client/Android");
            itm.findViewById(R.id.req_item_remove_button).setOnClickListener(this);
            headers.add(itm);
        } else {
            for (int i = 0; i < headersNames.length; i++) {
                itm1 = View.inflate(this, R.layout.req_list_item, null);
                ((TextView) itm1.findViewById(R.id.req_item_name)).setText(headersNames[i]);
                ((TextView) itm1.findViewById(R.id.req_item_value)).setText(headersValues[i]);
                itm1.findViewById(R.id.req_item_remove_button).setOnClickListener(this);
                headers.add(itm1);
            }
        }

        // Parameters are loaded only when both arrays are present, using the same index pairing as
        // headers; without them the group starts empty.
        if (paramsNames != null && paramsValues != null) {
            for (int i = 0; i < paramsNames.length; i++) {
                itm1 = View.inflate(this, R.layout.req_list_item, null);
                ((TextView) itm1.findViewById(R.id.req_item_name)).setText(paramsNames[i]);
                ((TextView) itm1.findViewById(R.id.req_item_value)).setText(paramsValues[i]);
                itm1.findViewById(R.id.req_item_remove_button).setOnClickListener(this);
                parameters.add(itm1);
            }
        }

        // The submit, bookmark and cancel buttons all route to onClick, which tells them apart by
        // view id.
        Button submitButton = (Button) findViewById(R.id.req_submit_button);
        submitButton.setOnClickListener(this);

        Button favsButton = (Button) findViewById(R.id.req_favs_button);
        favsButton.setOnClickListener(this);

        Button cancelButton = (Button) findViewById(R.id.req_cancel_button);
        cancelButton.setOnClickListener(this);

        // The adapter reads the three view lists directly, so they must be filled before it is
        // attached to the list.
        this.reqExpListAdapter = new ReqExpListAdapter();

        this.reqExpListView = (ExpandableListView) findViewById(R.id.req_exp_list_view);
        this.reqExpListView.setAdapter(this.reqExpListAdapter);
        // Null indicators hide the default expand arrows; onGroupExpand and onGroupCollapse swap
        // an icon inside the header and parameter rows instead.
        this.reqExpListView.setGroupIndicator(null);
        this.reqExpListView.setChildIndicator(null);

        this.reqExpListView.setOnGroupCollapseListener(this);
        this.reqExpListView.setOnGroupExpandListener(this);
        this.reqExpListView.setOnGroupClickListener(this);
        this.reqExpListView.setOnChildClickListener(this);
    }

    /**
     * Maps the group id supplied by getGroupId to the handler for a value row, e.g. tapping
     * position 3 gives id 6 and opens the body content editor. Every handler returns true,
     * consuming the tap; the header and parameter groups match no case, so false lets the list
     * expand or collapse them.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean res = false;

        if (id == Long.parseLong(REQ_METHOD_ID)) {
            res = onReqMethodClick(v);
        } else if (id == Long.parseLong(REQ_URL_ID)) {
            res = onReqUrlClick(v);
        } else if (id == Long.parseLong(REQ_BODY_ID)) {
            res = onReqBodyClick(v);
        } else if (id == Long.parseLong(REQ_BODY_CONTENT_ID)) {
            res = onReqBodyContentClick(v);
        } else if (id == Long.parseLong(REQ_AUTH_ID)) {
            res = onReqAuthClick(v);
        }

        return res;
    }

    /**
     * Returning false leaves child taps to the list's default handling; entries are changed only
     * through their remove buttons.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.req_submit_button:
            onSubmit();
            break;

        case R.id.req_favs_button:
            onAddtoFavs();
            break;

        // Cancel closes the screen without saving anything.
        case R.id.req_cancel_button:
            finish();
            break;

        // The add button sits inside a group row, so its parent's tag tells whether a parameter or
        // a header is added; any other tag does nothing.
        case R.id.req_group_add_button:
            String key = (String) ((View) v.getParent()).getTag();
            if (key.equals(REQ_PARAMETERS_ID)) {
                onAddParameterClick();
            } else if (key.equals(REQ_HEADERS_ID)) {
                onAddHeaderClick();
            }
            break;

        // Remove buttons carry no tag; onRemoveItemClick finds their row by comparing the button's
        // parent with the stored views.
        case R.id.req_item_remove_button:
            onRemoveItemClick(v);
            break;

        default:
            break;
        }
    }

    /**
     * Gathers the current request from the row views and writes it to history or bookmarks, then
     * asks the main controller to refresh the matching list. entryName is only passed on for
     * bookmarks.
     */
    public void saveToStore(int storeType, String entryName) {

        String method = null;
        String url = null;
        String bodyType = null;

        // Only the method, URL and body type rows are read; the body label is turned back into its
        // code by comparing it with each label resource, and a label matching none leaves bodyType
        // null.
        for (int i = 0; i < groups.size(); i++) {
            View group = groups.get(i);
            Object key = group.getTag();
            if (key.equals(REQ_METHOD_ID)) {
                method = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
            } else if (key.equals(REQ_URL_ID)) {
                url = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
            } else if (key.equals(REQ_BODY_ID)) {
                String body = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
                if (body.equals(getResources().getString(R.string.req_body_empty))) {
                    bodyType = BODY_CONTENT_EMPTY;
                } else if (body.equals(getResources().getString(R.string.req_body_text))) {
                    bodyType = BODY_CONTENT_TEXT;
                } else if (body.equals(getResources().getString(R.string.req_body_parameters))) {
                    bodyType = BODY_CONTENT_PARAMS;
                } else if (body.equals(getResources().getString(R.string.req_body_file))) {
                    bodyType = BODY_CONTENT_FILE;
                }
            }
        }

        // Each header becomes a map with "name" and "value" keys, kept in display order;
        // parameters below use the same shape.
        ArrayList<HashMap<String, String>> requestHeaders = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < headers.size(); i++) {
            View item = headers.get(i);
            String name = ((TextView) item.findViewById(R.id.req_item_name)).getText().toString();
            String value = ((TextView) item.findViewById(R.id.req_item_value)).getText().toString();
            HashMap<String, String> header = new HashMap<String, String>();
            header.put("name", name);
            header.put("value", value);
            requestHeaders.add(header);
        }

        ArrayList<HashMap<String, String>> requestParams = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < parameters.size(); i++) {
            View item = parameters.get(i);
            String name = ((TextView) item.findViewById(R.id.req_item_name)).getText().toString();
            String value = ((TextView) item.findViewById(R.id.req_item_value)).getText().toString();
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("name", name);
            param.put("value", value);
            requestParams.add(param);
        }

        // The application object is cast to TheApp to reach the main controller that owns the
        // history and bookmark lists.
        MainController controller = ((TheApp) getApplication()).getMainController();

        if (storeType == STORE_TYPE_HISTORY) {
            HistoryStore store = new HistoryStore(this);
            // Stores contentText and contentFileName whatever the body type is, together with the
            // user name but not the password.
            store.add(method, url, bodyType, contentText, contentFileName, authUserName, requestHeaders, requestParams);
            controller.updateHistory();
        } else if (storeType == STORE_TYPE_BOOKMARK) {
            BookmarkStore store = new BookmarkStore(this);
            store.add(entryName, method, url, bodyType, contentText, contentFileName, authUserName, requestHeaders, requestParams);
            controller.updateBookmarks();
        }

    }

    /**
     * Only the header and parameter groups carry the expander icon; the value rows are left
     * unchanged.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {

        View group = groups.get(groupPosition);
        String key = (String) group.getTag();
        if (key.equals(REQ_PARAMETERS_ID) || key.equals(REQ_HEADERS_ID)) {
            ImageView icon = (ImageView) group.findViewById(R.id.req_group_icon);
            icon.setImageResource(R.drawable.expander_ic_minimized);
        }

    }

    /**
     * Shows the expanded icon; the collapse and expand done by refreshGroupView also pass through
     * here and the collapse handler, so the icon stays in step.
     */
    @Override
    public void onGroupExpand(int groupPosition) {

        View group = groups.get(groupPosition);
        String key = (String) group.getTag();
        if (key.equals(REQ_PARAMETERS_ID) || key.equals(REQ_HEADERS_ID)) {
            ImageView icon = (ImageView) group.findViewById(R.id.req_group_icon);
            icon.setImageResource(R.drawable.expander_ic_maximized);
        }

    }

    /**
     * Adds four items, clear and add for headers and for parameters; returning true makes the menu
     * show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_CLEAR_HEADERS, 0, R.string.menu_clear_headers).setIcon(
                android.R.drawable.ic_menu_delete);
        menu.add(0, MENU_CLEAR_PARAMS, 0, R.string.menu_clear_parameters).setIcon(
                android.R.drawable.ic_menu_delete);
        menu.add(0, MENU_ADD_HEADER, 0, R.string.menu_add_header).setIcon(
                android.R.drawable.ic_menu_add);
        menu.add(0, MENU_ADD_PARAM, 0, R.string.menu_add_parameter).setIcon(
                android.R.drawable.ic_menu_add);
        return true;
    }

    /**
     * Clearing empties the list and refreshes its group so the children disappear; the add items
     * open the same dialogs as the group add buttons. Unknown items return false so the call is
     * not marked handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled = false;
        switch (item.getItemId()) {
        case MENU_CLEAR_HEADERS:
            headers.clear();
            refreshGroupView(REQ_HEADERS_ID);
            eventHandled = true;
            break;

        case MENU_CLEAR_PARAMS:
            parameters.clear();
            refreshGroupView(REQ_PARAMETERS_ID);
            eventHandled = true;
            break;

        case MENU_ADD_HEADER:
            onAddHeaderClick();
            eventHandled = true;
            break;

        case MENU_ADD_PARAM:
            onAddParameterClick();
            eventHandled = true;
            break;
        default:
            break;
        }
        return eventHandled;
    }

    /**
     * Toggles basic auth. When the row shows the off label, a dialog pre-filled with the stored
     * credentials opens; OK with a non-empty user name stores both fields and shows the on label
     * with that name, while an empty name leaves auth off. When the row shows anything else, auth
     * is switched off at once and the stored credentials are kept for the next dialog.
     */
    private boolean onReqAuthClick(final View v) {

        View dialogView = View.inflate(this, R.layout.dialog_auth, null);
        final EditText username = (EditText) dialogView.findViewById(R.id.user_name);
        final EditText password = (EditText) dialogView.findViewById(R.id.password);

        username.setText(authUserName);
        password.setText(authPassword);

        CharSequence value = ((TextView) v.findViewById(R.id.req_param_value)).getText();
        if (value.equals(getResources().getString(R.string.req_basic_auth_off))) {
            new AlertDialog.Builder(this).setTitle(R.string.dialog_auth_title).setView(dialogView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Editable editableUsername = username.getText();
                            if (editableUsername.length() > 0) {
                                authUserName = editableUsername.toString();
                                authPassword = password.getText().toString();
                                String on = getResources().getString(R.string.req_basic_auth_on,
                                        authUserName);
                                ((TextView) v.findViewById(R.id.req_param_value)).setText(on);
                            }
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // do nothing
                        }
                    }).show();
        }
        else {
            ((TextView) v.findViewById(R.id.req_param_value)).setText(R.string.req_basic_auth_off);
        }

        return true;
    }

    /**
     * Offers the method list from resources with the current method preselected; -1 leaves nothing
     * checked when the row holds a method absent from the list. Picking an entry writes it to the
     * row and closes the dialog.
     */
    private boolean onReqMethodClick(final View v) {

        final String methods[] = getResources().getStringArray(R.array.http_methods);

        CharSequence method = ((TextView) v.findViewById(R.id.req_param_value)).getText();
        int selectedItem = -1;

        for (int i = 0; i < methods.length; i++) {
            if (methods[i].equals(method)) {
                selectedItem = i;
                break;
            }
        }

        new AlertDialog.Builder(this).setTitle(R.string.req_method).setSingleChoiceItems(methods,
                selectedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ((TextView) v.findViewById(R.id.req_param_value)).setText(methods[item]);
                        dialog.dismiss();
                    }
                }).show();

        return true;
    }

    private boolean onReqUrlClick(final View v) {

        View dialogView = View.inflate(this, R.layout.dialog_set_url, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.url_name);
        input.setText(((TextView) v.findViewById(R.id.req_param_value)).getText());

        new AlertDialog.Builder(this).setTitle(R.string.req_url).setMessage(
                R.string.req_url_dialog_message).setView(dialogView).setPositiveButton(
                android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable url = input.getText();
                        if (url.length() > 0) {
                            String schemes[] = { "http", "https" };
                            UrlValidator urlValidator = new UrlValidator(schemes);
                            if (!urlValidator.isValid(url.toString())) {
                                Toast.makeText(ReqController.this, R.string.error_invalid_url,
                                        Toast.LENGTH_LONG).show();
                            } else {
                                ((TextView) v.findViewById(R.id.req_param_value)).setText(url);
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // do nothing
            }
        }).show();

        return true;
    }

    /**
     * Picks the body type and keeps the body content row in step: text and file types show their
     * summary and open the matching editor, and every other type shows the not-available label.
     * The chooser is dismissed before the editor opens so only one dialog is on screen.
     */
    private boolean onReqBodyClick(final View v) {

        final String opts[] = getResources().getStringArray(R.array.request_body);
        View view = null;

        CharSequence opt = ((TextView) v.findViewById(R.id.req_param_value)).getText();
        int selectedItem = -1;

        for (int i = 0; i < opts.length; i++) {
            if (opts[i].equals(opt)) {
                selectedItem = i;
                break;
            }
        }

        // The body content row is found by tag; if none exists, choosing a type only changes the
        // body type row.
        for (int i = 0; i < groups.size(); i++) {
            View group = groups.get(i);
            if (group.getTag().equals(REQ_BODY_CONTENT_ID)) {
                view = group;
                break;
            }
        }

        final View bodyContentView = view;

        new AlertDialog.Builder(this).setTitle(R.string.req_body).setSingleChoiceItems(opts,
                selectedItem, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ((TextView) v.findViewById(R.id.req_param_value)).setText(opts[item]);

                        if (bodyContentView != null) {
                            TextView tv = (TextView) bodyContentView.findViewById(R.id.req_param_value);
                            // The chosen entry is compared with the label resources, so the
                            // request_body array must use the same strings as those labels for the
                            // editors to open.
                            if (opts[item].equals(getResources().getString(R.string.req_body_text))) {
                                tv.setText(getResources().getString(
                                        R.string.content_text_description, contentText.length()));
                                dialog.dismiss();
                                promptContentText(tv);
                            } else if (opts[item].equals(getResources().getString(
                                    R.string.req_body_file))) {
                                tv.setText(getResources().getString(
                                        R.string.content_file_description, contentFileName));
                                dialog.dismiss();
                                promptContentFile(tv);
                            }
                            else {
                                tv.setText(R.string.n_a);
                                dialog.dismiss();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();

        return true;
    }

    /**
     * Opens the editor for the current body type, read from the body type row's label; for types
     * without content an information dialog is shown instead. Nothing happens when no body type
     * row is found.
     */
    private boolean onReqBodyContentClick(View v) {

        CharSequence opt = null;
        for (int i = 0; i < groups.size(); i++) {
            View group = groups.get(i);
            if (group.getTag().equals(REQ_BODY_ID)) {
                opt = ((TextView) group.findViewById(R.id.req_param_value)).getText();
                break;
            }
        }

        if (opt != null) {
            if (opt.equals(getResources().getString(R.string.req_body_text))) {
                final TextView tv = (TextView) v.findViewById(R.id.req_param_value);
                promptContentText(tv);
            } else if (opt.equals(getResources().getString(R.string.req_body_file))) {
                final TextView tv = (TextView) v.findViewById(R.id.req_param_value);
                promptContentFile(tv);
            } else {
                new AlertDialog.Builder(this).setTitle(R.string.dialog_content_info_title)
                        .setMessage(R.string.dialog_content_info_msg).setPositiveButton(
                                android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
            }
        }

        return true;
    }

    /**
     * Edits contentText in a dialog pre-filled with the current text; on OK it stores the text and
     * shows a summary with its length in the given row, and cancel keeps the old text.
     */
    private void promptContentText(final TextView v) {
        View dialogView = View.inflate(this, R.layout.dialog_content_text, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.content_text);
        input.setText(contentText);

        new AlertDialog.Builder(this).setTitle(R.string.dialog_content_text_title).setView(
                dialogView).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // An empty text is accepted and shown with length 0; onSubmit then
                        // attaches no body.
                        Editable text = input.getText();
                        v.setText(getResources().getString(R.string.content_text_description,
                                text.length()));
                        contentText = text.toString();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked cancel. */
            }
        }).show();
    }

    /**
     * Works like promptContentText for the file path; any input, even empty, is accepted and shown
     * in the summary, and onSubmit skips an empty path.
     */
    private void promptContentFile(final TextView v) {
        View dialogView = View.inflate(this, R.layout.dialog_content_file, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.content_file_name);
        input.setText(contentFileName);

        new AlertDialog.Builder(this).setTitle(R.string.dialog_content_file_title).setView(
                dialogView).setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable text = input.getText();
                        v.setText(getResources().getString(R.string.content_file_description, text));
                        contentFileName = text.toString();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked cancel. */
            }
        }).show();
    }

    /**
     * Asks for a bookmark name pre-filled with the untitled label and saves the request under it;
     * an empty name saves nothing.
     */
    private void onAddtoFavs() {

        View dialogView = View.inflate(this, R.layout.dialog_add_to_favs, null);
        final EditText input = (EditText) dialogView.findViewById(R.id.fav_name);
        input.setText(R.string.dialog_favs_untitled);

        new AlertDialog.Builder(this).setTitle(R.string.dialog_favs_title).setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable text = input.getText();
                        if (text.length() > 0) {
                            saveToStore(STORE_TYPE_BOOKMARK, text.toString());
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked cancel. */
                    }
                }).show();

    }

    /**
     * Builds a Request from the row views and the stored body and credential fields, then hands it
     * to a new RequestTask.
     */
    private void onSubmit() {

        String method = null;
        String url = null;
        String bodyType = null;
        boolean auth = false;

        // Here bodyType keeps the localized label, unlike saveToStore, and is compared with the
        // label resources below. Auth counts as on whenever the auth row text differs from the off
        // label.
        for (int i = 0; i < groups.size(); i++) {
            View group = groups.get(i);
            Object key = group.getTag();
            if (key.equals(REQ_METHOD_ID)) {
                method = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
            } else if (key.equals(REQ_URL_ID)) {
                url = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
            } else if (key.equals(REQ_BODY_ID)) {
                bodyType = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
            } else if (key.equals(REQ_AUTH_ID)) {
                String authValue = ((TextView) group.findViewById(R.id.req_param_value)).getText().toString();
                if (!authValue.equals(getResources().getString(R.string.req_basic_auth_off))) {
                    auth = true;
                }
            }
        }

        // onCreate always adds the method, URL and body rows, so this check only stops sending
        // when one of them is missing.
        if (method != null && url != null && bodyType != null) {
            Request request = new Request(method, url);
            if (auth) {
                request.setAuth(authUserName, authPassword);
            }
            // Headers are attached in display order and only when at least one exists.
            if (headers.size() > 0) {
                BasicHeader arr[] = new BasicHeader[headers.size()];
                for (int i = 0; i < headers.size(); i++) {
                    View item = headers.get(i);
                    String name = ((TextView) item.findViewById(R.id.req_item_name)).getText().toString();
                    String value = ((TextView) item.findViewById(R.id.req_item_value)).getText().toString();
                    arr[i] = new BasicHeader(name, value);
                }
                request.setHeaders(arr);
            }

            // Parameters are attached only for the parameters body type, so entries kept in the
            // list under another type are not sent.
            if (bodyType.equals(getResources().getString(R.string.req_body_parameters))) {
                if (parameters.size() > 0) {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    for (int i = 0; i < parameters.size(); i++) {
                        View item = parameters.get(i);
                        String name = ((TextView) item.findViewById(R.id.req_item_name)).getText().toString();
                        String value = ((TextView) item.findViewById(R.id.req_item_value)).getText().toString();
                        params.add(new BasicNameValuePair(name, value));
                    }
                    request.setParameters(params);
                }
            }
            // Text and file bodies are attached only when non-empty, so choosing text with no text
            // entered sends no body.
            if (bodyType.equals(getResources().getString(R.string.req_body_text))) {
                if (contentText.length() > 0) {
                    request.setBodyText(contentText);
                }
            }
            if (bodyType.equals(getResources().getString(R.string.req_body_file))) {
                if (contentFileName.length() > 0) {
                    request.setFileName(contentFileName);
                }
            }

            new RequestTask(this).execute(request);
        }

    }

    /**
     * Finds the item row holding the tapped remove button, searching the header list first and
     * then the parameter list, removes it and refreshes that group. A row found in neither list is
     * ignored.
     */
    private void onRemoveItemClick(View v) {

        int selHeaderView = -1;
        int selParamsView = -1;
        View itemView = (View) v.getParent();

        for (int i = 0; i < headers.size(); i++) {
            if (itemView == headers.get(i)) {
                selHeaderView = i;
                break;
            }
        }

        for (int i = 0; i < parameters.size(); i++) {
            if (itemView == parameters.get(i)) {
                selParamsView = i;
                break;
            }
        }

        if (selHeaderView != -1) {
            headers.remove(selHeaderView);
            refreshGroupView(REQ_HEADERS_ID);
        } else if (selParamsView != -1) {
            parameters.remove(selParamsView);
            refreshGroupView(REQ_PARAMETERS_ID);
        }

    }

    /**
     * Makes the list redraw a group after its child list changed. An expanded group is collapsed
     * and expanded again so its children are fetched anew; a collapsed one is expanded so the
     * change is visible. A key with no matching group does nothing.
     */
    private void refreshGroupView(String key) {

        int groupPosition = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getTag().equals(key)) {
                groupPosition = i;
                break;
            }
        }

        if (groupPosition != -1) {
            if (reqExpListView.isGroupExpanded(groupPosition)) {
                reqExpListView.collapseGroup(groupPosition);
                reqExpListView.expandGroup(groupPosition);
            } else {
                reqExpListView.expandGroup(groupPosition);
            }
        }

    }

    /**
     * Adds a parameter row from the dialog's name and value; both must be non-empty, otherwise the
     * dialog closes without adding anything. The new row's remove button is wired to this activity
     * like the rows made in onCreate.
     */
    private void onAddParameterClick() {

        final View dialogView = View.inflate(this, R.layout.dialog_add_param, null);

        new AlertDialog.Builder(this).setTitle(R.string.dialog_add_param_title).setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable name = ((EditText) dialogView.findViewById(R.id.param_name)).getText();
                        Editable value = ((EditText) dialogView.findViewById(R.id.param_value)).getText();
                        if (name.length() > 0 && value.length() > 0) {
                            View itm = View.inflate(ReqController.this, R.layout.req_list_item, null);
                            ((TextView) itm.findViewById(R.id.req_item_name)).setText(name);
                            ((TextView) itm.findViewById(R.id.req_item_value)).setText(value);
                            Button removeButton = (Button) itm.findViewById(R.id.req_item_remove_button);
                            removeButton.setOnClickListener(ReqController.this);
                            parameters.add(itm);
                            refreshGroupView(REQ_PARAMETERS_ID);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked cancel. */
                    }
                }).show();

    }

    /**
     * Same flow as onAddParameterClick but for headers, with the name field suggesting entries
     * from the request_headers array as the user types.
     */
    private void onAddHeaderClick() {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.request_headers, android.R.layout.simple_dropdown_item_1line);

        final View dialogView = View.inflate(this, R.layout.dialog_add_header, null);
        AutoCompleteTextView textView = (AutoCompleteTextView) dialogView.findViewById(R.id.header_name);
        textView.setAdapter(adapter);

        new AlertDialog.Builder(this).setTitle(R.string.dialog_add_header_title).setView(dialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable name = ((AutoCompleteTextView) dialogView.findViewById(R.id.header_name)).getText();
                        Editable value = ((EditText) dialogView.findViewById(R.id.header_value)).getText();
                        if (name.length() > 0 && value.length() > 0) {
                            View itm = View.inflate(ReqController.this, R.layout.req_list_item, null);
                            ((TextView) itm.findViewById(R.id.req_item_name)).setText(name);
                            ((TextView) itm.findViewById(R.id.req_item_value)).setText(value);
                            Button removeButton = (Button) itm.findViewById(R.id.req_item_remove_button);
                            removeButton.setOnClickListener(ReqController.this);
                            headers.add(itm);
                            refreshGroupView(REQ_HEADERS_ID);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked cancel. */
                    }
                }).show();

    }

    /**
     * Serves the stored views straight from the three lists instead of inflating new ones, so each
     * row keeps the text it holds across redraws.
     */
    private final class ReqExpListAdapter extends BaseExpandableListAdapter {

        /**
         * Only the header and parameter groups have children; other groups yield null.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {

            Object child = null;
            String key = (String) groups.get(groupPosition).getTag();

            if (key.equals(REQ_PARAMETERS_ID)) {
                child = parameters.get(childPosition);
            } else if (key.equals(REQ_HEADERS_ID)) {
                child = headers.get(childPosition);
            }
            return child;
        }

        /**
         * A child's id is its position, so the third header has id 2; children asked for in other
         * groups get 0.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {

            String childId = "0";
            String key = (String) groups.get(groupPosition).getTag();

            if (key.equals(REQ_PARAMETERS_ID)) {
                childId = childPosition + "";
            } else if (key.equals(REQ_HEADERS_ID)) {
                childId = childPosition + "";
            }

            return Long.parseLong(childId);
        }

        /**
         * Value rows report no children, so tapping them never expands anything.
         */
        @Override
        public int getChildrenCount(int groupPosition) {

            int count = 0;
            String key = (String) groups.get(groupPosition).getTag();

            if (key.equals(REQ_PARAMETERS_ID)) {
                count = parameters.size();
            } else if (key.equals(REQ_HEADERS_ID)) {
                count = headers.size();
            }
            return count;
        }

        /**
         * convertView is ignored and the stored view returned, because the view itself holds the
         * entry's data.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {

            View child = null;
            String key = (String) groups.get(groupPosition).getTag();

            if (key.equals(REQ_HEADERS_ID)) {
                child = headers.get(childPosition);
            } else if (key.equals(REQ_PARAMETERS_ID)) {
                child = parameters.get(childPosition);
            }

            return child;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Parses the group's tag, giving ids 1, 2, 3, 6, 7, 5 and 4 for positions 0 to 6.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return Long.parseLong((String) groups.get(groupPosition).getTag());
        }

        /**
         * Returns the stored group view unchanged; isExpanded is not used here, since the icon is
         * switched by the expand and collapse listeners.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {

            return (View) getGroup(groupPosition);
        }

        /**
         * Reports stable ids; group ids come from the fixed tags and child ids from positions.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

}

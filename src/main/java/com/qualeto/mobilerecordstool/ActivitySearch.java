/*
 * Lists stored repair records, either for one day or for work order text typed into the action bar
 * search box, and opens a chosen record in ActivityRepairReview. Every search goes through
 * displayResults, which replaces the activity's single cursor field, builds a SimpleCursorAdapter
 * whose rows show a synced or not-synced icon from the emailed column, and attaches a row click
 * listener. The date header is set by the date choice dialog, the date picker and the sync event,
 * and it is hidden while a text search is shown. The activity is registered on the default
 * EventBus only between onStart and onStop, so a sync that finishes while it is stopped does not
 * refresh the list.
 */
package com.qualeto.mobilerecordstool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.mrtDb.queries.Query;

import de.greenrobot.event.EventBus;

public class ActivitySearch extends ActionBarActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * These select which Query method and which row mapping displayResults uses; the code here
     * passes only DATE and WO_NUMBER.
     */
    private static  final int SEARCH_TYPE_ESN = 0;
    private static  final int SEARCH_TYPE_DATE = 1;
    private static  final int SEARCH_TYPE_WO_NUMBER = 2;

    private final static String TAG = "ActivitySearch";
    /**
     * Holds the current search result; displayResults closes the old cursor before reassigning it.
     * The row getView overrides read this field, not a cursor of their own.
     */
    private Cursor cursor;
    private SimpleCursorAdapter cursorAdapter;
    /**
     * Set in onCreateOptionsMenu; the row click listener clears its query, so it relies on the
     * menu having been created first.
     */
    private SearchView searchView;
    private ListView myList;
    /**
     * Shows the date of the listed day; it is made invisible during a work order text search and
     * made visible again when the search box closes.
     */
    private TextView textViewTimeHeader;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_search);
        myList = (ListView) findViewById(R.id.list);

        toolbar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolbar);
        textViewTimeHeader = (TextView) findViewById(R.id.search_activity_header);

        // The title and Up arrow are set only when the layout has the toolbar; a press on Up is
        // handled in onOptionsItemSelected, which finishes the activity.
        if (toolbar != null) {
            toolbar.setTitle("Records Search");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The screen starts on today's records, and the same date string is written into the
        // header.
        String dateStr = new Timestamp().getDate();
        displayResults(dateStr, SEARCH_TYPE_DATE);


        textViewTimeHeader.setVisibility(View.VISIBLE);

        textViewTimeHeader.setText(dateStr);
        // The button opens a list dialog built from the time_record_spinner_array resource; the
        // handler treats position 0 as today, 1 as yesterday and 2 as pick a date, and ignores any
        // other position.
        Button button = (Button) findViewById(R.id.sa_button_spinner);
        button.setOnClickListener(new View.OnClickListener() {

            // The adapter is created once, with the listener, and reused by every dialog the
            // button opens.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    ActivitySearch.this, R.array.time_record_spinner_array,
                    android.R.layout.simple_spinner_dropdown_item);
            @Override
            public void onClick(View v) {
                // A new Timestamp is made on each button press and shared by the choices below.
                final Timestamp ts = new Timestamp();
                new AlertDialog.Builder(ActivitySearch.this).setTitle("Select date")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        textViewTimeHeader.setText(ts.getDate());
                                        textViewTimeHeader.setVisibility(View.VISIBLE);
                                        displayResults(ts.getDate(), SEARCH_TYPE_DATE);
                                        break;
                                    case 1:
                                        textViewTimeHeader.setText(ts.getYesterdaysDate());
                                        textViewTimeHeader.setVisibility(View.VISIBLE);
                                        displayResults(ts.getYesterdaysDate(), SEARCH_TYPE_DATE);
                                        break;
                                    case 2:
                                        openTimePicker();
                                        break;
                                    default:
                                        break;
                                }
                                // For position 2 the date picker has already been shown by this
                                // point, so only the choice list is dismissed.
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    /**
     * Shows a spinner-style DatePicker in a dialog; Ok formats the chosen day and reloads the list
     * for it, and Cancel changes nothing.
     */
    private void openTimePicker() {
        AlertDialog.Builder dateAlert = new AlertDialog.Builder(this);
        dateAlert.setTitle("Select Date");
        final DatePicker dateInput = new DatePicker(this);
        dateInput.setCalendarViewShown(false);
        dateAlert.setView(dateInput);
        dateAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int month = dateInput.getMonth();
                int day = dateInput.getDayOfMonth();
                int year = dateInput.getYear();
                // DatePicker months run from 0 to 11, so one is added before formatting.
                month++;
                // Builds yyyy-MM-dd with a zero-padded month and day; for example, month index 6
                // becomes 7 and is written 07, day 9 is written 09, and day 23 stays 23.
                String date = year + "-" +
                        (month < 10 ? ("0" + month) : month) + "-" +
                        (day < 10 ? ("0" + day) : (day));

                textViewTimeHeader.setText(date);
                textViewTimeHeader.setVisibility(View.VISIBLE);
                displayResults(date, SEARCH_TYPE_DATE);
            }
        });
        dateAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dateAlert.show();
    }


    /**
     * Registering here and unregistering in onStop limits onEventMainThread deliveries to the time
     * the activity is started; the two calls must stay paired, because EventBus throws when an
     * already registered subscriber registers again.
     */
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this); // For adding Message Bus
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The last search's cursor is released with the screen.
        if (cursor != null) cursor.close();
        super.onDestroy();
    }

    // Reload today's records when repair records have been synced
    public void onEventMainThread(MessageBusEvent event) {
        // Only REPAIR_RECORDS_SYNCED reloads the list, and it always reloads today's date
        // whatever date was shown, and shows that date in the header.
        if (event.message == MessageBusEvent.REPAIR_RECORDS_SYNCED) {
            Timestamp ts = new Timestamp();
            String dateStr = ts.getDate();
            textViewTimeHeader.setText(dateStr);
            textViewTimeHeader.setVisibility(View.VISIBLE);
            displayResults(dateStr, SEARCH_TYPE_DATE);
        }
    }


    /**
     * Runs the same work order search as typing does and hides the date header; returning false
     * leaves the SearchView's default submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        displayResults(query, SEARCH_TYPE_WO_NUMBER);
        textViewTimeHeader.setVisibility(View.INVISIBLE);

        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke runs a new query; when the box is emptied, the last results stay on
        // screen and no date is reloaded.
        if (!newText.isEmpty()) {
            displayResults(newText, SEARCH_TYPE_WO_NUMBER);
            textViewTimeHeader.setVisibility(View.INVISIBLE);
        }
        return false;
    }

    /**
     * Returning false lets the SearchView clear itself as usual; only the header is restored, and
     * the list keeps the last search's rows.
     */
    public boolean onClose() {
        textViewTimeHeader.setVisibility(View.VISIBLE);
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_search_menu, menu);

        // Keeps the search field expanded and sends its text and close events to this activity;
        // searchView stays null until this runs.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search_options_menu_action_search));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Swaps the cursor for the rows matching query and rebuilds the list's adapter and click
     * listener; it runs again for every search, date choice and sync event.
     */
    private void displayResults(String query, int searchType) {

        Log.d(TAG, query);
        // The previous search's cursor is closed before it is replaced.
        if (cursor != null) cursor.close();
        // Default cursor, closed and replaced for the date and work order types.
        cursor = Query.fetchRepairsCursorLast();
        // A date query goes to fetchRepairsCursorDate and work order text goes to
        // fetchRepairsCursorWhere; any other type keeps the latest-repairs cursor.
        switch (searchType) {
            case SEARCH_TYPE_ESN: // query is ESN
                break;
            case SEARCH_TYPE_DATE: //query is date
                cursor.close();
                cursor = Query.fetchRepairsCursorDate(query);
                Log.d(TAG,cursor.getColumnName(0));
                break;
            case SEARCH_TYPE_WO_NUMBER: // query is WO Number
                cursor.close();
                cursor = Query.fetchRepairsCursorWhere(query);
                Log.d(TAG,cursor.getColumnName(0));
                break;
            default:
                break;
        }

        if (cursor != null) {
            switch (searchType) {
                case SEARCH_TYPE_ESN: // query is ESN
                    break;
                case SEARCH_TYPE_DATE: //query is date
                    // from has five columns but to has only three views, and SimpleCursorAdapter
                    // binds as many pairs as to has, so only work_order_number, date and time are
                    // shown as text. The emailed column is read by hand in getView.
                    String[] fromDate = new String[] { "work_order_number", "date", "time", "emailed",  // column below only needed for checking if synced
                            "_id"};
                    // Fields on the UI to which we map
                    int[] toDate = new int[]{ R.id.saWoNum, R.id.saDate,
                            R.id.saTime};

                    // Flag 0 registers no content observer, so the list changes only when
                    // displayResults runs again.
                    cursorAdapter = new SimpleCursorAdapter(this,
                            R.layout.result_search_item, cursor, fromDate,
                            toDate, 0) {
                        //Overriding getView method
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            // Moves the shared cursor to this row, so emailed is read from the
                            // same row that the superclass binds next.
                            cursor.moveToPosition(position);

                            String emailed = cursor.getString(cursor.getColumnIndex("emailed"));
                            Log.d(TAG, "emailed status = " + emailed);
                            View row = super.getView(position, convertView, parent);
                            ImageView img = (ImageView) row.findViewById(R.id.saRecordSyncImageView);
                            // Only the string "1" counts as emailed; every other value gets the
                            // not-synced icon, and both branches set the same row background.
                            if (emailed.equals("1")) {
                                img.setBackgroundResource(R.drawable.synced);
                                row.setBackgroundResource(R.drawable.list_row);
                            } else {
                                row.setBackgroundResource(R.drawable.list_row);
                                img.setBackgroundResource(R.drawable.not_synced);
                            }
                            return row;
                        }
                    };
                    break;
                // The mapping and row rendering are the same as in the date case; only the source
                // of the cursor differs.
                case SEARCH_TYPE_WO_NUMBER: // query is WO Number
                    String[] from = new String[] { "work_order_number", "date", "time", "emailed",  // column below only needed for checking if synced
                            "_id"};
                    // Fields on the UI to which we map
                    int[] to = new int[]{ R.id.saWoNum, R.id.saDate,
                            R.id.saTime };

                    cursorAdapter = new SimpleCursorAdapter(this,
                            R.layout.result_search_item, cursor, from,
                            to, 0) {

//Overriding getView method
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            cursor.moveToPosition(position);

                            String emailed = cursor.getString(cursor.getColumnIndex("emailed"));
                            Log.d(TAG, "emailed status = " + emailed);
                            View row = super.getView(position, convertView, parent);
                            ImageView img = (ImageView) row.findViewById(R.id.saRecordSyncImageView);
                            if (emailed.equals("1")) {
                                img.setBackgroundResource(R.drawable.synced);
                                row.setBackgroundResource(R.drawable.list_row);
                            } else {
                                row.setBackgroundResource(R.drawable.list_row);
                                img.setBackgroundResource(R.drawable.not_synced);
                            }
                            return row;
                        }
                    };
                    break;
                default:
                    break;
            }
            // Assign adapter to ListView
            myList.setAdapter(cursorAdapter);

            // Open the full record when a row is clicked
            myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        final int position, long id) {
                    // getItemAtPosition returns the adapter's cursor, moved to the clicked row;
                    // this local name hides the cursor field.
                    final Cursor cursor = (Cursor) myList.getItemAtPosition(position);
                    Long recordNumber = cursor.getLong(
                            cursor.getColumnIndex("_id"));
                    int repairType = cursor.getInt(cursor.getColumnIndex("record_type"));

                    Log.d(TAG, "record number = " + recordNumber);
                    showFullRecordDialog(recordNumber, repairType);
                    // The Handler is bound to the main thread, so the selection runs there once
                    // this click handling, including the setQuery call below, has finished.
                    final Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            myList.setSelection(position);
                        }
                    });
                    // Clears the search text; an empty query is not submitted even with true, and
                    // onQueryTextChange ignores empty text, so the listed rows stay in place.
                    searchView.setQuery("", true);
                }
            });
        }
    }


    /**
     * Starts ActivityRepairReview with the row's _id and record_type as extras named recordNumber
     * and repairType.
     */
    public void showFullRecordDialog(final long recordNumber, final int repairType) {
        Intent i = new Intent(ActivitySearch.this, ActivityRepairReview.class);
        i.putExtra("recordNumber", recordNumber);
        i.putExtra("repairType", repairType);
        startActivity(i);
    }
}

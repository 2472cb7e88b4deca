/*
 * Shows one day's time records in a list, starting with today. The day can be changed through a
 * list dialog offering today, yesterday or a picked date. The list is also reloaded for today when
 * a TIME_RECORDS_SYNCED event arrives on the default EventBus between onStart and onStop. Every
 * reload goes through setTimeList, which queries by date, binds six columns to the row views,
 * marks each row synced or not from its posted column, and closes the cursor of the adapter it
 * replaces.
 */
package com.qualeto.mobilerecordstool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeto.mobilerecordstool.mrtDb.Record;
import com.qualeto.mobilerecordstool.mrtDb.queries.Query;

import de.greenrobot.event.EventBus;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FragmentTimeRecords.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class FragmentTimeRecords extends Fragment {

    private static final String TAG = "FragmentTimeRecords";

    private OnFragmentInteractionListener mListener;
    /**
     * Context of the parent container, taken in onCreateView and used for the dialogs, the date
     * picker and the adapter; it is null until the view has been created.
     */
    private Context thiscontext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.tab_three, container,
                false);
        thiscontext = container.getContext();

        return  view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same Timestamp object serves every later date choice made through the button.
        final Timestamp ts = new Timestamp();
        final String date = ts.getDate();
        // setTimeList looks up views through getView, which returns the view only after
        // onCreateView has returned, so the first load has to wait until onViewCreated.
        setTimeList(date);
        Button button = (Button) view.findViewById(R.id.button_spinner);
        button.setOnClickListener(new View.OnClickListener() {

            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    thiscontext, R.array.time_record_spinner_array,
                    android.R.layout.simple_spinner_dropdown_item);
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(thiscontext).setTitle("Select date")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Position 0 loads today, 1 loads yesterday and 2 opens the
                                // picker; any other position only dismisses the dialog.
                                switch (which) {
                                    case 0:
                                        setTimeList(ts.getDate());
                                        break;
                                    case 1:
                                        setTimeList(ts.getYesterdaysDate());
                                        break;
                                    case 2:
                                        openTimePicker();
                                        break;
                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }

    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so sync events are handled only while the fragment is
        // started.
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    // This method will be called when a MessageEvent is posted (in the UI thread for Toast)
    public void onEventMainThread(MessageBusEvent event) {
        // Only TIME_RECORDS_SYNCED reloads the list, and it always shows today's date.
        if (event.message == MessageBusEvent.TIME_RECORDS_SYNCED) {
            // setTimeList also writes today's date into the header.
            setTimeList(new Timestamp().getDate());
        }
    }



    private void openTimePicker() {
        AlertDialog.Builder dateAlert = new AlertDialog.Builder(thiscontext);
        dateAlert.setTitle("Select Date");
        final DatePicker dateInput = new DatePicker(thiscontext);
        dateInput.setCalendarViewShown(false);
        dateAlert.setView(dateInput);
        dateAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int month = dateInput.getMonth();
                int day = dateInput.getDayOfMonth();
                int year = dateInput.getYear();
                // DatePicker months are 0-based, so index 0 becomes month 1.
                month++;
                // Zero-padded yyyy-MM-dd, so day 5 becomes 05; setTimeList compares this string
                // with the date column.
                String date = year + "-" +
                        (month < 10 ? ("0" + month) : month) + "-" +
                        (day < 10 ? ("0" + day) : (day));
                TextView textViewTimeHeader = (TextView) getView().findViewById(R.id.timeRecordHeader);
                textViewTimeHeader.setText(date);
                setTimeList(date);
            }
        });
        dateAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dateAlert.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a message naming the activity if the activity does not
        // implement the listener.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets the detached activity be freed.
        mListener = null;
    }


    /**
     * Builds a new cursor and adapter for date, writes the date into the header and installs the
     * adapter on the time list.
     */
    private void setTimeList(final String date) {
        final Cursor timeCursor = getTimeListCursor(date);
        // The six columns map one to one, by index, onto the six row views below.
        final String[] from = new String[] { "work_order_number", "operation", "time", "odometer_start", "odometer_finish", "status"
        };

        // Fields on the UI to which we map
        final int[] to = new int[]{
                R.id.textViewTlWoNum, R.id.textViewTlOperation, R.id.textViewTlTime, R.id.textViewTlMileageStart, R.id.textViewTlMileageFinish,
                R.id.textViewTlStatus};

        TextView textViewTimeHeader = (TextView) getView().findViewById(R.id.timeRecordHeader);
        textViewTimeHeader.setText(date);

        final SimpleCursorAdapter timeSca = new SimpleCursorAdapter(thiscontext,
                R.layout.timelist_row, timeCursor, from,
                to, 0) {
            //Overriding getView method
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Moves the cursor to this row so that posted is read from the row the superclass
                // binds next; only the string "1" counts as synced.
                timeCursor.moveToPosition(position);
                String posted = timeCursor.getString(timeCursor.getColumnIndex("posted"));
                View row = super.getView(position, convertView, parent);
                ImageView img = (ImageView)row.findViewById(R.id.tc_sync_statsus_imageview);
                if (posted.equals("1")) {
                    row.setBackgroundResource(R.drawable.list_row);
                    img.setBackgroundResource(R.drawable.synced);
                } else {
                    row.setBackgroundResource(R.drawable.list_row);
                    img.setBackgroundResource(R.drawable.not_synced);
                }
                return row;
            }
        };
        ListView lvTime = (ListView) getView().findViewById(R.id.timeList);
        // The list's previous cursor is closed as it is replaced.
        if (lvTime.getAdapter() != null) ((SimpleCursorAdapter) lvTime.getAdapter()).getCursor().close();

        lvTime.setAdapter(timeSca);

    }

    Cursor getTimeListCursor(String date) {
        // Filters time records with a where text of date = "<date>", with the date put between
        // double quotes exactly as given.
        return Query.fetchResultCursor("date = \"" + date + "\"", Record.TIMERECORD);
    }



    /**
     * The host activity must implement this; onAttach casts the activity to it and onDetach clears
     * the reference.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String msg);
        void showMsg(String msg);
    }

}

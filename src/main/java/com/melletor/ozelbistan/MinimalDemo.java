/*
 * Shows a button that opens a DefaultDateSlider dialog and prints the picked date into a label.
 * The click calls showDialog with DEFAULTDATESELECTOR_ID, and onCreateDialog builds the slider
 * starting at the current time with mDateSetListener. That listener formats the chosen Calendar
 * into the label once the user sets a date.
 */
package com.melletor.ozelbistan;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * A minimal demonstration of the DateSlider-API.
 *
 */
public class MinimalDemo extends Activity {

    private TextView dateText;
    static final int DEFAULTDATESELECTOR_ID = 0;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);
        
        this.dateText = (TextView) findViewById(R.id.selectedDateLabel);
        
       
        final Button defaultDateButton = (Button)findViewById(R.id.defaultDateSelectButton);
        defaultDateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                MinimalDemo.this.showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
        
    }

    /**
     * "%te. %tB %tY" gives the day without a leading zero, the full month name in the default
     * locale and the year, e.g. day 5 of March starts "5. March".
     */
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        public void onDateSet(final DateSlider view, final Calendar selectedDate) {
            // update the dateText view with the corresponding date
            MinimalDemo.this.dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
        }
    };
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar dateAndTime = Calendar.getInstance();

        
        // Only DEFAULTDATESELECTOR_ID yields a dialog; other ids return null. A managed dialog is
        // created once per id and then reused, so its starting date is the moment it was first
        // opened.
        switch(id) {
        case DEFAULTDATESELECTOR_ID:
                return new DefaultDateSlider(this,mDateSetListener,dateAndTime);
        default:
            break;
        }
        return null;
    }
}

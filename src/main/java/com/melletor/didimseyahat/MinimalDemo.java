/*
 * Demo screen with a button that opens a date slider dialog and shows the picked date in a label.
 * The button goes through showDialog, whose onCreateDialog builds a DefaultDateSlider starting at
 * the current time and wired to mDateSetListener.
 */
package com.melletor.didimseyahat;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MinimalDemo extends Activity {
    
    static final int DEFAULTDATESELECTOR_ID = 0;
    
    private TextView dateText;
    
    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {

        public void onDateSet(DateSlider view, Calendar selectedDate)
        {
            // Prints the day of month with a dot, then the full month name and the year, on a
            // second line; e.g. day 5 gives "5." followed by the month and the four-digit year.
            MinimalDemo.this.dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.simple_main);
        
        dateText = (TextView) findViewById(R.id.selectedDateLabel);
        
        Button defaultDateSelectButton = (Button) findViewById(R.id.defaultDateSelectButton);
        
        defaultDateSelectButton.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v)
            {
                MinimalDemo.this.showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Calendar c = Calendar.getInstance();
        switch (id)
        {
            case DEFAULTDATESELECTOR_ID:
                // Android caches managed dialogs by id, so this runs only on the first show, and
                // later opens keep the first start date; unknown ids return null.
                return new DefaultDateSlider(this, this.mDateSetListener, c);

        }
        return null;
    }
}

/*
 * Opens a DefaultDateSlider dialog from a button and writes the picked date into a label. The
 * button calls showDialog with DEFAULTDATESELECTOR_ID; onCreateDialog builds the slider starting
 * at the current date with mDateSetListener as callback.
 */
package com.melletor.yeniadana;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MinimalDemo extends Activity {

    private TextView dateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);

        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        Button selectDateButton = (Button) findViewById(R.id.defaultDateSelectButton);
        selectDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }


    private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
        @Override
        public void onDateSet(DateSlider view, Calendar selectedDate) {

            // %te is the day of month without padding, %tB the full month name and %tY the year,
            // after a line break from %n.
            dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
        }
    };


    static final int DEFAULTDATESELECTOR_ID = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                // Activity caches managed dialogs, so this runs when the id is first shown.
                return new DefaultDateSlider(this, mDateSetListener, calendar);
            default:
                return null;
        }
    }

}

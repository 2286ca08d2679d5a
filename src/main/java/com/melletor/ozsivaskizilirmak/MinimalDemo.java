/*
 * Screen with one button that opens a DefaultDateSlider dialog and writes the picked date into a
 * label. The click goes through the Activity's managed showDialog. That builds the dialog through
 * onCreateDialog the first time an id is shown and reuses it afterwards. The slider therefore
 * starts at the time of that first build, and the picked date comes back through mDateSetListener.
 */
package com.melletor.ozsivaskizilirmak;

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

    static final int DEFAULTDATESELECTOR_ID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_main);

        dateText = (TextView) findViewById(R.id.selectedDateLabel);

        Button defaultDateSelectButton = (Button) findViewById(R.id.defaultDateSelectButton);
        defaultDateSelectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MinimalDemo.this.showDialog(DEFAULTDATESELECTOR_ID);

            }
        });

    }

    private DateSlider.OnDateSetListener mDateSetListener =
            new DateSlider.OnDateSetListener() {

                // Writes a line break, the day of month without padding, the full month name and
                // the four-digit year.
                @Override
                public void onDateSet(DateSlider view, Calendar selectedDate) {
                    // update the dateText view with the corresponding date
                    dateText.setText(String.format("The chosen date:%n%te. %tB %tY",
                            selectedDate, selectedDate, selectedDate));
                }
            };

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendar = Calendar.getInstance();
        switch (id) {
            case DEFAULTDATESELECTOR_ID:
                return new DefaultDateSlider(this, mDateSetListener, calendar);
        }
        // Any id other than DEFAULTDATESELECTOR_ID yields no dialog.
        return null;
    }
}

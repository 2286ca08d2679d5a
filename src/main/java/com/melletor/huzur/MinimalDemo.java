package com.melletor.huzur;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

/**
 * In this class, how to use the default DateSlider is shown.
 *
 */
public class MinimalDemo extends Activity {
    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int DEFAULTDATESELECTOR_ID = 0;
    //DefaultDateSlider using default components(theme, icon, layout)
    
	private TextView dateText;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.simple_main);

		this.dateText = (TextView) findViewById(R.id.selectedDateLabel);
        Button defaultDateselect = (Button) findViewById(R.id.defaultDateSelectButton);
       
        defaultDateselect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // showDialog builds the dialog through onCreateDialog only on the first call for
                // an id and reuses it afterwards. Its starting date is therefore the time of that
                // first call.
                showDialog(DEFAULTDATESELECTOR_ID);
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog d = null;
        Calendar date = Calendar.getInstance();
        switch (id) {
        case DEFAULTDATESELECTOR_ID:
        	d = new DefaultDateSlider(this, mDateSetListener, date);
        	break;
        // Unknown ids get a null dialog.
        default:
            break;
        }
        return d;
    }

	/**
     * When user has chosen a date, this is called. Change some things in the view to make this evident.
     */
    private DateSlider.OnDateSetListener mDateSetListener = 
        new DateSlider.OnDateSetListener() {

    		public void onDateSet(DateSlider view, Calendar selectedDate) {
    			// Each %t specifier consumes one argument, so selectedDate is passed three times:
    			// day of month, full month name and year, after a line break.
    			dateText.setText(String.format("The chosen date:%n%te. %tB %tY", selectedDate, selectedDate, selectedDate));
    	    }
	};
    
}

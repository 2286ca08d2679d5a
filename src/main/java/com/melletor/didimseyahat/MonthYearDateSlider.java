/*
 * Date slider dialog that uses the month-year layout, and its title shows the chosen month and
 * year.
 */
package com.melletor.didimseyahat;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Calendar;
import com.melletor.csr.DateSlider;

public class MonthYearDateSlider
  extends DateSlider
{

  public MonthYearDateSlider( final Context context, final com.melletor.csr.DateSlider.OnDateSetListener callBack,
    final Calendar initialDate )
  {
    // Without bounds, the minimum and maximum dates are passed as null.
    this( context, callBack, initialDate, null, null );
  }


  public MonthYearDateSlider( final Context context, final com.melletor.csr.DateSlider.OnDateSetListener callBack,
    final Calendar initialDate, final Calendar minDate, final Calendar maxDate )
  {
    super( context, R.layout.monthyeardateslider, callBack, initialDate, minDate, maxDate );
  }


  @SuppressLint( "SimpleDateFormat" )
  @Override
  protected void setTitle()
  {
    // Skipped when the layout has no title view; otherwise the resource title is followed by ": ",
    // the full month name and the year.
    if ( mTitleText != null )
    {
      final Calendar c = this.getTime();
      mTitleText.setText( this.getContext().getString( R.string.dateSliderTitle )
        + String.format( ": %tB %tY", c, c ) );
    }
  }


}

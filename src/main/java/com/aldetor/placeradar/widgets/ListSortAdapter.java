/*
 * Spinner adapter for sort options whose drop-down rows take their labels from the list_sort
 * string array and grey out options 4 and 5 unless the hotel flag is set.
 */
package com.aldetor.placeradar.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldetor.placeradar.R;

public class ListSortAdapter extends ArrayAdapter<CharSequence> {
	/**
	 * Indexed by drop-down position, so it needs an entry for every adapter item.
	 */
	private String[] mSortArray;
	private boolean mIsHotel;
	
	public boolean ismIsHotel() {
		return mIsHotel;
	}

	public void setmIsHotel(boolean mIsHotel) {
		this.mIsHotel = mIsHotel;
	}

    public ListSortAdapter(Context context, int textViewResourceId,
            CharSequence[] objects) {
        super(context, textViewResourceId, objects);
        
        mSortArray = this.getContext().getResources().getStringArray(R.array.list_sort);
    }

	public static ListSortAdapter createFromResource(Context context, int textArrayResId,
	        int textViewResId) {
	    Resources resources = context.getResources();
	    CharSequence[] strings = resources.getTextArray(textArrayResId);
	    return new ListSortAdapter(context, textViewResId, strings);
	}

	@Override
	public boolean areAllItemsEnabled()  
	{
	    // Returning false makes the list ask isEnabled about each row.
	    return false;  
	}

	@Override
	public boolean isEnabled(int position)  
	{
		boolean ret = true;
		
		// Without the hotel flag, positions 4 and 5 cannot be picked; for example, position 4
		// gives false and position 3 gives true.
		if(mIsHotel == false) {
	    	if(position == 4 || position == 5) {
	    		ret = false;
	    	}
		}
		
	    return ret;  
	}
	
	@Override
    public  View  getDropDownView(int  position,  View  convertView,  ViewGroup  parent)  {

        View  v  =  convertView;
        // A recycled row is reused, and only a null convertView inflates sort_dropdown.
        if (v == null)  {
            Context c  =  getContext();
            LayoutInflater vi  =  (LayoutInflater)  c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v  =  vi.inflate(R.layout.sort_dropdown,  null);
        }

        TextView  tv  =  (TextView)  v.findViewById(R.id.sortDropdown);

        tv.setText(mSortArray[position]);

        // Disabled rows get dark grey text and enabled ones orange, following isEnabled.
        boolean disabled = !isEnabled(position);
        if(disabled)  {
            tv.setTextColor(Color.parseColor("#404040"));
        }  else  {
            tv.setTextColor(Color.parseColor("#EE9A00"));
        }

        return  v;
    }
}

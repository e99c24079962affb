/*
 * Builds a DatePickerDialog from three ints stored in the fragment arguments, so the initial date
 * survives recreation along with the arguments. The subclass reuses withDate and the dialog and
 * swaps only onDateSet. The host activity must implement the matching listener interface.
 */
package garreVan;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker for the arrival date. It opens on the date given to newInstance, or on today, and
 * hands the picked date to the host activity.
 */
public class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public interface StartDatePickerListener {
		public void startDateChanged(int day, int month, int year);
	}

	/**
	 * month is 0-based, as in Calendar.
	 */
	public static StartDatePickerFragment newInstance(int day, int month, int year) {
		return withDate(new StartDatePickerFragment(), day, month, year);
	}

	/**
	 * Generic so that the subclass's newInstance gets its own type back without a cast.
	 */
	protected static <T extends StartDatePickerFragment> T withDate(T f, int day, int month, int year) {
		Bundle b = new Bundle();
		b.putInt("day", day);
		b.putInt("month", month);
		b.putInt("year", year);
		f.setArguments(b);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar c = Calendar.getInstance();
		Bundle b = getArguments();
		// Without arguments, the Calendar stays at today's date.
		if (b != null)
			c.set(b.getInt("year"), b.getInt("month"), b.getInt("day"));
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		((StartDatePickerListener) getActivity()).startDateChanged(day, month, year);
	}
}

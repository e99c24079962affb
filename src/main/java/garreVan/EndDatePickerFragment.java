/*
 * Inherits the dialog, its arguments and withDate from StartDatePickerFragment, and overrides only
 * where the picked date goes. The host must implement EndDatePickerListener.
 */
package garreVan;

import android.widget.DatePicker;

/**
 * Date picker for the departure date; like StartDatePickerFragment but reporting endDateChanged.
 */
public class EndDatePickerFragment extends StartDatePickerFragment {

	public interface EndDatePickerListener {
		public void endDateChanged(int day, int month, int year);
	}

	public static EndDatePickerFragment newInstance(int day, int month, int year) {
		return withDate(new EndDatePickerFragment(), day, month, year);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		((EndDatePickerListener) getActivity()).endDateChanged(day, month, year);
	}
}

/*
 * One static helper for a titled message box. The OK button has no listener, so tapping it only
 * dismisses the dialog.
 */
package com.aldetor.placeradar.Util;

import android.app.AlertDialog;
import android.content.Context;

public final class Dialogs
{
	/*
	 * Shows a message with an OK button
	 */
	public static void msgbox(String title, String message, Context context)
	{
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}

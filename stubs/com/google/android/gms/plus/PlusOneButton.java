// Stand-in for the Google +1 button: a blank view; there is no Google service here.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View
{
	public PlusOneButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Ignored here; the real button uses these.
	 */
	public void initialize(String url, int activityRequestCode)
	{
	}
}

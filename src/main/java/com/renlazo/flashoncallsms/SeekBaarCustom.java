/*
 * Wraps SeekBar with its own change listener, installed at construction, which forwards each
 * progress value to one optional callback.
 */
package com.renlazo.flashoncallsms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that tells its OnProgressChangedListener of each change of progress.
 */
public class SeekBaarCustom extends SeekBar
{

	public interface OnProgressChangedListener
	{
		void onProgressChanged(int progress);
	}

	private OnProgressChangedListener	progressChangedListener;

	public SeekBaarCustom(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Setting another SeekBar listener later replaces this one and stops the forwarding.
		setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Fires for user drags and for programmatic changes alike, since fromUser is
				// ignored. With no callback set, the change is dropped.
				if (progressChangedListener != null)
				{
					progressChangedListener.onProgressChanged(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener)
	{
		progressChangedListener = listener;
	}
}

// Stand-in for Facebook's like box: a blank view; there is no Facebook service here.
package com.facebook.share.widget;

import android.content.Context;
import android.view.View;

public class LikeView extends View
{
	public enum ObjectType
	{
		PAGE
	}

	public enum Style
	{
		BOX_COUNT
	}

	public LikeView(Context context)
	{
		super(context);
	}

	/**
	 * Ignores both arguments, unlike Facebook's view.
	 */
	public void setObjectIdAndType(String objectId, ObjectType objectType)
	{
	}

	public void setLikeViewStyle(Style likeViewStyle)
	{
	}
}

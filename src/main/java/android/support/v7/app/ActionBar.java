/*
 * Declares the action bar's nested API: layout parameters that add a gravity to margin layout
 * parameters, an abstract tab that supplies an icon, text, custom view and description and can be
 * selected, and a listener for navigation item choices. The outer class keeps no state of its own.
 */
package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBar
{

    public static class LayoutParams extends ViewGroup.MarginLayoutParams
    {

        /**
         * -1 means no gravity was set, and the XML constructor falls back to it too.
         */
        public int gravity = -1;

        public LayoutParams(int gravity)
        {
            this(WRAP_CONTENT, MATCH_PARENT, gravity);
        }

        public LayoutParams(int width, int height, int gravity)
        {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            // Reads android:layout_gravity through the ActionBarLayout styleable. The typed array
            // is recycled right after, so it must not be used again.
            TypedArray typedarray = context.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
            gravity = typedarray.getInt(R.styleable.ActionBarLayout_android_layout_gravity, -1);
            typedarray.recycle();
        }
    }

    public static abstract class Tab
    {

        public abstract Drawable getIcon();

        public abstract CharSequence getText();

        public abstract View getCustomView();

        public abstract void select();

        public abstract CharSequence getContentDescription();
    }

    public static interface OnNavigationListener
    {

        public abstract boolean onNavigationItemSelected(int itemPosition, long itemId);
    }


}

package android.support.v7.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ActionBar
{

    public static class a_2 extends ViewGroup.MarginLayoutParams
    {

        public int a_4;

        public a_2(int i)
        {
            this(-2, -1, i);
        }

        public a_2(int i, int j, int k)
        {
            super(i, j);
            a_4 = -1;
            a_4 = k;
        }

        public a_2(Context context, AttributeSet attributeset)
        {
            super(context, attributeset);
            a_4 = -1;
            TypedArray typedarray = context.obtainStyledAttributes(attributeset, android.support.v7.b.a.i.ActionBarLayout);
            a_4 = typedarray.getInt(0, -1);
            typedarray.recycle();
        }
    }

    public static abstract class c
    {

        public abstract Drawable a();

        public abstract CharSequence b();

        public abstract View c();

        public abstract void d();

        public abstract CharSequence e();
    }

    public static interface b
    {

        public abstract boolean a(int i, long l);
    }


}

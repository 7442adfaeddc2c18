package android.support.v7.b;

/**
 * Styleable attribute arrays read by android.support.v7.a.a.
 */
public final class a
{

    public static final class i
    {

        public static final int[] ActionBarLayout = { android.R.attr.layout_gravity };
    }
}

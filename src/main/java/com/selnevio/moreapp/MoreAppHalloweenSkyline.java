/*
 * Promotion tile whose constructor fills the base class's inflated views with its icon, title and
 * description, then stores the link to open.
 */
package com.selnevio.moreapp;

import android.content.Context;
import android.util.AttributeSet;

public class MoreAppHalloweenSkyline extends MoreAppItem {

    public MoreAppHalloweenSkyline(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.halloween);
        setTitle(R.string.moreapp_halloweenskyline_title);
        setDescription(R.string.moreapp_halloweenskyline_desc);
        setUrl(R.string.moreapp_halloweenskyline_url);
    }

}

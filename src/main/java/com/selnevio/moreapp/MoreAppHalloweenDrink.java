/*
 * Promotion tile that fills the shared item layout with its own icon, title and description, and
 * sets the link opened when tapped.
 */
package com.selnevio.moreapp;

import android.content.Context;
import android.util.AttributeSet;

public class MoreAppHalloweenDrink extends MoreAppItem {

    public MoreAppHalloweenDrink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.halloweendrink);
        setTitle(R.string.moreapp_halloweendrink_title);
        setDescription(R.string.moreapp_halloweendrink_desc);
        setUrl(R.string.moreapp_halloweendrink_url);
    }

}

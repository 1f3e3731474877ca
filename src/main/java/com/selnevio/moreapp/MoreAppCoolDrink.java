/*
 * Promotion tile that, once the base constructor has inflated the shared layout, fills its icon,
 * title, description and tap link.
 */
package com.selnevio.moreapp;

import android.content.Context;
import android.util.AttributeSet;

public class MoreAppCoolDrink extends MoreAppItem {

    public MoreAppCoolDrink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.cooldrink);
        setTitle(R.string.moreapp_cooldrink_title);
        setDescription(R.string.moreapp_cooldrink_desc);
        setUrl(R.string.moreapp_cooldrink_url);
    }

}

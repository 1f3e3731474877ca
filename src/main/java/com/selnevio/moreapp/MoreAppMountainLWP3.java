/*
 * Promotion tile whose constructor fills the shared layout's icon, title and description and sets
 * the link the tile opens.
 */
package com.selnevio.moreapp;

import android.content.Context;
import android.util.AttributeSet;

public class MoreAppMountainLWP3 extends MoreAppItem {

    public MoreAppMountainLWP3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.mountain);
        setTitle(R.string.moreapp_mountainlwp3_title);
        setDescription(R.string.moreapp_mountainlwp3_desc);
        setUrl(R.string.moreapp_mountainlwp3_url);
    }

}

/*
 * Promotion tile that puts its icon, title and description into the base class's inflated views
 * and stores the link to open on tap.
 */
package com.selnevio.moreapp;

import android.content.Context;
import android.util.AttributeSet;

public class MoreAppMaterialDesign extends MoreAppItem {

    public MoreAppMaterialDesign(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIcon(R.drawable.materialicon);
        setTitle(R.string.moreapp_materialdesign_title);
        setDescription(R.string.moreapp_materialdesign_desc);
        setUrl(R.string.moreapp_materialdesign_url);
    }

}

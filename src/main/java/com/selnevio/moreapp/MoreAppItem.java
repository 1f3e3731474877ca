/*
 * Base tile for promoting another app. The constructor inflates a shared layout into this
 * RelativeLayout and finds its icon and two text views, so subclasses can call the protected
 * setters from their own constructors. Tapping the tile opens the stored link with an ACTION_VIEW
 * intent.
 */
package com.selnevio.moreapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class MoreAppItem extends RelativeLayout {

    private LayoutInflater inflater = null;
    private ImageView icon = null;
    private TextView title = null;
    private TextView desc = null;
    private String url = null;
    
    public MoreAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        // With attachToRoot set to true, inflate returns this layout itself, so the listener below
        // covers the whole tile.
        View view = inflater.inflate(R.layout.moreapp_item,
                this, true);

        icon = (ImageView) view.findViewById(R.id.moreapp_icon);
        title = (TextView) view.findViewById(R.id.moreapp_title);
        desc = (TextView) view.findViewById(R.id.moreapp_desc);
        
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // No link is stored until setUrl runs, so a tap before then does nothing.
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    getContext().startActivity(intent);
                }
            }
        });
    }

    protected void setIcon(int iconRes) {
        icon.setImageResource(iconRes);
    }

    protected void setTitle(int titleRes) {
        title.setText(titleRes);
    }

    protected void setDescription(int descRes) {
        desc.setText(descRes);
    }

    protected void setUrl(int urlRes) {
        // The resource is resolved to a string once here, so the click handler needs no resource
        // lookup.
        url = getContext().getResources().getString(urlRes);
    }

}

/*
 * A button that sets its own label from a string resource and, when tapped, opens the URL given
 * through setStoreUrl with a view intent.
 */
package com.selnevio.lcmworld;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class RateApp extends Button {

    private String storeUrl = null;

    public RateApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.rate_app);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL stays null until setStoreUrl is called, so until then a tap does
                // nothing.
                if (storeUrl != null) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                }
            }
        });
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}

/*
 * A button that sets its own label from a string resource and, when tapped, opens a mail app
 * addressed to the support address from resources. The subject comes from setSupportSubject and
 * starts empty, so a tap before that call sends a blank subject.
 */
package com.selnevio.lcmworld;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class SupportMail extends Button {

    private String supportSubject = "";

    public SupportMail(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(R.string.support_mail);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI limits the apps offered to mail clients, and
                // the address is read again on each tap.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getContext().getString(R.string.support_mail_address)));
                intent.putExtra(Intent.EXTRA_SUBJECT, supportSubject);
                getContext().startActivity(intent);
            }
        });
    }

    public void setSupportSubject(String supportSubject) {
        this.supportSubject = supportSubject;
    }
}

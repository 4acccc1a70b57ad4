/*
 * On startup, hands the application context to two setup calls, then passes a fixed event name
 * onward.
 */
package org.renmelix.allformat;

import android.app.Application;

import c.d.f0.l;
import c.d.k;

public class Main_Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        k.b(getApplicationContext());
        l.a(this);
        l.b(this).a("fb_mobile_level_achieved");
    }
}

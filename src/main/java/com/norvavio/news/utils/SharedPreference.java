/*
 * Keeps one string under "date" in the private "share_date" preferences. setMyDate writes it with
 * a synchronous commit, and getMyDate reads it back, returning an empty string if nothing is
 * stored yet.
 */
package com.norvavio.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private Context mContext;
    /**
     * Static, so it holds the editor from the most recent setMyDate call on any instance.
     */
    public static SharedPreferences.Editor edt;


    public SharedPreference(Context mContext) {
        this.mContext = mContext;
    }


//To get the value.
    public String getMyDate() {
        return mContext.getSharedPreferences("share_date",
                Context.MODE_PRIVATE).getString("date",
                "");
    }

    //To store the value
    public void setMyDate(String value) {

        edt = mContext.getSharedPreferences("share_date",
                Context.MODE_PRIVATE).edit();
        edt.putString("date", value);
        edt.commit();
    }

}

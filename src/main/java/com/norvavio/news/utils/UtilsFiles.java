/*
 * Date helpers. Two of them format today's date, one for stored items and one for comparisons.
 * isDateGreater compares two yyyy-MM-dd strings.
 */
package com.norvavio.news.utils;

import android.util.Log;

import com.norvavio.news.fragment.NewsFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UtilsFiles {
    public static  String getCurrentDate(){
        String time = "";
        try {
            Date date = Calendar.getInstance().getTime();
            // Gives a two-digit day, the month abbreviated in the default locale, and a four-digit
            // year. Used as NewsVo's publishedAt.
            SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
            time = format.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    public static  String getCurrentDateNormal(){
        String time = "";
        try {
            Date date = Calendar.getInstance().getTime();
            // The same pattern that isDateGreater parses, so its output can be compared there.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            time = format.format(date);
        }catch (Exception e){
            e.printStackTrace();
        }
        return time;
    }

    public static boolean isDateGreater(String currentDate,String savedDate){
        boolean result = false;
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            Date date1 = formatter.parse(currentDate);
            Date date2 = formatter.parse(savedDate);
            // The comparison is strict: equal days give false.
            if(date1.after(date2)){
                result=  true;
            }else{
                result= false;
            }
        }catch (Exception e){
            Log.d("exception date","call");
            // If either string fails to parse, today's yyyy-MM-dd date is stored as the saved date
            // through NewsFragment's preference, and false is returned.
            NewsFragment.sharePrefernce.setMyDate(UtilsFiles.getCurrentDateNormal());
            e.printStackTrace();
        }
        return result;
    }
}

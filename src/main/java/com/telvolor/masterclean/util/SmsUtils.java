package com.telvolor.masterclean.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.telvolor.masterclean.model.SmsMessage;

import java.util.ArrayList;
import java.util.List;

public class SmsUtils {
    public static int deleteSms(Context context,long id){
        // id is an _id such as those read by getOldSms. The return value is the number of rows the
        // provider deleted.
        Uri messageUri = Uri.parse("content://sms/"+id);
        return context.getContentResolver().delete(messageUri,null,null);
    }
    public static List<SmsMessage> getOldSms(Context context,int day){
        List<SmsMessage> result = new ArrayList<SmsMessage>();
        long now = System.currentTimeMillis();
        // The 24L literal makes the product long, so large day counts cannot overflow int. For
        // example, day 30 subtracts 2,592,000,000 ms, which is more than Integer.MAX_VALUE.
        now  = now-(day*24L*60*60*1000);
        String selection = "date < ?";
        String sortOrder = "date desc";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(now);
        Uri sms=Uri.parse("content://sms/");
        Cursor cursor = context.getContentResolver().query(sms,null,selection,selectionArgs,sortOrder);
        while(cursor!=null && cursor.moveToNext()){
            SmsMessage message = null;
            // A row whose columns cannot be read is skipped, and the scan carries on.
            try{
                String address = cursor.getString(cursor.getColumnIndex("address"));
                long id=cursor.getLong(cursor.getColumnIndex("_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                message = new SmsMessage(context,id,address,body,date,type);
            }catch (Exception ex){}
            if(message!=null){
                result.add(message);
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return result;
    }
    public static int countOldSms(Context context,int day){
        long now = System.currentTimeMillis();
        now  = now-(day*24L*60*60*1000);
        String selection = "date < ?";
        String sortOrder = "date desc";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(now);
        Uri sms=Uri.parse("content://sms/");
        Cursor cursor = context.getContentResolver().query(sms,null,selection,selectionArgs,sortOrder);
        // -1 means the query returned no cursor, which is different from 0 matching messages.
        int count = cursor!=null?cursor.getCount():-1;
        if(cursor!=null){
            cursor.close();
        }
        return count;
    }
}

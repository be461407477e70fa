/*
 * Wraps a JSONObject as a message body, with typed put and get helpers for keyed values, the
 * message ID under a fixed key, and an image byte array carried alongside. Reads return "" or 0
 * when a key is absent or JSON null, and JSON errors are printed instead of thrown, so callers
 * never see them. GetValue_time decodes a six-digit string into an Android Time.
 */
package com.cyvovel.ddscreen;

import android.text.format.Time;

import org.json.JSONException;
import org.json.JSONObject;

class CommMsg_base {

    protected static String jsonkey_MessageID = "pub_MsgID";
    protected static String jsonkey_NotesText = "pub_Notes";

    public byte[] m_pchData_image;
    
    public JSONObject jsonOne = null;
    
    CommMsg_base(){
        Init_CommMsg(0);
    }

    /**
     * Reuses any existing JSON object, so keys from an earlier message survive a re-init; only the
     * image buffer is cleared.
     */
    public void Init_CommMsg(int MessageID_in){
        if(jsonOne == null) jsonOne = new JSONObject();

        m_pchData_image = null;

        // IDs of zero or below are never written, so Get_MessageID reads them back as 0.
        if(MessageID_in > 0){
            Add_int_(jsonkey_MessageID, MessageID_in);

        }
    }

    public int Get_MessageID(){
        return GetValue_int(jsonkey_MessageID);
    }

    public void Add_str_(String key, String str_In){
        try {
            jsonOne.put(key, str_In);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void Add_int_(String key, int iData){
        try {
            jsonOne.put(key, iData);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String GetValue_str(String key){
        String r_str = "";
        try {
            if(!jsonOne.isNull(key)) r_str = jsonOne.getString(key);
            
        } catch (JSONException e){
            e.printStackTrace();
        }
        
        return r_str;
    }

    public int GetValue_int(String key){
        int r_int = 0;
        try {
            if(!jsonOne.isNull(key)) r_int = jsonOne.getInt(key);

        } catch (JSONException e){
            e.printStackTrace();
        }

        return r_int;
    }

     public Time GetValue_time(String key){
         Time r_time;

         r_time = new Time();
         r_time.setToNow();

         String time_str = GetValue_str(key);
         // Any other length keeps the current time. Each character is one digit, read as second,
         // minute, hour, month day, month and year+2000: "123456" gives 3:02:01 on day 4 of month
         // 5 (zero-based, so June) of 2006.
         if(time_str.length() == 6){
             int[] args = new int[time_str.length()];

             for(int i = 0; i < time_str.length(); i++){
                 args[i] = time_str.charAt(i) - '0';
             }

             int Year = args[5] + 2000;
             r_time.set(args[0], args[1], args[2], args[3], args[4], Year);
         }

         return r_time;
     }
   
}

/*
 * Small conversion helpers that zero-pad numbers, parse integers, and turn an "R,G,B" string into
 * an Android color int.
 */
package com.cyvovel.ddscreen;

import android.graphics.Color;

class Convert_dd {
    /**
     * Pads on the left to at least two characters: 5 gives "05", 123 stays "123", and -5 stays
     * "-5".
     */
    public static String Fixed_to_2str(int value){
        String r;

        r = "" + value;
        while (r.length() < 2){
            r = "0" + r;
        }

        return r;
    }
    
    public static int Color_RGBstr_to_IntColor(String RGBstr)
    {
        StringBuffer sbuf = new StringBuffer(RGBstr);

        // Missing components come back as "" and parse to 0, so "255,128" yields rgb(255,128,0);
        // anything after a third comma is ignored.
        String sR = PopString_0(sbuf, ",");
        String sG = PopString_0(sbuf, ",");
        String sB = PopString_0(sbuf, ",");

        int iR = string_2_int(sR);
        int iG = string_2_int(sG);
        int iB = string_2_int(sB);

        int iColor = Color.rgb(iR, iG, iB);

        return iColor;
    }

    static String PopString_0(StringBuffer sbuf_in_out, String splitChar){
        String strReturn = "";

        if(sbuf_in_out.length() == 0) return strReturn;

        int nPos = sbuf_in_out.indexOf(splitChar);
        if(nPos < 0){
            strReturn = sbuf_in_out.toString();
            sbuf_in_out.setLength(0);
            return strReturn;
        }

        if(nPos > 0){
            strReturn = sbuf_in_out.substring(0, nPos);
        }

        sbuf_in_out.delete(0, nPos + splitChar.length());

        return strReturn;
    }
    
    static int string_2_int(String str_source){
        int r_value = 0;

        // Empty text gives 0, but other non-numeric text makes parseInt throw
        // NumberFormatException.
        if(str_source.length() == 0) return r_value;

        r_value = Integer.parseInt(str_source);

        return r_value;
    }
}

/*
 * Splits delimited text: one helper pops the leading field off a mutable buffer, and the other
 * turns a whole delimited string into a list of integers via Convert_dd.string_2_int.
 */
package com.cyvovel.ddscreen;

import java.util.ArrayList;

class CFunc_String {

    /**
     * Deletes the text before the first splitChar together with the separator and returns that
     * text; with no separator it returns the rest and clears the buffer, e.g. "12,,7" yields "12",
     * then "", then "7".
     */
    public static String PopString_0(StringBuffer sbuf_in_out, String splitChar){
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

   //每次1个数,分隔
   public static ArrayList str_to_intArray(String instr, String splitChar)
   {
       ArrayList intArray = new ArrayList();

       if(instr.length() == 0) return intArray;

       int npox;
       String str_num;

       while (instr.length()>0){
           npox = instr.indexOf(splitChar);
           if(npox < 0){
               intArray.add(Convert_dd.string_2_int(instr));
               break;
           }else if(npox > 0){
               str_num = instr.substring(0, npox);
               intArray.add(Convert_dd.string_2_int(str_num));
           }
           // Skips one character past the separator, so splitChar must be one character long; an
           // empty field (npox 0) adds nothing.
           instr = instr.substring(npox + 1);
       }

       return intArray;
   }
}

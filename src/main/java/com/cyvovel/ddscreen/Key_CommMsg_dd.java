/*
 * Declares string field keys, each a short decimal string, which Net_CommMsg_dd inherits along
 * with CommMsg_base.
 */
package com.cyvovel.ddscreen;

class Key_CommMsg_dd extends CommMsg_base
{

    /**
     * These fields are static but not final, so code anywhere can reassign one, and the change is
     * seen by every class that reads it.
     */
    public static String ik_Height = "72";
    public static String ik_Width = "71";
    public static String ik_Title = "1";
    public static String ik_Title_sub = "2";
    public static String ik_Second_CountDown_Remain = "11";
    public static String ik_Second_RoundTime = "13";
    public static String ik_BoardCount_perRS = "14";
    public static String ik_BoardNums_ = "15";
    public static String ik_RStext = "16";
    public static String ik_TopShow_Board = "18";
    public static String ik_Percent_CD_HorizontalPosition = "21";      //水平位置
    public static String ik_Percent_CD_VerticalPosition = "22";          //垂直位置
    public static String ik_CD_BackColor = "25";
    public static String ik_ShowSmallBackColor = "26";

    public static String ik_TitleFontColor = "31";      //标题颜色
    public static String ik_CD_FontColor_normal = "32";      //倒计时颜色 　正常
    public static String ik_CD_FontColor_overtime = "33";          //倒计时颜色 超时

    public static String ik_Second_switchScreen = "75";
    public static String ik_ClearScreen = "79";
    public static String ik_LanguagePageCode = "99";


}

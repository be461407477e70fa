/*
 * Draws a contest countdown screen into a Canvas region: a main title, an optional band with the
 * round's elapsed time and the current board with a progress bar, and a large mm:ss countdown.
 * setCountDown_param stores layout, colors and texts, fixes the end instant as now plus the given
 * seconds and turns display on, so DrawCountDown draws nothing until it has run. Each draw
 * recomputes the remaining seconds from the system clock, so the host only needs to redraw
 * periodically. Drawing goes through DrawFunc_ddScreen.
 */
package com.cyvovel.ddscreen;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.sql.Time;
import java.util.ArrayList;

class CountDown_time {

    //倒计时背景图片文件
    public static String ID_FileName_Countdown = "Image_CountdownBack.jpeg";

    //倒计时结束时间
    Time m_timeCountDown;
    
    /**
     * DrawCountDown returns at once while this is false, which also keeps it from reading
     * m_timeCountDown before it is set.
     */
    public boolean m_bShow_CountDown = false;
    //主标题信息
    public String m_strTitle_main = "2022全国锦标赛.海上公园杯";

    //每副分析时间的输入参数
    public int  m_iBoardCount_perRS = 0;
    public String m_strBoardNums_ = "";
    public String m_strRStext = ""; //每副牌分析时间方案, 方案起始文字如“停表”

    //每副牌的背景色，倒计时的位置，宽度和高度，字体颜色，参数
    int m_iColorCD_BackColor;

    //每副牌信息,置顶(true)还是置底(false)
    boolean m_bTopShow_Board;

    //倒计时小背景色，倒计时字体色，超时/负时字体色
    boolean m_bShowSmallBackColor;
    int m_iColorCD_FontColor_normal;
    int m_iColorCD_FontColor_overtime;
    int m_iColorTitleFont;


    //每轮时间, 倒计时(1/10秒单位)
    public int m_iSecond_RoundTime = 0;
    /**
     * DrawCountDown rewrites this as remaining whole seconds times ten, so it moves in steps of 10
     * and goes negative after the end.
     */
    int m_iCountDown_Tenth_of_a_second = 0;

    // 倒计时部分位置宽度参数
    int m_iPercent_CD_VerticalPosition;   //倒计时窗口垂直位置，可以调整中点位置给百分数
    int m_iPercent_CD_HorizontalPosition; //倒计时窗口水平位置，可以调整中点位置给百分数
    int m_iPercent_CD_Height;  //倒计时窗口高度，总范围（全高度）给到百分数

    boolean m_bDrawBackgroundImage = false;

    public CountDown_time(){

    }

    /**
     * Scales each channel toward zero: with iPercent 25, a channel of 200 becomes 200*75/100 =
     * 150. Alpha is dropped, so the result is opaque.
     */
    static int getDarkColor(int iColor_in, int iPercent){
        int iR = Color.red(iColor_in);
        int iG = Color.green(iColor_in);
        int iB = Color.blue(iColor_in);

        iR = iR * (100 - iPercent) / 100;
        iG = iG * (100 - iPercent) / 100;
        iB = iB * (100 - iPercent) / 100;

        int iColorDeal = Color.rgb(iR, iG, iB);

        return iColorDeal;
    }

    /**
     * Keeps the RGB channels and sets alpha to 192 of 255, about 75% opaque.
     */
    static int getColor_Translucent(int iColor_in){
        int iAlpha = 192;

        int iR = Color.red(iColor_in);
        int iG = Color.green(iColor_in);
        int iB = Color.blue(iColor_in);

        int iColorDeal = Color.argb(iAlpha, iR, iG, iB);

        return iColorDeal;
    }

    /**
     * Zero selects Chinese board labels in DrawCountDown; any other value selects English.
     */
    int m_iLanguagePageCode = 0;

    public void setCountDown_param(String strTitle_main,       //主标题信息
                                   int iSecond_CountDown_dd,   //倒计时时间,单位s
                                   int iSecond_RoundTime_dd,
                                   int iBoardCount_perRS_dd,
                                   String strBoardNums_,
                                   String strRStext_dd,
                                   boolean bTopShow_Board,
                                   boolean bDraw_photoBackground,

                                   int CD_HorizontalPosition,     //倒计时，效果图是右下角能看着
                                   int CD_VerticalPosition,
                                   int CD_Height,

                                   int CD_BackColor,          //倒计时背景色，够显示力度又不突出比较好
                                   boolean CD_bShowSmallBackColor,
                                   int ColorCD_TitleFont,
                                   int ColorCD_FontColor_normal,
                                   int ColorCD_FontColor_overtime,

                                   int LanguagePageCode)
    {
        m_iLanguagePageCode = LanguagePageCode;

        long lTime;

        m_strTitle_main = strTitle_main;

        m_strRStext = strRStext_dd;
        m_iBoardCount_perRS = iBoardCount_perRS_dd;
        m_strBoardNums_ = strBoardNums_;
        m_bTopShow_Board = bTopShow_Board;

        m_iSecond_RoundTime = iSecond_RoundTime_dd;

        m_bDrawBackgroundImage = bDraw_photoBackground;

        m_iPercent_CD_HorizontalPosition = CD_HorizontalPosition;
        m_iPercent_CD_VerticalPosition = CD_VerticalPosition;
        m_iPercent_CD_Height = CD_Height;

        m_iColorCD_BackColor = CD_BackColor;
        m_bShowSmallBackColor = CD_bShowSmallBackColor;
        m_iColorTitleFont = ColorCD_TitleFont;

        m_iColorCD_FontColor_normal = ColorCD_FontColor_normal;
        m_iColorCD_FontColor_overtime = ColorCD_FontColor_overtime;

        // The end is an absolute wall-clock instant, so a later call restarts the countdown from
        // now.
        lTime = System.currentTimeMillis() + iSecond_CountDown_dd*1000;
        m_timeCountDown = new Time(lTime);

        m_iCountDown_Tenth_of_a_second = iSecond_CountDown_dd * 10;

        m_bShow_CountDown = true;
    }

   public void DrawCountDown(Canvas canvas_in, Paint paint, RectF SubArea_rect){

        boolean bEnglish = m_iLanguagePageCode != 0;

        if(!m_bShow_CountDown) return;

        long lSecondDuration;
        int iMinute, iSecond;

        long lSystemCurrentTime = System.currentTimeMillis();
        long lCountDownTime = m_timeCountDown.getTime();

        RectF rtTitle, rtText;

        // Integer division truncates toward zero, so 0.9 s left and 0.9 s over both read as 0; the
        // countdown turns negative only a full second after the end.
        lSecondDuration = (lCountDownTime - lSystemCurrentTime) / 1000;
        m_iCountDown_Tenth_of_a_second = (int)(lSecondDuration * 10);
        
        // ---主标题部分--------------------------------------------------------------------//

        float fTitle_size;
        // The band height is one sixth of the area's shorter side; the title is drawn in the
        // second band from the top (rtText is shifted down one band) at 75% of the band height,
        // shrunk if too wide.
        fTitle_size = SubArea_rect.height();
        if(fTitle_size > SubArea_rect.width())
            fTitle_size = SubArea_rect.width();
        
        fTitle_size /= 6f;

         rtTitle = new RectF(SubArea_rect);
         rtTitle.bottom = rtTitle.top + fTitle_size;

        //主标题文字
         rtText = new RectF(rtTitle);
         rtText.offset(0, fTitle_size);
        DrawFunc_ddScreen.DrawText(canvas_in, paint, m_iColorTitleFont, DrawFunc_ddScreen.sc_iColor_null, m_strTitle_main,
                true, rtText, rtTitle.height() * 75f / 100f, Paint.Align.CENTER, true);
        // ---主标题部分--------------------------------------------------------------------// end

        //每副方案显示区域宽度
        RectF rtEachScheme;
         
         int boardNum = 0, iTimeScheme, iRTime;
         ArrayList intArray_num = new ArrayList();

         //提取每副牌号
         String strn = m_strBoardNums_;
         // Parses like CFunc_String.str_to_intArray: "3,,5," gives [3, 5], empty fields are
         // skipped, and non-numeric text throws.
         while(strn.length() > 0){
             int npox = strn.indexOf(",");
             if(npox < 0){
                 intArray_num.add(Convert_dd.string_2_int(strn));
                 break;
             }else if(npox > 0){
                 intArray_num.add(Convert_dd.string_2_int(strn.substring(0, npox)));
             }
             strn = strn.substring(npox + 1, strn.length());
         }

         //拼接方案时间文字
        if((m_strRStext.length() > 0) || (m_iBoardCount_perRS > 0) || (intArray_num.size() > 0)) {
            String strTimeScheme = m_strRStext + " ";
            // Elapsed round time when the countdown was started with the round length: a 420 s
            // round with 300 s left gives 120, shown as "02:00"; with more time left than the
            // round lasts the value is negative and gets a minus.
            iTimeScheme = m_iSecond_RoundTime - (int) lSecondDuration;// 0 ~ m_iSecond_RoundTime
            iRTime = Math.abs(iTimeScheme);
            String sMin = "" + iRTime / 60;
            String sSec = "" + (iRTime % 60);
            if (sMin.length() == 1) sMin = "0" + sMin;
            if (sSec.length() == 1) sSec = "0" + sSec;

            if (iTimeScheme < 0) {
                strTimeScheme += "-";
            }
            strTimeScheme += sMin + ":" + sSec;

            //停表设置区域快 -----------------------------------------------------------------------------
            //停表方案
             rtEachScheme = new RectF(SubArea_rect);
            // The band is 13.2% of the area height at its top or bottom; the grey background spans
            // the full width, while rtText is only the text width plus a third of the band height,
            // so the label sits at the left.
            if(m_bTopShow_Board)
                 rtEachScheme.bottom = rtEachScheme.top + SubArea_rect.height() * 13.2f / 100f;
            else
                 rtEachScheme.top = rtEachScheme.bottom - SubArea_rect.height() * 13.2f / 100f;

            float fCountDown_size = rtEachScheme.height() * 66f / 100f;

            paint.setTextSize(fCountDown_size);
            float width = paint.measureText(strTimeScheme);

            rtText = new RectF(rtEachScheme);
            rtText.right = rtText.left + width + rtText.height() / 3;

            int iBackColor = Color.argb(96, 64, 64, 64);

            //方案背景
            DrawFunc_ddScreen.drawRoundRect(canvas_in, paint, rtEachScheme, iBackColor, iBackColor, 0f, rtText.height() * 10 / 100);


            //停表文字
            DrawFunc_ddScreen.DrawText(canvas_in, paint, Color.rgb(255, 255, 255), DrawFunc_ddScreen.sc_iColor_null, strTimeScheme,
                    true, rtText, fCountDown_size, Paint.Align.CENTER, false);

            if((m_iBoardCount_perRS > 0) || (intArray_num.size() > 0)) {
                int iBoardCount_perRS;
                // A board list takes precedence over the configured count, and the count is forced
                // to at least 1 so the division below never divides by zero.
                if(intArray_num.size() > 0){
                    iBoardCount_perRS = intArray_num.size();
                }else{
                    iBoardCount_perRS = m_iBoardCount_perRS;
                }

                if(iBoardCount_perRS < 1){
                    iBoardCount_perRS = 1;
                }

                //计算当前是第几副
                int iOneBoardTime = Math.max(1, m_iSecond_RoundTime / iBoardCount_perRS - 2);
                boardNum = iTimeScheme / iOneBoardTime;
                int iUnFill = iTimeScheme % iOneBoardTime;
                if(iUnFill != 0)
                    boardNum ++;

                if(boardNum == 0)
                    boardNum = 1;

                if(boardNum > iBoardCount_perRS)
                    boardNum = iBoardCount_perRS;

                //背景色定好，下面背景色设置都是内角
                float roundRect_radius = rtEachScheme.height() * 5f / 100f;

                //第几副的背景框
                RectF rtEachBoard = new RectF(rtEachScheme);
                // Anchored at the band's right edge; the drawn box takes its width from the label
                // and grows leftward from a gap of fSplit.
                rtEachBoard.left = rtEachBoard.right - rtEachBoard.height() * 90f / 100f;

                float fSplit = rtEachBoard.width() * 3.0f / 100f;


                //如果在比赛过程中，显示第几副比赛
                if(boardNum > 0 && lSecondDuration > 0) {
                    //显示第几副
                    String strWhichBoard = "第" + boardNum + "副";
                    if(bEnglish)
                        strWhichBoard = "Board " + boardNum;

                    // With a list, the Chinese label shows the board number taken from the list,
                    // while the English label shows the position within the round.
                    if(intArray_num.size() > 0) {
                        int iBoardNum = 0;
                        if((boardNum >= 0) && (boardNum <= intArray_num.size())){
                            iBoardNum = (int)(intArray_num.get(boardNum-1));
                        }
                        strWhichBoard = "第" + iBoardNum + "副";
                        if(bEnglish)
                            strWhichBoard = "Current No" +  boardNum + " board";
                    }

                    paint.setTextSize(fCountDown_size);
                    float fRTwidth = paint.measureText(strWhichBoard);
                    fRTwidth += rtEachBoard.height() * 20 / 100f;

                    RectF rtWhichBoard = new RectF(rtEachBoard);
                    rtWhichBoard.right -= fSplit;
                    rtWhichBoard.left = rtWhichBoard.right - fRTwidth;

                    //显示进度---------------------------------------------------------------------------------------------//
                    RectF rtProgress = new RectF(rtWhichBoard);
                    // Progress is the time spent in the current board, 12/138 of the width in the
                    // example above; at an exact boundary iUnFill is 0 and only the blue base is
                    // drawn.
                    float width_Progress = rtWhichBoard.width() * iUnFill / iOneBoardTime;
                    rtProgress.right = rtProgress.left + width_Progress;

                    int ColorBack_Progress;
                   
                    ColorBack_Progress = Color.rgb(70,105,153);

                    DrawFunc_ddScreen.drawRoundRect(canvas_in, paint, rtWhichBoard, ColorBack_Progress, ColorBack_Progress, 1f, roundRect_radius);
                    if(iUnFill > 0) {
                        ColorBack_Progress = Color.rgb(3,160,25);
                        DrawFunc_ddScreen.drawRoundRect(canvas_in, paint, rtProgress, ColorBack_Progress, ColorBack_Progress, 1f, roundRect_radius);
                    }

                    DrawFunc_ddScreen.DrawText(canvas_in, paint, Color.rgb(255, 255, 255), DrawFunc_ddScreen.sc_iColor_null, strWhichBoard,
                            true, rtWhichBoard, fCountDown_size, Paint.Align.CENTER, true);
                    
                    rtEachBoard.offset(-rtEachBoard.width(), 0);
                }
            }
        }//if 是否设置停表

        //---停表设置区域快 end-------------------------------------------------------------------------------------//

        iSecond = (int)(Math.abs(lSecondDuration) % 60);
        iMinute = (int)(Math.abs(lSecondDuration) / 60);
        
        // Shows the magnitude only; minutes can pass two digits, e.g. 6000 s gives "100:00".
        String textCountDown = Convert_dd.Fixed_to_2str(iMinute) + ":" + Convert_dd.Fixed_to_2str(iSecond);

        // More time left than the round means it has not started, so the excess appears between
        // equals signs: a 420 s round with 450 s left shows "=00:30=". Negative time instead gets
        // a leading minus, so -75 s shows "-01:15".
        if(lSecondDuration > m_iSecond_RoundTime){
            int iOverTime = (int)(lSecondDuration) - m_iSecond_RoundTime;
            iSecond = Math.abs(iOverTime) % 60;
            iMinute = Math.abs(iOverTime) / 60;

            textCountDown = "=" + Convert_dd.Fixed_to_2str(iMinute) + ":" + Convert_dd.Fixed_to_2str(iSecond) + "=";
        }

        if(lSecondDuration < 0){
            textCountDown = "-" + textCountDown;
        }

        Typeface tfOld = paint.getTypeface();
        // Monospace gives every digit the same width, so the box keeps its size as the time ticks;
        // only the typeface is restored afterwards.
        paint.setTypeface(Typeface.MONOSPACE);
        
        //倒计时最大窗口位置宽度
        float CountDown_Left, CountDown_Top, CountDown_Height;
        //倒计时窗口
        RectF rtCountDownWindow = new RectF(SubArea_rect);

        //计算窗口精确位置
        CountDown_Left = rtCountDownWindow.left + rtCountDownWindow.width() * m_iPercent_CD_HorizontalPosition / 100f;
        // The percentages give the window's centre and its height relative to the area: 50, 50 and
        // 20 on a 1000x500 area give a 100 px high box centred at (500, 250) with 85 px text.
        CountDown_Top = rtCountDownWindow.top + rtCountDownWindow.height() * m_iPercent_CD_VerticalPosition / 100f;
        CountDown_Height = rtCountDownWindow.height() * m_iPercent_CD_Height / 100f;
        
        //倒计时字体大小
        float fCountDown_size = CountDown_Height * 85f / 100f;

        paint.setTextSize(fCountDown_size);
        float width = paint.measureText(textCountDown);
    
        //倒计时外部宽度 = 倒计时字体宽度 + 间隔
        width += CountDown_Height * 20 / 100f;

        rtCountDownWindow.left = CountDown_Left - width / 2f;
        rtCountDownWindow.right = rtCountDownWindow.left + width;
        rtCountDownWindow.top = CountDown_Top - CountDown_Height/2;
        rtCountDownWindow.bottom = rtCountDownWindow.top + CountDown_Height;

        if(m_bShowSmallBackColor) {
            int ColorBackBegin = Color.argb(128, 0, 64, 96);
            DrawFunc_ddScreen.drawRoundRect(canvas_in, paint, rtCountDownWindow, ColorBackBegin, ColorBackBegin, 0f, rtCountDownWindow.height() * 5 / 100);
        }
        
        int ColorDrawText = 0;
        if(lSecondDuration >=0){
        	ColorDrawText = m_iColorCD_FontColor_normal;
        }else{
        	ColorDrawText = m_iColorCD_FontColor_overtime;
        }

        // The dark green back color is drawn as an outline stroke before the filled text.
        DrawFunc_ddScreen.DrawText(canvas_in, paint, ColorDrawText, Color.rgb(0x00, 0x60, 0x00), textCountDown,
            true, rtCountDownWindow, fCountDown_size, Paint.Align.CENTER, false);

        paint.setTypeface(tfOld);
      //--end CountDown--------------------------------------------------------------------------
    }
}

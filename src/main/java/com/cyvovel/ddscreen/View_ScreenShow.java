/*
 * Shows a status screen with a title, the version, the device IP and the size reported to senders,
 * and draws on top of it either a countdown or an image received over TCP. A background NetThread
 * listens on a ServerSocket and serves one connection at a time. It rebuilds whole messages from
 * the incoming bytes and posts each one to m_hHandler_Rcv_DD. That handler changes the image list
 * or the countdown state on the thread that created the view, then calls invalidate. Each received
 * message also gets a reply carrying the width and height that onDraw last computed.
 * RefreshHandler re-posts itself every 100 ms to redraw and to decrement the countdown's
 * tenth-of-second counter. onDestroy stops both loops.
 */
package com.cyvovel.ddscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

public class View_ScreenShow extends View {
    /**
     * Width reported to senders in every reply and shown on screen. It is set only by
     * setSize_Screen_afterZoom inside onDraw, so replies carry 0 until the first draw. It is
     * written on the UI thread and read on NetThread.
     */
    int m_iWidth_Screen_send = 0;
    int m_iHeight_Screen_send = 0;

    /**
     * Must be assigned before the first draw, because onDraw and the image loaders use it with no
     * null check.
     */
    public MainActivity m_pMainActivity = null;
    //-----------------------------

    CountDown_time m_clsCountDown_time = new CountDown_time();
    /**
     * Holds the received pages; its current page is drawn last in every frame, over everything
     * else.
     */
    ImageList_screen_dd m_clsImageList_screen = new ImageList_screen_dd();
    //-----------------------------
    private int m_iMillisecond=100;//刷新间隔(毫秒)
    /**
     * Chain of delayed messages that drives the 100 ms redraw; the constructor starts it through
     * update().
     */
    private RefreshHandler m_mHandler_OnTimer100ms = new RefreshHandler();

    //----thread for TCP receiving
    boolean m_netthread_flag = false;
    private NetThread m_netThread;
    /**
     * Created lazily by NetThread. Closing it in onDestroy makes a blocked accept() throw, which
     * ends the accept loop.
     */
    ServerSocket m_serverSocket = null;
    //---------------------------
    //接收连接线程分离出来的消息，显示在界面上
    @SuppressLint("HandlerLeak")
    private Handler m_hHandler_Rcv_DD = new Handler(new Handler.Callback() {
        // Only what==0 is handled, and messages built with new Message() in receive() have what 0
        // by default.
        @SuppressLint("HandlerLeak")
        @Override
        public boolean handleMessage(Message msg) {
            //拿出msg中的消息，显示在屏幕上
            if(msg.what==0) {
                Net_CommMsg_dd clsCommMsg_dd= (Net_CommMsg_dd) msg.obj;
                InConnMessage(clsCommMsg_dd);
            }
            return false;
        }
    });
    //====================================
    //====================================
    public View_ScreenShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();//启动动画

        // Set before the thread starts, because both the accept loop and the read loop test this
        // flag on every pass.
        m_netthread_flag = true;
        if(m_netThread==null) {
            m_netThread = new NetThread();
            m_netThread.start();
        }
    }
    /**
     * Keeps the aspect ratio of the view. Example: 2560x1600 gives width 1280, then height
     * 1600*1280/2560 = 800.
     */
    void setSize_Screen_afterZoom( int iLen_width, int iLen_height) {
        m_iWidth_Screen_send = getScreen_SendSize_width(iLen_width);
        m_iHeight_Screen_send = iLen_height* m_iWidth_Screen_send / iLen_width;
    }

    //宽度不小于2048时逐次减半
    int getScreen_SendSize_width( int iLen_width){
        // Halves recursively until under 2048. Example: 4100 → 2050 → 1025; exactly 2048 becomes
        // 1024.
        if ( iLen_width < 2048)
            return iLen_width;
        else
            return getScreen_SendSize_width(iLen_width/2);
    }

    //==========================================
    protected void onDestroy(){
        // View has no lifecycle callback with this name, so this runs only when the owner calls
        // it. It clears the flag and the pending refresh, but it does not interrupt a read that is
        // already blocked.
        try {
            m_netthread_flag = false;
            // Removing the what-0 message breaks the self-rescheduling chain in RefreshHandler.
            m_mHandler_OnTimer100ms.removeMessages(0);
            if(m_serverSocket != null && !m_serverSocket.isClosed()){
                m_serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //-----------------------------------------
    /**
     * 动画刷新
     */
    public void update() {
        // Goes through RefreshHandler.sleep, which drops any pending tick first, so repeated calls
        // never stack several refresh chains.
        m_mHandler_OnTimer100ms.sleep(m_iMillisecond);
    }
    //-----------------------------------------
    //绘画内容
    @Override
    public void onDraw(Canvas canvas){
        float fWidth_view = this.getWidth();
        float fHeight_view = this.getHeight();

        // The size is recomputed on every draw, before the minimum-size check, so replies follow
        // the current layout even when nothing is drawn.
        setSize_Screen_afterZoom( (int)fWidth_view, (int)fHeight_view);

        if(fWidth_view<60 || fHeight_view<60)
            return;
        Paint paint = new Paint();
        // 初始化画笔为系统默认,复位
        DrawFunc_ddScreen.InitPaint(paint);
        paint.setAntiAlias(true);//画笔是个抗锯齿，主要是对比较别的设置

        canvas.save();//保存当前画布

        //==== 本窗口画背景矩形
        RectF cur_Rect_d = new RectF(0, 0, fWidth_view, fHeight_view);
        //-----------------
        int iColor_Back = Color.rgb(22, 96, 128);
        DrawFunc_ddScreen.drawRoundRect(canvas, paint, cur_Rect_d, iColor_Back, iColor_Back, 1, 0.0f);
            //================
        String szTitle;
        String szDisplay_Device_IP;
        String szDisplay_Device_size_text;
        if("zh".equals(Locale.getDefault().getLanguage()))
        {
            szTitle = "ddBridge大屏显示";
            szDisplay_Device_IP= "本设备 IP = ";
            szDisplay_Device_size_text = "显示区域大小 = ";
        }else
        {
            szTitle = " cyvoVel screen show";
            szDisplay_Device_IP= "The screen IP = ";
            szDisplay_Device_size_text = "Display area size = ";
        }
        //=====Title=====
        int iColor_Text_title = Color.rgb(255, 255, 0);
        RectF textRect;
        // The first text band runs from h/12 to h/4, so its height is h/6. With h=600 it spans
        // 50..150, and the title uses 75 px text.
        textRect = new RectF(0.0f, fHeight_view/6/2, fWidth_view, fHeight_view*3/6/2);
        DrawFunc_ddScreen.DrawText(canvas, paint, iColor_Text_title, DrawFunc_ddScreen.sc_iColor_null, szTitle, true, textRect, textRect.height()*75/100, Paint.Align.CENTER, true);
        //=================
        textRect.offset(0, textRect.height());
        String szVersion = "V " + m_pMainActivity.get_versionName();
        DrawFunc_ddScreen.DrawText(canvas, paint, Color.rgb(220, 220, 220), DrawFunc_ddScreen.sc_iColor_null, "for Android" + "(" + szVersion + ")", true, textRect, textRect.height() * 50 / 100, Paint.Align.CENTER, true);
        //================
        int iColor_Text_size = Color.rgb(240, 228, 176);

        textRect.offset(0, textRect.height());
        // The font size fHeight_view/6*45/100 equals 45% of the band height: 45 px when h=600.
        DrawFunc_ddScreen.DrawText(canvas, paint, iColor_Text_size, DrawFunc_ddScreen.sc_iColor_null, szDisplay_Device_IP+IPUtils.getLocalIpAddress_all(), true, textRect, fHeight_view/6*45/100, Paint.Align.CENTER, true);

        //================
        textRect.offset(0, textRect.height()*2/3);
        DrawFunc_ddScreen.DrawText(canvas, paint, iColor_Text_size, DrawFunc_ddScreen.sc_iColor_null, szDisplay_Device_size_text+m_iWidth_Screen_send+"x"+m_iHeight_Screen_send, true, textRect, fHeight_view/6*45/100, Paint.Align.CENTER, true);

        //---------------画倒计时
        if(m_clsCountDown_time.m_bShow_CountDown) {
            DrawFunc_ddScreen.InitPaint(paint);
            if(m_clsCountDown_time.m_bDrawBackgroundImage) {//画图片作为背景
                // The saved background file is read again on every frame, about ten times a
                // second.
                Bitmap curBitmap_Page = ImageList_screen_dd.read_Bitmap_fromFile_new(m_pMainActivity, fWidth_view, fHeight_view, CountDown_time.ID_FileName_Countdown);
                DrawBackgroundImage_new(canvas, paint, curBitmap_Page, fWidth_view, fHeight_view);
            }
            m_clsCountDown_time.DrawCountDown(canvas, paint, cur_Rect_d);
        }

            //---------------画页码
        Bitmap curBitmap_Page = m_clsImageList_screen.get_Bitmap_currentPage(m_pMainActivity, fWidth_view,fHeight_view);
        DrawBackgroundImage_new( canvas, paint, curBitmap_Page, fWidth_view, fHeight_view);

        //====================
        canvas.restore();//坐标系
    }
    //--------------------
    static void DrawBackgroundImage_new( Canvas canvas, Paint paint, Bitmap curBitmap_Page, float fWidth_view, float fHeight_view) {
        // Draws the bitmap without scaling. It is centred on any axis where it is smaller than the
        // view and pinned to 0 otherwise. Example: view width 800, bitmap width 600 → left 100.
        if(curBitmap_Page==null)
            return;
            int iWidth = curBitmap_Page.getWidth();
            int iHeight = curBitmap_Page.getHeight();
            float iLeft, iTop;
            if(fWidth_view>iWidth )
                iLeft = (fWidth_view-iWidth)/2;
            else
                iLeft = 0;
            if(fHeight_view>iHeight)
                iTop = (fHeight_view-iHeight)/2;
            else
                iTop = 0;

            // 画bitmap图片
            canvas.drawBitmap(curBitmap_Page, iLeft, iTop, paint); // 画图片.

    }

    //====================
    void loadImage_and_show(Canvas canvas, Paint paint, int iPICID
            , RectF showRect){
        Bitmap myBitmap_0 = BitmapFactory.decodeResource(getContext().getResources(), iPICID);

        Bitmap myBitmap_Show = Bitmap.createBitmap((int) showRect.width(),(int) showRect.height(),Bitmap.Config.ARGB_8888);

        Matrix matrix_0 = new Matrix();
        // Scales each axis on its own so the resource exactly fills showRect, which can change its
        // aspect ratio. The result is drawn at the rect's top-left corner.
        matrix_0.postScale(showRect.width()/myBitmap_0.getWidth(), showRect.height()/myBitmap_0.getHeight());

        Bitmap myBitmap_tmp = Bitmap.createBitmap(myBitmap_0, 0, 0, myBitmap_0.getWidth(), myBitmap_0.getHeight(), matrix_0, true);

        canvas.drawBitmap(myBitmap_tmp, showRect.left, showRect.top, paint);

    }
    //-----------------------
    //接收连接线程
    class NetThread extends Thread {
        /**
         * Per-connection state, replaced by each successful OnAccept and used by receive() both
         * for reading and for the reply.
         */
        private Socket  socketReceive;
        private DataInputStream m_DataInputStream_fromSocket;
        private InputStream m_inputstream_bySocket;
        @Override
        public void run() {
            //启动TCP连接，循环接收数据，具体的接收处理。
            if(m_serverSocket==null) {
                try {
                    m_serverSocket = new ServerSocket(Net_CommMsg_dd.getPort_BigScreen_dd());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Accepts a client, reads from it until it closes or fails, closes it, then accepts
            // the next one. A second client waits until the current one finishes.
            while(m_netthread_flag && OnAccept()) {
                receive(m_DataInputStream_fromSocket);//类自身的函数
                try {
                    socketReceive.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Blocks in accept(). Any IOException, including the one caused by closing the server
         * socket, returns false and stops the outer loop.
         */
        public boolean OnAccept() {
            try {
                socketReceive = m_serverSocket.accept();
                System.out.println("连接成功");
                m_inputstream_bySocket = socketReceive.getInputStream();
                m_DataInputStream_fromSocket = new DataInputStream(m_inputstream_bySocket);
                return true;
            } catch (IOException e) {
                System.out.println("连接失败");
                e.printStackTrace();
                return false;
            }
        }
        public void receive(DataInputStream in) {
            // A new buffer for each connection, so partial bytes from one client never mix into
            // the next.
            Net_RecvRemain_buffer_dd clsRemain_buffer = new Net_RecvRemain_buffer_dd();//方便给每一个连接使用
            byte buffer[];
            int len;
            while(m_netthread_flag) {
                // Reads at most 1 MiB per call; one message may span several reads.
                buffer = new byte[1048576];
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    len = in.read(buffer);

                    // read returns -1 at end of stream. Returning here makes the caller close the
                    // socket and go back to accept.
                    if(len<=0)
                        return;
                    //----- 此处增加处理, 判断是否都收到了完整的消息字符串
                    //--byte[]
                    clsRemain_buffer.ReceiveData(buffer, len);//模拟接收到的字节list过程，函数中会处理消息的完整性。
                    // Pops every complete message now buffered; a trailing partial message stays
                    // for the next read.
                    while(clsRemain_buffer.IsContainFullMessage()){
                        //----- 此处进行消息的处理
                        //--取得一条完整的消息编码
                        Net_CommMsg_dd clsCommMsg_dd = clsRemain_buffer.popCommMsg_one();

                        Message message=new Message();//发送的信息
                        message.obj = clsCommMsg_dd;
                        m_hHandler_Rcv_DD.sendMessage(message);//在handler中实现对消息的具体处理，

                        {//send msg To DD();
                            Net_CommMsg_dd reply_commMsg_dd = new Net_CommMsg_dd();
                            reply_commMsg_dd.Init_CommMsg(Net_CommMsg_dd.msgBigScreen_getScreenSize);
                            reply_commMsg_dd.Add_int_(Net_CommMsg_dd.ik_Width, m_iWidth_Screen_send);
                            reply_commMsg_dd.Add_int_(Net_CommMsg_dd.ik_Height, m_iHeight_Screen_send);
                            Net_SendRcvBinary_onePacket_dd clsSendBinary_one = new Net_SendRcvBinary_onePacket_dd();
                            clsSendBinary_one.Put_CommMessage(reply_commMsg_dd);
                            DataOutputStream outSocket = new DataOutputStream(socketReceive.getOutputStream());
                            outSocket.write(clsSendBinary_one.m_pchData_send);
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    //收到的消息显示在界面上.切换到UI线程
    protected void InConnMessage(Net_CommMsg_dd clsCommMsg_dd) {
        // Runs on the handler's thread, so it can touch the view state and call invalidate.
        // Unknown message IDs fall through and are ignored.
        switch (clsCommMsg_dd.Get_MessageID()) {
            //-------------------切换屏幕时间
            case Net_CommMsg_dd.msgBigScreen_ImageToBigScreen: {
                int iSecond_switchScreen = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_Second_switchScreen);
                boolean bFlag_clear_Screen = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_ClearScreen) != 0;

                // An image hides the countdown; the list is cleared first only if the sender asked
                // for it.
                m_clsCountDown_time.m_bShow_CountDown = false;
                if(bFlag_clear_Screen)
                    m_clsImageList_screen.Init_ClearScreen();

                m_clsImageList_screen.AddImage( m_pMainActivity, clsCommMsg_dd.m_pchData_image, iSecond_switchScreen);

                invalidate();
            }

            break;

            //-------------------清除屏幕
            case Net_CommMsg_dd.msgBigScreen_ClearScreen: {
                // Clears both kinds of content, leaving only the status text.
                m_clsImageList_screen.Init_ClearScreen();
                m_clsCountDown_time.m_bShow_CountDown = false;
                invalidate();
            }
            break;

            //-------------------显示倒计时
            case Net_CommMsg_dd.msgBigScreen_CountDown: {
                String szTitle = clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_Title);
                String szTitle_sub = clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_Title_sub);
                String szRS_text = clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_RStext);
                int iBoardCount_perRS = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_BoardCount_perRS);
                String szBoardNums_ = clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_BoardNums_);

                boolean bTopShow_Board = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_TopShow_Board) != 0;
                int iTiming_count = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_Second_RoundTime);
                int iTiming_count_down_0 = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_Second_CountDown_Remain);
                byte[] pchData_buffer = clsCommMsg_dd.m_pchData_image;
                boolean bFileData_exist = pchData_buffer != null;

                // Received image bytes are saved under the countdown file name, and onDraw reads
                // that file back as the countdown background.
                if(bFileData_exist)
                    ImageList_screen_dd.save_ImageData_new(m_pMainActivity, CountDown_time.ID_FileName_Countdown, pchData_buffer);//保存背景图片，供倒计时显示

                int iPercent_left = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_Percent_CD_HorizontalPosition);
                int iPercent_top = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_Percent_CD_VerticalPosition);
                // In this message ik_Height carries the countdown's height percentage, not the
                // screen height.
                int iPercent_height = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_Height);

                int iBackColor = Convert_dd.Color_RGBstr_to_IntColor(clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_CD_BackColor));
                boolean bRectangle_Cover = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_ShowSmallBackColor) != 0;
                int iColor_Text_title = Convert_dd.Color_RGBstr_to_IntColor(clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_TitleFontColor));
                int iTextColor_normal = Convert_dd.Color_RGBstr_to_IntColor(clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_CD_FontColor_normal));
                int iTextColor_OverTime = Convert_dd.Color_RGBstr_to_IntColor(clsCommMsg_dd.GetValue_str(Net_CommMsg_dd.ik_CD_FontColor_overtime));

                int iLanguagePageCode = clsCommMsg_dd.GetValue_int(Net_CommMsg_dd.ik_LanguagePageCode);

                // Clears pages so the image drawn last in onDraw does not cover the countdown.
                m_clsImageList_screen.Init_ClearScreen();

                m_clsCountDown_time.setCountDown_param(szTitle, iTiming_count_down_0, iTiming_count
                        , iBoardCount_perRS, szBoardNums_
                        , szRS_text, bTopShow_Board, bFileData_exist, iPercent_left, iPercent_top, iPercent_height
                        , iBackColor, bRectangle_Cover, iColor_Text_title, iTextColor_normal, iTextColor_OverTime, iLanguagePageCode);

                invalidate();
            }
            break;

        }
    }
    //--------------------------------------------------------
    /**
     * Handler:跟定时器配合，实现界面每100ms重绘一次
     *
     */
    class RefreshHandler extends Handler {
        //动画
        @Override
        public void handleMessage(Message msg) {
            // Schedules the next tick before redrawing, so the period is 100 ms plus handling
            // time. The counter decrements on every tick, even when no countdown is shown.
            View_ScreenShow.this.update();
            View_ScreenShow.this.invalidate();
            //倒计时(十分之一秒)--1
            m_clsCountDown_time.m_iCountDown_Tenth_of_a_second--;
        }
        //延时发送刷新消息
        public void sleep(long delayMillis) {
            // Drops any queued tick so that only one refresh message is ever pending.
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }

    }
}

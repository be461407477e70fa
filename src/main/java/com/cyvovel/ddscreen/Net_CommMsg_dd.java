/*
 * Adds message-type codes and a port number to the inherited keys. toString returns the inherited
 * jsonOne's text, which Net_SendRcvBinary_onePacket_dd encodes as a packet's JSON body.
 */
package com.cyvovel.ddscreen;

public class Net_CommMsg_dd extends Key_CommMsg_dd
{



    public static int msg_BigScreenBase=300;
    public static final int msgBigScreen_ClearScreen = 301;
    public static final int msgBigScreen_CountDown = 303;
    public static final int msgBigScreen_ImageToBigScreen = 305;      //发送背景图片到大屏
    public static final int msgBigScreen_getScreenSize = 309;
    public static final int getPort_BigScreen_dd()          //大屏客户端
    {
        return 9977;
    }


    public Net_CommMsg_dd()
    {
        super();
    }

    @Override
    public String toString()
    {
        return jsonOne.toString();
    }


}

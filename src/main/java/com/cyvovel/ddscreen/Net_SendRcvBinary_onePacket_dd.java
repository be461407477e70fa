/*
 * Encodes a Net_CommMsg_dd into the packet layout that Net_RecvRemain_buffer_dd parses: a 4-byte
 * total length, a 4-byte binary length, then the JSON text as UTF-8.
 */
package com.cyvovel.ddscreen;

import java.io.UnsupportedEncodingException;

public class Net_SendRcvBinary_onePacket_dd
{




    public Net_SendRcvBinary_onePacket_dd()
    {

    }

    public int 	m_iSize_send;
    public byte[]m_pchData_send;

    /**
     * The binary length is always 0 here, so only JSON is sent; 20 JSON bytes give m_iSize_send 28
     * and a header of 28,0,0,0,0,0,0,0. If encoding fails, both fields keep their previous values.
     */
    public void Put_CommMessage(Net_CommMsg_dd pComm)
    {
        String strJson = pComm.toString();
        try {
            byte[] Json_bytes = strJson.getBytes("utf-8");

            m_iSize_send = Json_bytes.length + 8;
            m_pchData_send = new byte[m_iSize_send];    //总包长度
            //填入长度，低字节在前
            m_pchData_send[3] = (byte) (m_iSize_send >> 24 & 0xff);
            m_pchData_send[2] = (byte) (m_iSize_send >> 16 & 0xff);
            m_pchData_send[1] = (byte) (m_iSize_send >> 8 & 0xff);
            m_pchData_send[0] = (byte) (m_iSize_send & 0xff);
            //Binary size 为 0
            m_pchData_send[7] = 0;
            m_pchData_send[6] = 0;
            m_pchData_send[5] = 0;
            m_pchData_send[4] = 0;
            //填入json
            for (int i = 0; i < Json_bytes.length; i++) {
                m_pchData_send[i + 8] = Json_bytes[i];
            }
        } catch (UnsupportedEncodingException e) {
            System.out.println("不支持的字符集");
        }

    }

}

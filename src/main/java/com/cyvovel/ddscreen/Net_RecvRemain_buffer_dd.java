/*
 * Rebuilds length-prefixed packets from a byte stream whose chunks may be split or merged.
 * ReceiveData appends to a growing buffer, PopOne cuts one complete packet off the front, and
 * popCommMsg_one splits it into UTF-8 JSON and an optional binary tail. Each packet starts with a
 * 4-byte total length and a 4-byte binary length, both low byte first.
 */
package com.cyvovel.ddscreen;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Net_RecvRemain_buffer_dd
{
	public Net_RecvRemain_buffer_dd()
	{
		m_iSize_buffer=0;
	}
	/**
	 * Allocates an array of exactly the old size plus iSize and copies both parts, so every call
	 * copies the whole buffer. Only the first iSize bytes of pData are taken.
	 */
	public void ReceiveData(byte[] pData,int iSize) 
	{
		byte[] pData_old=null;
		if(m_iSize_buffer>0)
		{
			pData_old=new byte[ m_iSize_buffer];
			System.arraycopy( m_pchData_buffer, 0, pData_old, 0, m_iSize_buffer );		//备份
		}
		m_pchData_buffer=new byte[ m_iSize_buffer+iSize];			//重新分配空间
		if( pData_old!=null )		//还原
			System.arraycopy( pData_old, 0, m_pchData_buffer, 0, m_iSize_buffer );
		//新空间追加数据
		System.arraycopy( pData, 0, m_pchData_buffer, m_iSize_buffer, iSize );

		m_iSize_buffer+=iSize;
	}
	// 4 bytes, low byte first
	public int 	byteArrayToInt(byte[] bytes, int start) {  
	   int num = 0;  
	   // Reads bytes[start+3] first so that byte ends up most significant; for example, 28,0,0,0
	   // gives 28.
	   for (int ix = 3;ix>=0 ; --ix) {  
	       num <<= 8;  
	       num |= (bytes[ix+start] & 0xff);  
	   }  
	   return num;  
	}
	public boolean IsContainFullMessage()
	{
		if(m_iSize_buffer<=5 )
			return false;
		//对比最小值
		int iSize_packet = byteArrayToInt(m_pchData_buffer,  0);        //前4个为包大小
		if(iSize_packet<8)	 return false;
		if(m_iSize_buffer>= iSize_packet)	 return true;
		return false;
	}
	byte[] PopOne()
	{
		// A length below 8, including a negative one, can never be valid, so the whole buffer is
		// discarded instead of waiting for more data.
		if( m_iSize_buffer>5 && byteArrayToInt(m_pchData_buffer, 0)<8 )
		{
			m_iSize_buffer=0;		// header does not describe a valid packet, drop buffered data
			return null;
		}
		if( !IsContainFullMessage() )
			return null;
		
		byte[]pData_return=null;

		int iSize_packet_return = byteArrayToInt(m_pchData_buffer,  0);

		//开始分离　
		pData_return=new byte[ iSize_packet_return];
		System.arraycopy( m_pchData_buffer, 0, pData_return, 0, iSize_packet_return );
		
		if(m_iSize_buffer > iSize_packet_return)		//有余下的
		{
			byte[]pData_temp=new byte[  m_iSize_buffer-iSize_packet_return];
			
			System.arraycopy( m_pchData_buffer, iSize_packet_return, pData_temp, 0, m_iSize_buffer-iSize_packet_return );
			// The remainder is moved to the front of the same array. From here on, m_iSize_buffer,
			// not the array length, marks the valid bytes.
			System.arraycopy( pData_temp, 0, m_pchData_buffer, 0, m_iSize_buffer-iSize_packet_return );
			
			m_iSize_buffer-=iSize_packet_return;
		}
		else
			m_iSize_buffer=0;

        return pData_return;
	}
	Net_CommMsg_dd  popCommMsg_one()
	{
		byte[] pData=PopOne();
		if( pData==null )
			return null;

		int iSize_All_packet = byteArrayToInt(pData,  0);
		int iSize_Binary = byteArrayToInt(pData,  4);
		// For example, a total of 30 with a binary length of 10 leaves 12 JSON bytes at offsets
		// 8..19 and binary data at 20..29. A JSON parse failure returns null, but the packet has
		// already been removed from the buffer.
		if( iSize_All_packet!=pData.length || iSize_Binary<0 || iSize_Binary>iSize_All_packet-8 )
			return null;
		//开始分离　
		int iSize_NonBinary=iSize_All_packet-8-iSize_Binary;
		 byte[] pNon_Binary=new byte[ iSize_NonBinary];
		System.arraycopy( pData, 8, pNon_Binary, 0, iSize_NonBinary );
		String strNon_Binary="";
        try {

            strNon_Binary = new String(pNon_Binary, "utf-8");
        } catch (UnsupportedEncodingException e) {
            System.out.println("不支持的字符集");
        }
        Net_CommMsg_dd pMsg=new  Net_CommMsg_dd();
		//剩下二进制数据
		if( iSize_Binary>0 )
		{
			pMsg.m_pchData_image = new  byte[ iSize_Binary];

			System.arraycopy( pData, iSize_NonBinary+8, pMsg.m_pchData_image, 0, iSize_Binary );
		}
		try {
			pMsg.jsonOne=new JSONObject( strNon_Binary);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return pMsg;
	}
	
	protected  int m_iSize_buffer=0;
	protected byte[]m_pchData_buffer;
}

/*
 * Stores image pages as numbered files in the app's private files directory and plays them back as
 * a timed slideshow. AddImage uses the running page count as the file index, so pages are written
 * as 0.jpg, 1.jpg and so on. get_Bitmap_currentPage starts its timer on the first call and moves
 * to the next page once the interval has passed, wrapping back to page 0. It then decodes the
 * current page scaled to the requested size.
 */
package com.cyvovel.ddscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.sql.Time;

class ImageList_screen_dd
{
    static public String IDimageExtFileName=".jpg";

    public ImageList_screen_dd()
    {
        m_iPageCount_image_byScreen=0;
        m_iPageIndex_current = -1;

    }

    /**
     * The interval passed with the latest image replaces any earlier one. The count still goes up
     * if the write fails, because save errors are only printed.
     */
    public void AddImage(Activity pActivity, byte[] pByte_data, int iSecond_switchScreen)
    {
        m_iSecond_switchScreen = iSecond_switchScreen;
        save_ImageData(pActivity, m_iPageCount_image_byScreen, pByte_data);
        m_iPageCount_image_byScreen++;
    }

    /**
     * Values outside 3..30 seconds are replaced by 10 and stored back, so 2 and 45 both become 10.
     */
    int get_Second_switchScreen()
    {
        if( m_iSecond_switchScreen <3 || m_iSecond_switchScreen> 30 )
            m_iSecond_switchScreen=10;
        return m_iSecond_switchScreen;
    }

    public static Bitmap read_Bitmap_fromFile_new(Activity pActivity, float fWidth,float fHeight, String imgName)
    {
        String rootPath=pActivity.getFilesDir().toString();
        Bitmap img= BitmapFactory.decodeFile(rootPath+"/"+imgName);

        if( img==null ) {
            return null;
        }
        int iSrc_width = img.getWidth();
        int iSrc_height = img.getHeight();
        int iDiff_width = Math.abs((int) fWidth - iSrc_width);
        int iDiff_height = Math.abs((int) fHeight - iSrc_height);
        // close enough to the requested size, no scaling needed
        if( (iDiff_width<10 && iDiff_height<8) )
            return img;

        // Width and height scale independently, so the aspect ratio can change; for example,
        // 960x540 requested as 1920x1080 scales both axes by 2.0.
        Matrix matrix_scale=new Matrix();
        float fScale_w=  fWidth/ img.getWidth();
        float fScale_h=  fHeight/ img.getHeight();
        matrix_scale.postScale(fScale_w, fScale_h);
        return Bitmap.createBitmap (img, 0, 0, img.getWidth(),img.getHeight(), matrix_scale, true);
    }
    public Bitmap get_Bitmap_currentPage( Activity pActivity, float fWidth, float fHeight)
    {
        if( m_iPageCount_image_byScreen<=0 )
            return null;

        if(m_iPageIndex_current<0)
        {
            long lTime = System.currentTimeMillis();
            m_timeLastSwitch = new Time(lTime);
            m_iPageIndex_current=0;
        }
        long lTime = System.currentTimeMillis();
        long lTime_off= Math.abs( lTime-m_timeLastSwitch.getTime() );
        // Math.abs covers the clock moving backwards. A call advances at most one page, so with 3
        // pages and a 10-second interval, a call 25 s after the last switch goes from page 2 to 0.
        if (lTime_off >= 1000*get_Second_switchScreen()) {
            m_iPageIndex_current++;
            if( m_iPageIndex_current>= m_iPageCount_image_byScreen)
            {
                m_iPageIndex_current=0;     //回到第一页;
            }
            m_timeLastSwitch.setTime(lTime);
        }

        return read_Bitmap_fromFile_new(pActivity, fWidth, fHeight, m_iPageIndex_current+IDimageExtFileName);
    }

    /**
     * Only the counters are reset and the files stay on disk. Clearing the time lets the next
     * get_Bitmap_currentPage restart the timer from page 0.
     */
    public void Init_ClearScreen()
    {
        m_iPageCount_image_byScreen=0;
        m_iPageIndex_current=-1;
        m_timeLastSwitch=null;
    }

    static void save_ImageData_new(Activity pActivity, final String strImageFileName, byte[] pData)
    {
        try{
            String path=pActivity.getFilesDir().toString();

            FileOutputStream fOut = new FileOutputStream(path+"/"+strImageFileName);
            try {
                fOut.write(pData);
            } finally {
                fOut.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    static void save_ImageData(Activity pActivity, int iIndex_image, byte[] pData)
    {
        save_ImageData_new(pActivity, iIndex_image+IDimageExtFileName, pData);
    }

    static Bitmap read_ImageData(Activity pActivity, int iIndex_image)
    {
        String rootPath=pActivity.getFilesDir().toString();
        Bitmap img=BitmapFactory.decodeFile(rootPath+"/"+iIndex_image+IDimageExtFileName);
        return img;
    }
    int m_iPageCount_image_byScreen=0;
    int m_iPageIndex_current = -1;            //当前页面索引
    int m_iSecond_switchScreen=10;   //切换页面时间秒
    Time m_timeLastSwitch;

}

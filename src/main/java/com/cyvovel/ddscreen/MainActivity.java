/*
 * Runs a full-screen, landscape activity that keeps the screen on and hosts the View_ScreenShow
 * from its layout. onCreate hands the view a reference to this activity, and onDestroy shuts the
 * view down before the activity is destroyed.
 */
package com.cyvovel.ddscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

public class MainActivity extends Activity {

    private View_ScreenShow m_viewScreenShow=null;

 /**
  * Any exception, such as a package lookup failure, returns the text "error version".
  */
 public String get_versionName()
 {

     try {
         String pkName = this.getPackageName();
         String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
         return versionName;
     } catch (Exception e) {
     }
     return "error version";

 }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏显示

        m_viewScreenShow = findViewById(R.id.ddScreenView);
        m_viewScreenShow.m_pMainActivity=this;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }



    @Override
    protected void onDestroy() {
        if(m_viewScreenShow!=null) {
            m_viewScreenShow.onDestroy();
        }
        super.onDestroy();
    }
}

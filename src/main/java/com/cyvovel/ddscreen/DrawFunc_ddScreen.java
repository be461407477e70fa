/*
 * Canvas helpers that fit text into a rectangle and centre it vertically, and draw rounded
 * rectangles with optional fill and border. The sentinel sc_iColor_null (-2) marks a color to
 * skip, so that exact ARGB value can never be drawn.
 */
package com.cyvovel.ddscreen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

class DrawFunc_ddScreen {
    public static int sc_iColor_null = -2;

    /**
     * Leaves the caller's Paint with a changed size, stroke, alignment, style and color. bOneSpace
     * pads one space on each side before measuring, and a size at or below 0.001 means half the
     * rect height. With bForceFit, 300 px of text in a 200 px rect has its size scaled by 2/3.
     */
    public static void DrawText(Canvas canvas, Paint paint, int iColor, int iColor_Back, String strDrawChar,
                                boolean bOneSpace, RectF drawArea, float fTextSize, final Paint.Align align, boolean bForceFit)
    {
        String str_in = strDrawChar;

        if(bOneSpace){
            str_in = " " + str_in + " ";
        }

        float fontsize = fTextSize;
        if(fTextSize <= 0.001)
            fontsize = drawArea.height()  * 3f / 6f;

        paint.setTextSize(fontsize);

        float width = paint.measureText(str_in);

        Rect rtElement = new Rect();
        paint.getTextBounds(str_in, 0, Math.min(1, str_in.length()), rtElement);

        if((bForceFit) && (drawArea.width() < width)){
            float relax = drawArea.width()/width;
            paint.setTextSize(fontsize * relax);
        }

        // Stroke width follows the requested (or automatic) size, not the shrunken one.
        float strokeWidth = fontsize / 32f;

        paint.setStrokeWidth(strokeWidth);

        paint.setTextAlign(align);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float base_point_x = drawArea.centerX();
        if(align == Paint.Align.LEFT)
           base_point_x = drawArea.left;

        if(align == Paint.Align.RIGHT)
            base_point_x = drawArea.right;

        if(iColor_Back != sc_iColor_null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(iColor_Back);
            // This baseline centres the font's full top-to-bottom extent in the rect, and the fill
            // pass uses the same baseline so outline and fill line up.
            canvas.drawText(str_in, base_point_x, drawArea.bottom - (drawArea.height() - (fm.bottom - fm.top)) / 2f - fm.bottom, paint);
        }

        if(iColor != sc_iColor_null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(iColor);
            canvas.drawText(str_in, base_point_x, drawArea.bottom - (drawArea.height() - (fm.bottom - fm.top))/2f - fm.bottom, paint);
        }
    }

    /**
     * Uses its own Paint with a 40 px stroke, so the fill spreads 20 px past each edge, then draws
     * a diagonal from top-left to bottom-right.
     */
    public static void drawRect_bb(Canvas canvas, RectF rf, int iColor)
    {
        Paint paint = new Paint();

        paint.setColor(iColor);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(40);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRoundRect(rf, 0, 0, paint);
        canvas.drawLine(rf.left, rf.top, rf.right, rf.bottom, paint);

    }

    /**
     * Ignores paint_in and uses a new Paint, so anti-aliasing is off; the fill is drawn first so
     * the border lies on top.
     */
    public static void drawRoundRect(Canvas canvas, Paint paint_in, RectF rtShape, int iFillColor, int iBorderColor, float fStrokeWidth_border, float fRoundR){
        Paint paint = new Paint();

        //如果实底有效，绘制先不管边框,实底矩形
        if (iFillColor != sc_iColor_null) {
            paint.setColor(iFillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rtShape, fRoundR, fRoundR, paint);
        }


        //如果边框颜色有效,框边透明度
        if (iBorderColor != sc_iColor_null) {
            //边框圆角矩形
            paint.setColor(iBorderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(fStrokeWidth_border);
            canvas.drawRoundRect(rtShape, fRoundR, fRoundR, paint);
        }
        }

    public static void InitPaint(Paint paint)
    {
        paint.setAlpha(255);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff444444);
        paint.setStrokeWidth(1f);

   }
}

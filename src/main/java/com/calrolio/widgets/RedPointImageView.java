/*
 * Draws the normal image, then a filled red dot near its top-right corner while the show flag is
 * set; changing the flag redraws the view at once.
 */
package com.calrolio.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RedPointImageView extends ImageView {
    private int redPointId, redPointOffset;
    private boolean showRedPoint;

    public RedPointImageView(Context context) {
        super(context);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            // The dot scales with the view: a width of 100 gives a radius of 10.
            int radius = getWidth() / 10;
            int offsetX = getPaddingRight() + redPointOffset;
            int offsetY = getPaddingTop() + redPointOffset;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            // Only half of each offset moves the dot, by integer division. For example, with width
            // 100, padding 0 and offset 8, the centre is at (86, 14).
            canvas.drawCircle(getWidth() - radius - offsetX / 2, radius + offsetY / 2, radius, paint);
        }
    }

    public void setShowRedPoint(boolean show) {
        showRedPoint = show;
        // Requests a redraw so onDraw adds or drops the dot.
        invalidate();
    }

    public boolean getShowRedPoint() {
        return showRedPoint;
    }

    public int getRedPointId() {
        return redPointId;
    }

    public void setRedPointId(int redPointId) {
        this.redPointId = redPointId;
    }

    public void setRedPointOffset(int offset) {
        // Does not request a redraw, so a new offset appears only at the next draw.
        redPointOffset = offset;
    }

}

/*
 * A mutable record for one yellow ball in a horizontal strip that starts at startX and is width
 * wide. The constructor and reset pick a random radius, a random horizontal swing half-width and a
 * random x. They keep x plus or minus the swing, padded by the radius, inside the strip. They also
 * pick random vertical and horizontal speeds.
 */
package com.lanrinex.zhimai.ui.widget;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;

import java.util.Random;

public class Ball {
    public float x;
    public float y;
    public Paint paint;
    public int radius;
    public float rangeY;
    public float vx;
    public float vy;
    public float leftRangeX;
    public float rightRangeX;
    public float startX;
    public float startY;
    public int rangeX;
    public boolean directRight = false;//默认方向是向左

    public Ball(float startX, int width, float y, float rangeY) {
        // The width must be at least 20, or nextInt(width / 20) gets a zero bound and throws. For
        // width 400, the radius is 10 to 29.
        radius = width / 40 + (new Random()).nextInt(width / 20);
        int rangeX = width / 8 + (new Random()).nextInt(width / 8);
        // x stays within [startX + radius + swing, startX + width - radius - swing). For example,
        // width 400, radius 10 and swing 50 give startX + 60 up to startX + 339.
        x = startX + radius + rangeX + (new Random()).nextInt(width - radius * 2 - rangeX * 2);
        this.startX = startX;
        // Despite its name, this field keeps the full strip width, and reset reuses it.
        this.rangeX = width;
        leftRangeX = x - rangeX;
        rightRangeX = x + rangeX;
        this.y = y;
        startY = y;
        // rangeY is padded by the radius chosen here, and reset never recomputes it.
        this.rangeY = rangeY + radius;
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(App.getContext(), R.color.yellow));
        paint.setStyle(Paint.Style.FILL);
        //上下是线性变换,每秒增加50-300
        vy = (float) (Math.random() * 250 + 50);
        //左右是抛物线变换,每秒增加10-110
        vx = (float) (Math.random() * 100 + 10);
    }

    /**
     * This re-rolls the speeds, radius, swing and x with the same rules as the constructor, and
     * puts y back at startY. directRight and rangeY are left untouched.
     */
    public void reset() {
        vy = (float) (Math.random() * 250 + 50);
        vx = (float) (Math.random() * 100 + 10);
        radius = rangeX / 40 + (new Random()).nextInt(rangeX / 20);
        int nextRangeX = rangeX / 8 + (new Random()).nextInt(rangeX / 8);
        int otherX = (new Random()).nextInt(rangeX - radius * 2 - nextRangeX * 2);
        x = startX + radius + nextRangeX + otherX;
        leftRangeX = x - nextRangeX;
        rightRangeX = x + nextRangeX;
        y = startY;
    }
}

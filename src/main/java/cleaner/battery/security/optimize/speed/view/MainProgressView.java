/*
 * Custom view that draws one round-capped, stroked arc whose sweep follows setPercent. onDraw
 * recomputes the stroke width and bounds from the current size on every draw.
 */
package cleaner.battery.security.optimize.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen dial: an arc over 270 degrees, open at the bottom, filled to the percent.
 */
public final class MainProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent = 0;

    public MainProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    /**
     * percent runs from 0 to 100.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is one fourteenth of the shorter side, so a 280-pixel view gets a 20-pixel
        // stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        paint.setStrokeWidth(stroke);
        // Insetting by the full stroke keeps the outer half of the stroke and the round caps
        // inside the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // The angle 135 is the lower left, and sweeps go clockwise: 50 percent sweeps 135 degrees
        // and ends at the top. A percent outside 0 to 100 is not clamped.
        canvas.drawArc(bounds, 135f, 270f * percent / 100f, false, paint);
    }
}

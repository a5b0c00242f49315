// Stand-in for MaterialIconLib's MaterialIconView (not served here). No icon font: each icon is a plain
// circle in the view's colour, filled for an "on" icon and outlined for an "off" one, with the icon's
// name as its word (also its content description).
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    private MaterialDrawableBuilder.IconValue icon;
    private int color = Color.DKGRAY;

    public MaterialIconView(Context context) {
        super(context);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        this.icon = icon;
        setContentDescription(icon.name());
        setImageDrawable(new IconDrawable(icon, color, (int) (32 * getResources().getDisplayMetrics().density)));
    }

    public void setColor(int color) {
        this.color = color;
        if (icon != null) {
            setIcon(icon);
        }
    }

    private static final class IconDrawable extends Drawable {
        private final MaterialDrawableBuilder.IconValue icon;
        private final int color;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconDrawable(MaterialDrawableBuilder.IconValue icon, int color, int size) {
            this.icon = icon;
            this.color = color;
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float radius = Math.min(b.width(), b.height()) / 2f - 2;
            paint.setColor(color);
            paint.setStyle(icon.on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, paint);
            String word = icon.name().toLowerCase().replace('_', ' ');
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(icon.on ? Color.WHITE : color);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius / 2);
            paint.setTextSize(Math.min(radius / 2, radius / 2 * 1.8f * radius / Math.max(1, paint.measureText(word))));
            canvas.drawText(word, b.exactCenterX(), b.exactCenterY() + paint.getTextSize() / 3, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

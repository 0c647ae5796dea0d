// Stands in for androidx.legacy.widget.Space: an empty View that only takes up room (the framework's android.widget.Space is final).
package androidx.legacy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class Space extends View {
    /**
     * These constructors leave the view VISIBLE, where AndroidX's Space sets a VISIBLE view to
     * INVISIBLE as it is built.
     */
    public Space(Context context) {
        super(context);
    }

    public Space(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Space(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size(getSuggestedMinimumWidth(), widthMeasureSpec),
                size(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private static int size(int size, int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                return Math.min(size, specSize);
            case MeasureSpec.EXACTLY:
                return specSize;
            default:
                return size;
        }
    }
}

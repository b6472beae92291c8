/*
 * Draws the 26 letters A to Z in equal-height cells down the view and maps each touch's vertical
 * position to a cell. On press and drag, a letter is reported only when its cell differs from the
 * last one reported. Any other action, such as lifting the finger, clears that memory, so the next
 * press reports again even on the same letter.
 */
package com.drameria.colorweather.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.drameria.colorweather.utils.SysUtils;

/**
 * 快捷索引栏: 自上而下画出 A~Z, 触摸或滑过时每到一个新字母就通知监听器
 */
public class QuickIndexView extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lastIndex = -1;
    private OnLetterChangeListener listener;

    public interface OnLetterChangeListener {
        void OnLetterChange(String letter);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(SysUtils.dip2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void SetListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter is centred across the width and pushed down by half the text size so it sits
        // near the middle of its cell. E.g. with a height of 520 the cells are 20 px, and C's
        // baseline is 50 plus half the text size.
        float cellHeight = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS, i, i + 1, getWidth() / 2f,
                    cellHeight * (i + 0.5f) + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // y times 26 over the height picks the cell. E.g. with height 520 and y 235:
            // 235*26/520 = 11.75, truncated to 11, which is 'L'. The cast truncates toward zero,
            // so a touch just above the view still gives 0; only points far enough outside fall
            // beyond 0..25 and are ignored.
            int index = (int) (event.getY() * LETTERS.length() / getHeight());
            if (index != lastIndex && index >= 0 && index < LETTERS.length()) {
                lastIndex = index;
                if (listener != null) {
                    listener.OnLetterChange(LETTERS.substring(index, index + 1));
                }
            }
            break;
        default:
            lastIndex = -1;
            break;
        }
        // The event is consumed even for ignored positions, so the view keeps getting the move
        // events of the gesture.
        return true;
    }
}

/*
 * Makes a floating action button draggable inside its parent while still treating short taps as
 * clicks. The button is its own touch listener: ACTION_DOWN stores the finger position and the
 * finger-to-button offset, each ACTION_MOVE places the button from those stored values, and
 * ACTION_UP compares the final finger position with the stored one to choose between a drag and a
 * click.
 */
package com.GalvoTia.defaults.designelements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NewsMovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    private float downRawX;
    private float downRawY;
    /**
     * View position minus raw finger position at ACTION_DOWN; adding it to a later raw position
     * keeps the grabbed point of the button under the finger.
     */
    private float offsetX;
    private float offsetY;

    public NewsMovableFloatingActionButton(Context context) {
        super(context);
        initTouchListener();
    }

    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public NewsMovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    private void initTouchListener() {
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(1f);
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = view.getX() - downRawX;
                offsetY = view.getY() - downRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                view.setAlpha(1f);
                // x is clamped to the range 0 to parentWidth minus viewWidth. For example, a
                // parent of 1080, a button of 168, raw x 1000 and offset -40 give 960, which is
                // clamped to 912. A parent narrower than the button makes the upper bound
                // negative, and min() returns that negative value.
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                // Calculate new position while keeping the button within the parent bounds
                float newX = Math.min(parentWidth - viewWidth, Math.max(0, event.getRawX() + offsetX));
                float newY = Math.min(parentHeight - viewHeight, Math.max(0, event.getRawY() + offsetY));

                // Move the view to the new position immediately
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();
                return true;

            case MotionEvent.ACTION_UP:
                view.setAlpha(0.4f);
                // Calculate the distance moved
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                // Both distances must stay under 10 px for a click. For example, 6 px right and 9
                // px down still calls performClick(), while 12 px in either direction counts as a
                // drag.
                float deltaX = upRawX - downRawX;
                float deltaY = upRawY - downRawY;

                // If the distance moved is small, treat it as a click
                if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    // It's a click
                    return performClick(); // Call performClick() for click action
                }
                // It was a movement, no click action
                return true;
        }
        return super.onTouchEvent(event);
    }
}

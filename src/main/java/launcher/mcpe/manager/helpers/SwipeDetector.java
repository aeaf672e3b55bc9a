/*
 * Turns GestureDetector callbacks into five events for a SwipeListener. A confirmed single tap
 * becomes a click, and a fling is sorted into one of four directions by the angle between its
 * start and end points. With a null listener every event does nothing, and the listener can be
 * swapped at any time.
 */
package launcher.mcpe.manager.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = SwipeDetector.class.getSimpleName();
    private SwipeListener listener;

    public SwipeDetector(SwipeListener listener) {
        this.listener = listener;
    }
    private enum Action {
        CLICK, SWIPE_TOP, SWIPE_LEFT, SWIPE_RIGHT, SWIPE_DOWN;
    }
    private void onAction(Action action){
        if(listener != null){
            switch (action) {
                case CLICK:
                    listener.onClick();
                    break;
                case SWIPE_TOP:
                    listener.onSwipeTop();
                    break;
                case SWIPE_LEFT:
                    listener.onSwipeLeft();
                    break;
                case SWIPE_RIGHT:
                    listener.onSwipeRight();
                    break;
                case SWIPE_DOWN:
                    listener.onSwipeDown();
                    break;
            }
        }
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener{
        void onClick();
        void onSwipeTop();
        void onSwipeLeft();
        void onSwipeRight();
        void onSwipeDown();

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onAction(Action.CLICK);
        // Fires only once the tap cannot be part of a double tap, because GestureDetector delays
        // this callback.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        switch (getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY())){
            case 1:
                onAction(Action.SWIPE_TOP);
                return true;
            case 2:
                onAction(Action.SWIPE_LEFT);
                return true;
            case 3:
                onAction(Action.SWIPE_DOWN);
                return true;
            case 4:
                onAction(Action.SWIPE_RIGHT);
                return true;
        }
        return false;
    }
    private int getSlope(float x1, float y1, float x2, float y2) {
        // The y difference is start minus end because screen y grows downward, so an upward swipe
        // gives a positive angle. Example: from (100,300) to (110,100) gives atan2(200, 10), about
        // 87°, which counts as top.
        Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
        if (angle > 45 && angle <= 135)
            // top
            return 1;
        // Exactly 135° is already caught as top above. Exactly -45° matches no branch, so it gives
        // 0 and no swipe is reported.
        if (angle >= 135 && angle <= 180 || angle < -135 && angle >= -180)
            // left
            return 2;
        if (angle < -45 && angle >= -135)
            // down
            return 3;
        if (angle > -45 && angle <= 45)
            // right
            return 4;
        return 0;
    }
}

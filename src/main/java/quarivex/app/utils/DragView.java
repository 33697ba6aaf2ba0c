/*
 * Makes a view draggable within the screen and reports a tap as a click. The constructor reads the
 * display size once and installs a touch listener; a down records the touch offset, each move
 * repositions the view by that offset, and an up fires the click only when no move came after the
 * down.
 */
package quarivex.app.utils;

import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class DragView {
    private int lastAction;
    private int windowWidth, windowHeight;
    private MyViewClick myViewClick;
    private float dX = 0, dY = 0;

    public DragView(View view, MyViewClick myViewClick) {
        this.myViewClick = myViewClick;
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        windowWidth = displayMetrics.widthPixels;
        windowHeight = displayMetrics.heightPixels;
        view.setOnTouchListener(touchListener);
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Offset between view and finger: a view at x=100 touched at raw x=130 gives
                    // dX=-30, so a finger at 180 places the view at 150.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                    lastAction = MotionEvent.ACTION_DOWN;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newX = event.getRawX() + dX;
                    float newY = event.getRawY() + dY;
                    // A move that would touch or pass any screen edge is ignored rather than
                    // clamped, yet still counts as a move, so it cancels the click.
                    if ((newX <= 0 || newX >= windowWidth - view.getWidth()) || (newY <= 0 || newY >= windowHeight - view.getHeight())) {
                        lastAction = MotionEvent.ACTION_MOVE;
                        break;
                    }
                    view.setY(newY);
                    view.setX(newX);
                    lastAction = MotionEvent.ACTION_MOVE;
                    break;
                case MotionEvent.ACTION_UP:
                    if (lastAction == MotionEvent.ACTION_DOWN) {
                        myViewClick.onClick(view);
                    }
                    break;
                default:
                    // Other actions are not consumed, so the view's own touch handling still
                    // receives them.
                    return false;
            }
            return true;
        }
    };

    public interface MyViewClick {
        public void onClick(View v);
    }
}

/*
 * Replaces a horizontal list's free fling with a snap. The display width is read at construction,
 * and each fling smooth-scrolls so the last or first visible item sits centered on screen. It
 * needs a LinearLayoutManager and visible items when a fling arrives.
 */
package renrorio.pngmagic.misc;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FlingRecyclerView extends RecyclerView {

	/**
	 * Display width in pixels, read once at construction. The centering math treats it as the
	 * list's own width.
	 */
	int screenWidth;

	public FlingRecyclerView(Context context) {
		super(context);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		screenWidth = p.x;
	}

	public FlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		screenWidth = p.x;
	}

	public FlingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		screenWidth = p.x;
	}

	@Override
	public boolean fling(int velocityX, int velocityY) {
		final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
		final int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
		final View firstView = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
		final View lastView = layoutManager.findViewByPosition(lastVisiblePosition);
		// For example, with a 1080-wide screen and an 800-wide item, the left gap is 140, so a
		// last view whose left edge is at 900 scrolls by 760.
		final int viewSpaceLeft = (screenWidth - lastView.getWidth()) / 2;
		final int viewSpaceRight = firstView.getWidth() + (screenWidth - firstView.getWidth()) / 2;
		final int lastViewLeft = lastView.getLeft();
		final int firstViewRight = firstView.getRight();
		int scrollLeft = lastViewLeft - viewSpaceLeft;
		int scrollRight = viewSpaceRight - firstViewRight;
		// Positive velocityX moves content leftwards to center the last visible item. Otherwise it
		// moves back to center the first one.
		if (velocityX > 0)//right to left
			smoothScrollBy(scrollLeft, 0);
		else//left to right
			smoothScrollBy(-scrollRight, 0);
		// super.fling is never called, so only the snap scroll runs. Returning true reports the
		// fling as handled.
		return true;
	}

}

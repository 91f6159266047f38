/*
 * Draws a 3x3 board of rounded tiles and, once start() runs, moves one tile into the gap on every
 * cycle of a repeating 0-to-1 animator. The cells array, emptyCell, movingCell and progress are
 * the shared state. pickMove chooses movingCell, each animation frame sets progress and redraws,
 * and onDraw slides that tile from its cell toward the gap by progress. At each repeat finishMove
 * commits the swap before pickMove chooses again, so the committed board and the drawn slide never
 * disagree. Detaching cancels the animator and clears it, so start() works again after the view is
 * reattached.
 */
package com.syvitix.govpartnerexternal.Classes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Progress animation in the form of a 3x3 sliding puzzle: eight tiles and one gap, with a tile
 * next to the gap sliding into it over and over once start() is called.
 */
public class SlidingPuzzleView extends View {
    private static final int SIZE = 3;
    private static final long SLIDE_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Random random = new Random();
    // Tile number in each cell, row by row; -1 marks the gap.
    private final int[] cells = {0, 1, 2, 3, 4, 5, 6, 7, -1};
    /**
     * Index of the gap in cells. It starts at 8, the cell that holds -1 above, and must always
     * point at the -1 entry.
     */
    private int emptyCell = SIZE * SIZE - 1;
    /**
     * Cell whose tile is sliding, or -1 when none is; at -1 onDraw draws every tile at rest.
     */
    private int movingCell = -1;
    /**
     * Cell the gap left on the last move, which is where the last moved tile now sits; -1 before
     * any move.
     */
    private int previousEmptyCell = -1;
    /**
     * Slide fraction from 0 to 1, copied from the animator on each frame.
     */
    private float progress = 0f;
    private ValueAnimator animator;

    public SlidingPuzzleView(Context context) {
        super(context);
    }

    public SlidingPuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the endless sliding. Calling it again while it runs does nothing.
     */
    public void start() {
        if (animator != null) {
            return;
        }
        // Chosen before the animator starts, so the first cycle already has a tile to slide.
        pickMove();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SLIDE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                finishMove();
                pickMove();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling mid-slide leaves cells unchanged, so the tile is drawn back in its own
            // cell, and the next start() picks a fresh move.
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Chooses a random tile next to the gap, but not the one that just moved, so the puzzle does
     * not slide back and forth.
     */
    private void pickMove() {
        int row = emptyCell / SIZE, col = emptyCell % SIZE;
        List<Integer> neighbours = new ArrayList<>();
        if (row > 0) neighbours.add(emptyCell - SIZE);
        if (row < SIZE - 1) neighbours.add(emptyCell + SIZE);
        if (col > 0) neighbours.add(emptyCell - 1);
        if (col < SIZE - 1) neighbours.add(emptyCell + 1);
        // With SIZE 3 every cell has two to four neighbours (corner 2, edge 3, centre 4), so one
        // removal always leaves a choice. The Integer object makes remove drop by value, whereas
        // remove(int) would drop by index. Example: a gap at 8 gives [5, 7]; if the gap came from
        // 5, only 7 is left.
        if (neighbours.size() > 1) {
            neighbours.remove(Integer.valueOf(previousEmptyCell));
        }
        movingCell = neighbours.get(random.nextInt(neighbours.size()));
        progress = 0f;
    }

    /**
     * Moves the sliding tile into the gap and makes its old cell the new gap; it must run only
     * while movingCell is set.
     */
    private void finishMove() {
        cells[emptyCell] = cells[movingCell];
        cells[movingCell] = -1;
        previousEmptyCell = emptyCell;
        emptyCell = movingCell;
        movingCell = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Side of the square board in pixels, fitted to the smaller content dimension; a zero or
        // negative side draws nothing.
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (side <= 0) {
            return;
        }
        float tile = side / SIZE;
        // Example: a 300 px side gives 100 px tiles and an 8 px inset, which is also the corner
        // radius.
        float gap = tile * 0.08f;
        for (int cell = 0; cell < cells.length; cell++) {
            int number = cells[cell];
            if (number < 0) {
                continue;
            }
            float x = (cell % SIZE) * tile;
            float y = (cell / SIZE) * tile;
            if (cell == movingCell) {
                // Linear move toward the gap. Cell 5 going to gap 8 with 100 px tiles keeps x at
                // 200 and moves y from 100 to 200, reaching 150 at progress 0.5.
                x += ((emptyCell % SIZE) * tile - x) * progress;
                y += ((emptyCell / SIZE) * tile - y) * progress;
            }
            x += getPaddingLeft();
            y += getPaddingTop();
            // Tiles get lighter shades of one blue by their number.
            int shade = 60 + number * 20;
            paint.setColor(Color.rgb(shade / 3, shade / 2 + 40, 200));
            rect.set(x + gap, y + gap, x + tile - gap, y + tile - gap);
            canvas.drawRoundRect(rect, gap, gap, paint);
        }
    }
}

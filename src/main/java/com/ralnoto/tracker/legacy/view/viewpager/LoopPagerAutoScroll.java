/*
 * Drives a looping ViewPager that treats its first and last indices as wrap points. Every 3
 * seconds it animates the pager's scroll offset by a fixed distance over 300 ms, then snaps to the
 * next page index, while a page listener jumps from either edge index to the matching inner page.
 * currentPage is shared between the animation and the page listener. Touch drags pause the cycle
 * and lifting the finger restarts it. Nothing scrolls until start is called, and stop can be
 * called at any time.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class LoopPagerAutoScroll {

    private Handler handler;
    private ValueAnimator animator;
    private Runnable autoScrollRunnable;
    private int currentPage = 1;
    private final ViewPager viewPager;

    public LoopPagerAutoScroll(@NonNull ViewPager viewPager, int selectedPage) {
        this.viewPager = viewPager;
        // Index 0 is a wrap point, so a start index below 1 is raised to 1; for example 0 or -3
        // becomes 1.
        selectedPage = Math.max(1, selectedPage);
        this.currentPage = selectedPage;
        this.viewPager.setCurrentItem(selectedPage, false);
    }

    //Create the Runnable that performs one scroll step
    private void createScrollRunnable(@Nullable final ViewPager viewPager, final int itemCount,
                                      final int pageScrollDistance) {
        // start posts this runnable, and each finished animation reposts it, which forms the
        // repeating cycle.
        autoScrollRunnable = () -> animateScroll(viewPager, pageScrollDistance);
    }

    //Use the value animator to perform a smooth scroll and schedule the next scroll on animation end
    private void animateScroll(final ViewPager viewPager, final int pageScrollDistance) {


        // With a null pager nothing animates and nothing is reposted, so the cycle ends here.
        if (viewPager != null) {
            // Advanced before animating so the end listener snaps to the page the scroll just
            // reached.
            currentPage++;
            int scrollX = viewPager.getScrollX();
            // Animates the raw scroll offset, for example from 2160 to 3240 with a distance of
            // 1080.
            animator = ValueAnimator.ofInt(scrollX, scrollX + pageScrollDistance);
            animator.setDuration(300);
            animator.addUpdateListener(animation -> viewPager.setScrollX((Integer) animation.getAnimatedValue()));
            animator.addListener(new Animator.AnimatorListener() {
                // The Android animator calls onAnimationEnd after onAnimationCancel, so this flag
                // keeps a cancelled run from snapping and reposting.
                boolean cancelled;

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!cancelled) {
                        // Setting the item without animation aligns the pager's own position with
                        // the offset the animator wrote directly.
                        viewPager.setCurrentItem(currentPage, false);
                        handler.postDelayed(autoScrollRunnable, 3000);
                    }
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    cancelled = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    }

    private final ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // Acts only once the pager has settled exactly on a page and there are at
                    // least two pages.
                    if (positionOffset == 0 && viewPager.getAdapter().getCount() > 1) {
                        //Change to the first or last page without any animation if the end of the list is reached
                        final int itemCount = viewPager.getAdapter().getCount() - 1;
                        // With 5 pages (last index 4), settling on 0 jumps to 3 and settling on 4
                        // jumps to 1, so the pager never rests on an edge index.
                        if (position == 0) {
                            viewPager.setCurrentItem(itemCount - 1, false);
                        } else if (position == itemCount) {
                            viewPager.setCurrentItem(1, false);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPage in step with swipes and edge jumps, so the next automatic
                    // step continues from the page actually shown.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //Stop the scrolling on touch
                stop();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                //Start the scrolling again when a touch ends
                if (handler != null) {
                    // Clearing any pending step first keeps at most one step scheduled after
                    // repeated lifts.
                    handler.removeCallbacks(autoScrollRunnable);
                    // A running animation reposts the next step itself when it ends, so none is
                    // added here.
                    if (animator == null || !animator.isRunning()) {
                        handler.postDelayed(autoScrollRunnable, 3000);
                    }
                }
            }

            // Returning false leaves the event to the pager, so manual swiping still works.
            return false;
        }
    };

    public void start(@NonNull final ViewPager viewPager, final int itemCount,
                      final int pageScrollDistance) {
        // Listeners are attached whatever the count; only the timed cycle needs more than one
        // item.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setOnTouchListener(touchListener);
        if (itemCount > 1) {
            // The handler is created only here, so stop and the touch handler do nothing until
            // start runs with more than one item; it binds to the calling thread's looper.
            handler = new Handler();
            createScrollRunnable(viewPager, itemCount, pageScrollDistance);
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    }

    /**
     * Cancelling the animator sets its cancel flag so no new step is posted, then any pending step
     * is removed.
     */
    public void stop() {
        if (handler != null) {
            if (animator != null) {
                animator.cancel();
            }
            handler.removeCallbacks(autoScrollRunnable);
        }
    }
}

/*
 * Shows three tagged child pages (previous, displayed, next) side by side or stacked and pages
 * between them by scrolling this view's own content along one axis. Drags move the content through
 * the gesture detector, limited to one page either way. On release or fling the content either
 * snaps back or animates a full page over through a Scroller stepped from computeScroll. When the
 * animation lands on a full page the child tags are rotated, children are laid out again and the
 * scroll resets to zero, so the new displayed page sits at the origin. A listener hears when a
 * drag starts, when a page change is committed and when it completes.
 */
package com.solnevik.base.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller

/**
 * 描述：带有平滑过渡效果的日历展示
 */
class MonthFlowView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    companion object {
        private var TAG = "MonthFlowView"
        private val USE_CACHE = false
    }

    /**
     * Finger position at ACTION_DOWN; compared with the latest position to test the touch slop and
     * the dominant axis.
     */
    private var downY: Float = 0f
    private var downX: Float = 0f
    private var touchY: Float = 0f
    private var touchX: Float = 0f
    /**
     * True once a drag step has moved the content since the last down; it gates the one-time
     * onPageBeginScroll call and the snap decision on release.
     */
    internal var beginScroll: Boolean = false
    private val mTouchSlop: Float
    /*** 手势识别  */
    private val mGestureDetector: GestureDetector
    /**
     * 设置是否能够向前/向后滚动
     */
    internal var canScrollLeft = true
    /**
     * canScrollLeft blocks moves toward the previous page (negative scroll, positive fling
     * velocity), and canScrollRight blocks moves toward the next page (positive scroll, negative
     * fling velocity).
     */
    internal var canScrollRight = true
    /**
     * 是否拦截点击事件
     */
    private var intercept: Boolean = false
    private var mScrollingCacheEnabled: Boolean = false
    private val mScroller: Scroller
    private var action: Int = 0
    private val realHeight: Int
        get() = height - paddingBottom - paddingTop
    private val realWidth: Int
        get() = width - paddingLeft - paddingRight

    init {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop.toFloat()
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent): Boolean {
                beginScroll = false
                return true
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent,
                                  distanceX: Float, distanceY: Float): Boolean {
                // The distance on the paging axis gives the direction: positive is toward the
                // next page.
                val distance = if (isVertical()) distanceY else distanceX
                // beginScroll is still false only on the first onScroll after a down, because
                // handleMonthScroll sets it, so the listener hears once per drag; for example
                // distanceX = 12 (finger moving left) reports 1.
                if (!beginScroll && mPageListener != null && distance != 0f) {
                    mPageListener!!.onPageBeginScroll(if (distance > 0) 1 else -1);
                }
                handleMonthScroll(distanceX, distanceY)
                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent,
                                 velocityX: Float, velocityY: Float): Boolean {
                Log.d(TAG, "onFling() called with: " + " velocityX = [" + velocityX + "], velocityY = [" + velocityY + "]")
                // On the paging axis, a fast fling down or right (velocity > 500) goes to the
                // previous page and a fast fling up or left (velocity < -500) goes to the next one.
                // A fling that matches neither, or is blocked by the flags, returns false so the
                // release handling decides instead.
                val velocity = if (isVertical()) velocityY else velocityX
                if (velocity > 500&&canScrollLeft) {//正面是否能滚动，能才去滚动
                    // The detector sees ACTION_UP before the touch methods check it, so clearing
                    // beginScroll here makes them skip onTouchUp and leaves the fling animation
                    // alone.
                    beginScroll = false
                    firePageBegin(-1)
                    scrolltoPreView()
                } else if (velocity < -500&&canScrollRight) {
                    beginScroll = false
                    firePageBegin(1)
                    scrolltoNextView()
                } else {
                    return false
                }
                return true
            }

        }, Handler(Looper.getMainLooper()))
        mGestureDetector.setIsLongpressEnabled(false)
        mScroller = Scroller(context, AccelerateDecelerateInterpolator())
    }


    /**
     * Tag "0" is the previous page, "1" the displayed one and "2" the next; tags rotate after each
     * completed change, so these return different children over time.
     */
    fun nextView(): View = findViewWithTag("2");
    fun preView(): View = findViewWithTag("0");
    fun displayView(): View = findViewWithTag("1");

    /**
     * When false, both touch methods return false, so this view neither intercepts nor consumes
     * any touch.
     */
    var canUseGesture = true

    /**
     * A value of 1 selects vertical paging; any other value is horizontal.
     */
    var direction = 0

    private fun isVertical(): Boolean {
        return direction == 1
    }

    /**
     * Adds the drag distance to the current scroll and keeps the result within one page either
     * way, then zeroes it if it points in a blocked direction.
     */
    private fun handleMonthScroll(distanceX: Float, distanceY: Float) {
        beginScroll = true
        if (isVertical()) {
            var transY = scrollY + distanceY

            // For example height 1000, scrollY 900 and distanceY 250 give 1150, which is cut to
            // 1000 so at most the neighbouring page is fully shown.
            if (transY > height) {
                transY = height.toFloat()
            } else if (transY < -height) {
                transY = (-height).toFloat()
            }
            if (!canScrollLeft && transY < 0) {
                transY = 0f
            } else if (!canScrollRight && transY > 0) {
                transY = 0f
            }
            scrollTo(0, transY.toInt())
        } else {
            var transX = scrollX + distanceX

            if (transX > width) {
                transX = width.toFloat()
            } else if (transX < -width) {
                transX = (-width).toFloat()
            }
            if (!canScrollLeft && transX < 0) {
                transX = 0f
            } else if (!canScrollRight && transX > 0) {
                transX = 0f
            }
            scrollTo(transX.toInt(), 0)
        }
    }

    /**
     * 跳转到下一页
     */
    fun scrolltoNextView() {
        if (isVertical()) {
            smoothScrollTo(height)
        } else {
            smoothScrollTo(width)
        }
    }

    /**
     * 跳转到上一页
     */
    fun scrolltoPreView() {
        if (isVertical()) {
            smoothScrollTo(-height)

        } else {
            smoothScrollTo(-width)
        }
    }

    fun setCanScrollLeft(b: Boolean) {
        canScrollLeft = b
    }

    fun setCanScrollRight(b: Boolean) {
        canScrollRight = b
    }


    /**
     * Does nothing unless v is a direct child; a non-integer String tag makes parseInt throw
     * NumberFormatException.
     */
    fun showChild(v: View?) {
        if (v == null || v.parent != this) {
            return
        }

        val tag = v.tag
        if (tag is String) {
            when (Integer.parseInt(tag)) {
                0 -> scrolltoPreView()
                1 -> return
                2 -> scrolltoNextView()
                else -> return
            }
        }
    }

    /**
     * True from smoothScrollTo until computeScroll sees the Scroller finish; while set, touches
     * are ignored and later smoothScrollTo calls do nothing.
     */
    var isScrolling = false
    /**
     * Notify that the page has changed
     */
    private var mPageListener: OnPageChangeLister? = null;

    /**
     * onPageBeginScroll may be followed by a snap back with no change; onPageChangeBegin comes
     * when a release or fling commits a page, and onPageChangeEnd after the animation ends and the
     * tags rotate.
     */
    interface OnPageChangeLister {
        fun onPageBeginScroll(direction: Int)
        /**
         * @param direction 方向，1 向后 -1 向前
         */
        fun onPageChangeBegin(direction: Int)

        fun onPageChangeEnd(direction: Int)
    }


    fun setOnPageChangeListener(listener: OnPageChangeLister) {
        mPageListener = listener;
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(TAG, "onMeasure() called with: widthMeasureSpec = [" + widthMeasureSpec + "], heightMeasureSpec = [" + heightMeasureSpec + "]")
    }

    /**
     * Replaces FrameLayout placement: children go where their tags say, sized to the full width
     * and the padded height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val bottom = b - t - paddingBottom - paddingTop
        layoutChild(width, bottom)
        Log.d(TAG, "onLayout() called with: changed = [" + changed + "], l = [" + l + "], t = [" + t + "], r = [" + r + "], b = [" + b + "]")
    }


    /**
     * Children added without their own params fill this view.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }


    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!canUseGesture || isScrolling) {
            return false
        }
        // The detector is fed here too, so drag steps that arrive before interception already move
        // the content.
        action = ev.action
        mGestureDetector.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            intercept = false
            touchX = ev.x
            downX = touchX
            touchY = ev.y
            downY = touchY
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            touchX = ev.x
            touchY = ev.y
            if (isVertical()) {
                if (Math.abs(touchX - downX) < Math.abs(touchY - downY)
                    && Math.abs(touchY - downY) > mTouchSlop) {
                    // Once the paging axis dominates and exceeds the slop, ancestors are kept from
                    // taking the gesture and later events come to onTouchEvent.
                    requestDisallowInterceptTouchEvent(true)
                    intercept = true
                }
            } else {
                if (Math.abs(touchX - downX) > Math.abs(touchY - downY)
                    && Math.abs(touchX - downX) > mTouchSlop) {
                    requestDisallowInterceptTouchEvent(true)
                    intercept = true
                }
            }
        } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            // Returning onTouchUp's true intercepts the release so children do not treat it as a
            // click.
            if (beginScroll) {
                return onTouchUp(ev)
            }
        }
        return intercept
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!canUseGesture || isScrolling) {
            return false
        }
        var handled = false
        if (mGestureDetector != null) {
            handled = mGestureDetector.onTouchEvent(event)
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                if (beginScroll) {
                    handled = onTouchUp(event)
                }
            }
        } else {
            handled = super.onTouchEvent(event)
        }

        return handled
    }

    /**
     * Snaps by how far the content moved: past a third of a page it commits, otherwise it returns
     * to 0.
     */
    private fun onTouchUp(event: MotionEvent): Boolean {
        val distance = if (isVertical()) scrollY else scrollX
        val max = if (isVertical()) height else width

        // For example width 900 gives 300: scrollX 350 goes to 900 (next), -350 goes to -900
        // (previous) and 200 goes back to 0.
        if (distance > max / 3) {//执行滚动到下一个
            firePageBegin(1)
            smoothScrollTo(max)

        } else if (distance < -max / 3) {//执行滚动到上一个
            firePageBegin(-1)
            smoothScrollTo(-max)
        } else {
            smoothScrollTo(0)
        }
        return true
    }

    private fun firePageBegin(i: Int) {
        mPageListener?.onPageChangeBegin(i)
    }

    private fun firePageEnd(i: Int) {
        mPageListener?.onPageChangeEnd(i);
    }

    /**
     * dis is the absolute target scroll on the paging axis, not a delta.
     */
    private fun smoothScrollTo(dis: Int) {
        if (!isScrolling) {
            isScrolling = true
            setScrollingCacheEnabled(true)
            // The animation runs 300 ms from the current offset; for example scrollX 400 with
            // target 1080 starts a 680 px move, and the cross axis delta is 0.
            mScroller.forceFinished(true)
            if (isVertical()) {
                mScroller.startScroll(scrollX, scrollY, 0, dis - scrollY, 300)
            } else {
                mScroller.startScroll(scrollX, scrollY, dis - scrollX, 0, 300)
            }
            // Invalidating leads to computeScroll, which steps the Scroller and invalidates again
            // until it finishes.
            invalidate()
        }
    }

    private fun setScrollingCacheEnabled(enabled: Boolean) {
        if (mScrollingCacheEnabled != enabled) {
            mScrollingCacheEnabled = enabled
            // Only while USE_CACHE is set does this switch the drawing cache of every child that
            // is not GONE; otherwise just the flag changes.
            if (USE_CACHE) {
                val size = childCount
                (0..size - 1).map { getChildAt(it) }
                    .filter { it.visibility != View.GONE }
                    .forEach { it.isDrawingCacheEnabled = enabled }
            }
        }
    }

    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            val x = mScroller.currX
            val y = mScroller.currY
            scrollTo(x, y)

            // Forcing the finish at the exact target ensures the isFinished branch runs in this
            // same call.
            if (isVertical()) {
                if (scrollY == mScroller.finalY)
                    mScroller.forceFinished(true)
            } else if (scrollX == mScroller.finalX) {
                mScroller.forceFinished(true)
            }
            if (mScroller.isFinished) {
                setScrollingCacheEnabled(false)
                isScrolling = false
                // sortAllView rotates tags only when the scroll reached a full page, so a snap
                // back to 0 just ends here.
                sortAllView()
            }
            invalidate()
        }

    }

    /**
     * 滚动结束后重新排序
     */
    private fun sortAllView() {
        // Going forward the old next becomes displayed, the displayed becomes previous, and the
        // old previous moves to the next slot.
        if (isScrollToNext()) {
            val v0 = findViewWithTag<View>("0")
            val v1 = findViewWithTag<View>("1")
            val v2 = findViewWithTag<View>("2")
            v0.tag = "2"
            v1.tag = "0"
            v2.tag = "1"
            firePageEnd(1)
            layoutChild(width, realHeight);
            // After relayout the new displayed child sits at offset 0, so resetting the scroll
            // leaves the screen visually unchanged.
            scrollTo(0, 0)
        } else if (isScrollToPrev()) {
            // Going back the old previous becomes displayed, the displayed becomes next, and the
            // old next moves to the previous slot.
            val v0 = findViewWithTag<View>("0")
            val v1 = findViewWithTag<View>("1")
            val v2 = findViewWithTag<View>("2")
            v0.tag = "1"
            v1.tag = "2"
            v2.tag = "0"
            firePageEnd(-1)
            layoutChild(width, realHeight);
            scrollTo(0, 0)
        }
    }

    private fun isScrollToNext(): Boolean {
        return if (isVertical()) (scrollY >= height) else (scrollX >= width)
    }

    private fun isScrollToPrev(): Boolean {
        return if (isVertical()) (scrollY <= -height) else (scrollX <= -width)

    }


    /**
     * Each child that is not GONE must carry a tag whose string is a base-10 integer, else
     * parseInt throws NumberFormatException.
     */
    private fun layoutChild(width: Int, height: Int) {

        val count = childCount

        val beginY = -height

        var beginX = -width

        var top = 0
        var left = 0

        for (i in 0..count - 1) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                // With width 1080 a child's offset is (tag - 1) × width: tag 0 at -1080, tag 1 at
                // 0 and tag 2 at 1080, plus the leading padding on the paging axis.
                val tag = Integer.parseInt(child.tag.toString(), 10)
                if (isVertical()) {
                    top = beginY + tag * height + paddingTop

                } else {
                    left = beginX + tag * width + paddingLeft

                }
                child.layout(left, top, left + width, top + height);
            }

        }
    }
}

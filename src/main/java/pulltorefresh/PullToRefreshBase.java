package pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetia.consumer.R;

/**
 * A layout around a refreshable view (made by the subclass) that can be pulled down from its top:
 * a header follows the finger ("pull to refresh", then "release to refresh" once pulled far enough);
 * released there, it stays as "refreshing" and the listener is told to reload, until
 * onRefreshComplete hides it again. Views declared inside it in a layout go into the refreshable
 * view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The header moves by half the finger's way.
     */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private float mInitialY;
    private boolean mIsBeingDragged = false;
    private boolean mIsRefreshing = false;
    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(View.GONE);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * Whether the refreshable view shows its top, so that a pull down asks for a refresh.
     */
    protected abstract boolean isReadyForPull();

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * Hides the header after a refresh; harmless when there is none.
     */
    public void onRefreshComplete() {
        mIsRefreshing = false;
        mIsBeingDragged = false;
        mHeader.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mIsRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                }
                break;
            default:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsRefreshing) {
            return false;
        }
        int pulled = (int) ((event.getY() - mInitialY) / FRICTION);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && pulled * FRICTION > mTouchSlop && isReadyForPull()) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    showHeader(Math.max(pulled, 0), pulled >= mHeaderHeight
                            ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mIsBeingDragged) {
                    return false;
                }
                mIsBeingDragged = false;
                if (pulled >= mHeaderHeight && event.getAction() == MotionEvent.ACTION_UP && mOnRefreshListener != null) {
                    mIsRefreshing = true;
                    showHeader(mHeaderHeight, R.string.pull_to_refresh_refreshing_label);
                    mOnRefreshListener.onRefresh(this);
                } else {
                    mHeader.setVisibility(View.GONE);
                }
                return true;
            default:
                return false;
        }
    }

    private void showHeader(int height, int label) {
        mHeader.getLayoutParams().height = height;
        mHeader.setText(label);
        mHeader.setVisibility(View.VISIBLE);
        mHeader.requestLayout();
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }
}

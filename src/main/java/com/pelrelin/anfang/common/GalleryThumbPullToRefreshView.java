/*
 * A pull-to-refresh container that wraps one AdapterView or ScrollView between a hidden header and
 * a hidden footer. init adds the header before the XML children and onFinishInflate adds the
 * footer after them, so the children run header, content, footer. onInterceptTouchEvent claims a
 * drag once the content is at its top or bottom and records the direction. onTouchEvent then moves
 * the header's top margin, which shifts every child, and on release either starts a refresh
 * (calling the listener and setting state 4) or snaps back. The owner ends a refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.pelrelin.anfang.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrelin.anfang.R;

public class GalleryThumbPullToRefreshView extends LinearLayout {

	// pulling toward the footer (load more)
	private static final int DIRECTION_DOWN = 0;
	// pulling toward the header (refresh)
	private static final int DIRECTION_UP = 1;

	private ActionCallback footerListener;
	private DismissCallback headerListener;
	
	/**
	 * Set by onInterceptTouchEvent when a drag is claimed and kept after release. onTouchEvent and
	 * applyPullOffset read it to know which end is being pulled.
	 */
	private int pullDirection;
	 
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	/**
	 * Each is 2 while pulling, 3 once past the release point and 4 while the listener's task runs.
	 * A 4 on either side stops interception of new drags.
	 */
	private int headerState;
	private int footerState;
	
	/**
	 * The scrollable content found by findScrollableChild; interception tests whichever of these
	 * is non-null.
	 */
	private AdapterView adapterView;
	private ScrollView scrollView;

	private View headerView;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerUpdatedAt;

	private View footerView;
	private ImageView footerImage;
	private ProgressBar footerProgress;
	private TextView footerText;


	private LayoutInflater inflater;

	
	private boolean pullLocked;
	/**
	 * Margin limits: the header rests at topMargin -headerHeight and is fully shown at 0. The
	 * footer is fully shown at -(headerHeight + footerHeight).
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * Raw screen y of the last handled touch, set on down and after each move in onTouchEvent.
	 */
	private int lastTouchY;
	private boolean touchDisabled;

	
	public GalleryThumbPullToRefreshView(Context context) {
		super(context);
		init();
	}

	public GalleryThumbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	
	/**
	 * Hides the header again and puts it back to state 2, which lets onInterceptTouchEvent claim
	 * drags again.
	 */
	public void onHeaderRefreshComplete() {
		
		setHeaderTopMargin(-headerHeight);
		
		headerImage.setVisibility(View.VISIBLE);
		headerImage.setImageResource(R.drawable.brush);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerProgress.setVisibility(View.GONE);
		headerState=2;
		
	}
	
	public void onFooterRefreshComplete() {
		
		// The footer is revealed by a more negative header margin, so restoring the resting header
		// margin also hides the footer.
		setHeaderTopMargin(-headerHeight);
		
		footerImage.setVisibility(View.VISIBLE);
		footerImage.setImageResource(R.drawable.loading);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
		footerProgress.setVisibility(View.GONE);

		footerState=2;
	}
	public void setOnFooterRefreshListener(ActionCallback footerListener) {
		this.footerListener = footerListener;
	}

	public void setOnHeaderRefreshListener(DismissCallback headerListener) {
		this.headerListener = headerListener;
	}

	/**
	 * Runs after the XML children are added, so the footer becomes the last child.
	 * findScrollableChild must come after this to see the full list.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		
		footerView = inflater.inflate(R.layout.gallery_thumb_refresh_footer, this, false);
		
		footerImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();

		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
		//> 加入footer view
		addView(footerView, params0);
		
		findScrollableChild();
	}

	/**
	 * Measures a view that has not been laid out yet so its natural height is known. Height is
	 * exact when the layout params give a positive height and unspecified otherwise; width gets no
	 * constraint from a parent.
	 */
	private static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean ret=false;

		int y = (int) event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;

		case MotionEvent.ACTION_MOVE:

			boolean headerCondition = false;
			boolean footerCondition=false;

			// lastTouchY is not updated on moves here, so dy is the whole drag since down, and the
			// 30-pixel threshold applies to that total.
			int dy = y - lastTouchY;

			// there is running task now , cannot interception now
			if (headerState == 4 || footerState==4) {
				headerCondition = false;
			} else {

				
				
				if (adapterView != null) {
					if (dy > 0) {
						View firstChild = adapterView.getChildAt(0);
						// An empty list has no child to test, so the drag is never claimed.
						if (firstChild == null) {
							return false;
						} else if (adapterView.getFirstVisiblePosition() == 0
								&& firstChild.getTop() == 0 && Math.abs(dy) > 30) {
							// A header pull needs item 0 visible with its top flush, plus a
							// downward move of more than 30 pixels.
							headerCondition = true;
							pullDirection = DIRECTION_UP;
						}
					}else if(dy< 0){
						// A footer pull needs the last item visible, its bottom within this view's
						// height, and an upward move of more than 30 pixels.
						View lastChild=adapterView.getChildAt(adapterView.getChildCount()-1);
						if(lastChild==null){
							return false;
						} else if( lastChild.getBottom()<=this.getHeight() &&
								adapterView.getLastVisiblePosition()==adapterView.getCount()-1 && Math.abs(dy)>30){
						
							footerCondition=true;
							pullDirection=DIRECTION_DOWN;
							
						}
					}
				}

				if (scrollView != null) {
					View firstChild = scrollView.getChildAt(0);

					// For a ScrollView there is no 30-pixel threshold. Any downward move at
					// scrollY 0 starts a header pull, and an upward move once the content height
					// fits within height plus scrollY starts a footer pull.
					if (dy > 0 && scrollView.getScrollY() == 0) {
						headerCondition = true;
						pullDirection = DIRECTION_UP;
					}else if(dy< 0 && firstChild.getMeasuredHeight()<=this.getHeight()+scrollView.getScrollY())	{
						footerCondition=true;
						pullDirection=DIRECTION_DOWN;
					}
				}

				
			}

			// Returning true routes this and the later events of the gesture to onTouchEvent.
			if (headerCondition||footerCondition){
				ret = true;
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		
		return ret;
		
	}

	
	public boolean onTouchEvent(MotionEvent event) {
		if (touchDisabled) {
			return true;
		}

		int y = (int) event.getRawY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			
			int tempHeight;
			// The header's top margin is the single measure of pull distance in both directions.
			tempHeight = ((LayoutParams) headerView.getLayoutParams()).topMargin;

			// A header refresh starts only when the margin reached 0, meaning the header was fully
			// shown; it is pinned there while the task runs.
			if (pullDirection == DIRECTION_UP && tempHeight>=0) {
				//> running now

				headerState = 4;

				setHeaderTopMargin(0);

				headerImage.setVisibility(View.GONE);
				headerImage.clearAnimation();
				headerImage.setImageDrawable(null);

				headerProgress.setVisibility(View.VISIBLE);

				headerText.setText(R.string.pull_to_refresh_refreshing_label);

				if (headerListener != null) {
					headerListener.onDismiss();
				}

			}else if(pullDirection==DIRECTION_UP){
				
				// A shorter header pull snaps back to the hidden resting margin.
				setHeaderTopMargin(-headerHeight);
				
			}else if (pullDirection == DIRECTION_DOWN && Math.abs(tempHeight)>=headerHeight+footerHeight) {
			
				// Footer refresh needs the margin at -(headerHeight + footerHeight) or lower; for
				// example, header 80 and footer 60 need -140. The view is held there so the footer
				// stays visible.
				footerState = 4;
				
				setHeaderTopMargin(-(headerHeight+footerHeight));

				footerImage.setVisibility(View.GONE);
				footerImage.clearAnimation();
				footerImage.setImageDrawable(null);

				footerProgress.setVisibility(View.VISIBLE);

				footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);

				if (footerListener != null) {
					footerListener.onAction();
				}
			}else if(pullDirection==DIRECTION_DOWN){

				setHeaderTopMargin(-headerHeight);
				
			
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// m is the finger movement since the last handled event; applyPullOffset applies only
			// 30% of it to the margin.
			int m = y - lastTouchY;

			
			if (pullDirection == DIRECTION_UP) {

				Log.i("PullToRefreshView", " pull down!parent view move!");

				if (!pullLocked) {
					int _normalHeight = applyPullOffset(m);
					// Reaching margin 0 switches to the release label once, with state 3 guarding
					// against repeats. Falling back below 0 returns to the pull label.
					if (_normalHeight >= 0 && headerState != 3) {
						headerText.setText(R.string.pull_to_refresh_release_label);
						headerUpdatedAt.setVisibility(View.VISIBLE);
						headerImage.clearAnimation();
						headerImage.startAnimation(flipAnimation);
						headerState = 3;
					} else if (_normalHeight < 0 && _normalHeight > -headerHeight) {
						headerImage.clearAnimation();
						headerImage.startAnimation(flipAnimation);
						headerText.setText(R.string.pull_to_refresh_pull_label);
						headerState = 2;
					}
				}

			} else if (pullDirection == DIRECTION_DOWN) {
				Log.i("PullToRefreshView","pull up!parent view move!");
				if(!pullLocked){
					int _normalHeight = applyPullOffset(m);
					if (Math.abs(_normalHeight)>=headerHeight+footerHeight && footerState != 3){

						footerText.setText(R.string.pull_to_refresh_footer_release_label);
						footerImage.clearAnimation();
						footerImage.startAnimation(flipAnimation);

						footerState=3;
					}else if(Math.abs(_normalHeight)<headerHeight+footerHeight){

						footerImage.clearAnimation();
						footerImage.startAnimation(flipAnimation);
						footerText.setText(R.string.pull_to_refresh_footer_pull_label);

						footerState = 2;
					}
				}
			}

			// Later moves are measured from here, so each step applies only the new movement.
			lastTouchY = y;
			break;
		}
		return super.onTouchEvent(event);
	}

	private int applyPullOffset(int _move) {
		int _normalHeight;
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();

		// Example: topMargin -80 and _move +50 give -65. The int cast truncates toward zero, so
		// small upward moves are lost: -80 + (-3 × 0.3) = -80.9 becomes -80.
		float _MoveHeight = layoutParams.topMargin + _move * 0.3f;
		// During a footer pull, a downward move is ignored once the margin is back at or above
		// -headerHeight. During a header pull, an upward move is ignored at or below it. Both
		// checks use the margin before the step, so one step may cross the limit slightly.
		if (_move > 0 && pullDirection == DIRECTION_DOWN
				&& Math.abs(layoutParams.topMargin) <= headerHeight) {
			_normalHeight = layoutParams.topMargin;
		} else if (_move < 0 && pullDirection == DIRECTION_UP
				&& Math.abs(layoutParams.topMargin) >= headerHeight) {
			_normalHeight = layoutParams.topMargin;
		}
		
		else {
			layoutParams.topMargin = (int) (_MoveHeight);
			headerView.setLayoutParams(layoutParams);
			invalidate();
			_normalHeight = layoutParams.topMargin;
		}
		return _normalHeight;
	}

	private void setHeaderTopMargin(int topMargin) {

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
		layoutParams.topMargin = topMargin;
		headerView.setLayoutParams(layoutParams);
		invalidate();

	}

	private void init() {
		
		
		// Turns the arrow 180 degrees about its centre over 250 ms and holds the end pose;
		// reverseFlipAnimation is the inverse turn.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(250);
		reverseFlipAnimation.setFillAfter(true);

	
		
		//> init header view
		inflater = LayoutInflater.from(getContext());
		// Inflated without attaching so that its own layout params, with the negative margin, can
		// be given to addView.
		headerView = inflater.inflate(R.layout.gallery_thumb_refresh_header, this, false);
		
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerUpdatedAt = (TextView) headerView.findViewById(R.id.pull_to_refresh_updated_at);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

		//> measure header view
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		// A negative top margin equal to its own height hides the header above the content.
		params.topMargin=-headerHeight;
		//> 加入header view
		addView(headerView, params);
		
	}
	
	private void findScrollableChild() {
		int count = this.getChildCount();
		// Needs header, content and footer. The loop skips the last child (the footer), and if
		// several children qualify, the last one scanned wins.
		if (count < 3) {
			throw new IllegalArgumentException(
					"this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		for (int i = 0; i < count - 1; i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {

				adapterView = (AdapterView<?>) view;
			}
			if (view instanceof ScrollView) {

				scrollView = (ScrollView) view;
			}
		}
		

		if (adapterView == null && scrollView == null) {
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}

	}
	
}

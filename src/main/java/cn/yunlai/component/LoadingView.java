/*
 * FrameLayout that shows a centered ProgressBar from the moment it is built, whether from code or
 * from XML. Subclasses add their content around it.
 */
package cn.yunlai.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中视图：居中显示一个进度圈
 */
public class LoadingView extends FrameLayout {

	public LoadingView(Context context) {
		super(context);
		addProgress();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addProgress();
	}

	private void addProgress() {
		// WRAP_CONTENT with CENTER gravity keeps the spinner at its natural size in the middle of
		// any frame size.
		addView(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}

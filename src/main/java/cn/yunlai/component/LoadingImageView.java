/*
 * Stacks a full-size ImageView under the centered progress indicator that LoadingView adds.
 */
package cn.yunlai.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带加载提示的图片：第 0 个子视图是 ImageView，第 1 个是进度圈，图片显示后由加载回调移除
 */
public class LoadingImageView extends LoadingView {

	public LoadingImageView(Context context) {
		super(context);
		addImage();
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addImage();
	}

	private void addImage() {
		// The superclass constructor has already added the progress bar at index 0. Inserting the
		// image at 0 pushes the bar to index 1, so the bar draws over the image.
		addView(new ImageView(getContext()), 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}
}

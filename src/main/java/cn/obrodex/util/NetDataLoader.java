package cn.obrodex.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.obrodex.service.BaseService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetDataLoader {
	private static final String TAG = "NetAccessUtil";
	public static ThreadPoolExecutor executor;
	private BlockingQueue queue = new LinkedBlockingQueue();

	public NetDataLoader() {
		// Each instance shuts down and replaces the shared static executor; the old one still
		// runs what it was given. Because the queue is unbounded, the pool stays at two core
		// threads; 50 and the 180 s keep-alive only matter once the queue is full.
		if (executor != null) {
			executor.shutdown();
		}
		executor = new ThreadPoolExecutor(2, 50, 180, TimeUnit.SECONDS, queue);
	}

	public void loadData(final BaseService baseService,
			final DataCallback dataCallback, final int type) {
		// The Handler binds to the calling thread's Looper, so dataLoaded runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				dataCallback.dataLoaded((BaseService) message.obj);
			}
		};
		executor.execute(new Runnable() {
			public void run() {
				try {
					// Any other type skips both calls but still sends the callback. If a call
					// throws, the callback is sent all the same.
					switch (type) {
					case 0:
						baseService.updateData();
						break;
					case 1:
						baseService.getMoreData();
						break;
					}
				} catch (Exception e) {
					Log.e("yunlai", e.toString());
				}
				Message message = handler.obtainMessage(0, baseService);
				handler.sendMessage(message);
			}
		});
	}

	public interface DataCallback {
		public void dataLoaded(BaseService baseData);
	}
}

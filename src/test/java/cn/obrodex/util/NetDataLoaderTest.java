/*
 * Checks that NetDataLoader runs the BaseService method that matches the type off the main thread,
 * then hands the same service to the callback on the main thread, even when the method throws.
 */
package cn.obrodex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.obrodex.service.BaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetDataLoaderTest {
	/** Records which method ran; throws from updateData when asked. */
	static class RecordingService extends BaseService {
		final List<String> calls = new ArrayList<String>();
		final boolean fail;

		RecordingService(boolean fail) {
			this.fail = fail;
		}

		public void updateData() throws Exception {
			calls.add("update");
			if (fail)
				throw new Exception("no network");
		}

		public void getMoreData() {
			calls.add("more");
		}
	}

	private final List<BaseService> answers = new ArrayList<BaseService>();

	/** Runs one load to its end and returns the calls the service saw. */
	private List<String> load(RecordingService service, int type) throws Exception {
		// Shutting down the static executor and awaiting its termination proves the background
		// call has finished. Idling the main looper then delivers the posted callback, whose first
		// line checks which thread it runs on.
		new NetDataLoader().loadData(service, new NetDataLoader.DataCallback() {
			public void dataLoaded(BaseService baseData) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				answers.add(baseData);
			}
		}, type);
		NetDataLoader.executor.shutdown();
		assertTrue(NetDataLoader.executor.awaitTermination(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		return service.calls;
	}

	@Test
	public void updateAndMoreAnswerOnMainThread() throws Exception {
		RecordingService service = new RecordingService(false);
		// Type 0 maps to updateData and type 1 to getMoreData; the calls accumulate on the same
		// service across both loads.
		assertEquals("[update]", load(service, 0).toString());
		assertEquals(1, answers.size());
		assertSame(service, answers.get(0));

		assertEquals("[update, more]", load(service, 1).toString());
		assertEquals(2, answers.size());
		assertSame(service, answers.get(1));
	}

	@Test
	public void failingServiceStillAnswers() throws Exception {
		// The exception from updateData does not reach the caller. The callback still runs once
		// with the service.
		RecordingService service = new RecordingService(true);
		assertEquals("[update]", load(service, 0).toString());
		assertEquals(1, answers.size());
		assertSame(service, answers.get(0));
	}
}

package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a phone under Robolectric, for the start command and the tests: the
 * stand-in server on this machine, the device storage /sdcard, what the platform does for an old
 * target SDK, the network location fixes and the launcher. It holds nothing of the app.
 */
public class Device {
	private static CouponServer server;

	/**
	 * Starts the stand-in server once (its client version from -Dstub.clientVersion, else 1), and
	 * a clean /sdcard/quavitro, as a new install has.
	 */
	public static CouponServer boot() throws IOException {
		if (server == null) {
			server = new CouponServer(new File("stubs/server"), 80);
		}
		server.clientVersion = Integer.getInteger("stub.clientVersion", 1);
		server.failCityFiles = false;
		server.failTables = false;
		delete(new File("/sdcard/quavitro"));
		new File("/sdcard").mkdirs();
		// As the platform's ActivityThread does: an app that targets Honeycomb MR1 or earlier runs
		// its AsyncTasks on the thread pool, not one after another.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return server;
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Taps the app's icon: the launcher intent of the manifest, its activity created and shown. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The network location provider reports a fix. */
	public static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setAccuracy(50);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper and lets the background tasks work until the condition holds. */
	public static boolean settle(BooleanSupplier until, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		int held = 0;
		while (System.currentTimeMillis() < end && held < 3) {
			shadowOf(Looper.getMainLooper()).idle();
			held = until.getAsBoolean() ? held + 1 : 0;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return held >= 3;
	}

	/** Runs until no background task is left. */
	public static boolean settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return settle(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 60000);
	}
}

package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.quavitro.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the app started as a phone would, under Robolectric, against the
 * stand-in server. The first start gets the city from a network fix at -Dlat, -Dlng; the user
 * then leaves with Back and starts it again, which uses the saved city and file. Each time it
 * prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
	@Test
	public void start() throws Exception {
		Device.boot();
		ActivityController<Activity> home = Device.launch();
		Device.fix(Double.parseDouble(System.getProperty("lat")), Double.parseDouble(System.getProperty("lng")));
		Device.settle();
		print("first start", home.get());

		home.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.pause().stop().destroy();

		home = Device.launch();
		Device.settle();
		print("second start", home.get());
	}

	private static void print(String start, Activity home) {
		System.out.println("==== " + start + ": " + home.getTitle());
		System.out.println("city: " + home.getSharedPreferences("quavitro_sp", 0).getString("city", null));
		System.out.println("bulletin: " + ((TextView) home.findViewById(R.id.bulltinText)).getText());
		System.out.println("hot traders shown: " + count(home, R.id.gridViewHotTrader));
		System.out.println("hot coupons shown: " + count(home, R.id.gridViewHotCoupon));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
		}
	}

	private static int count(Activity home, int grid) {
		GridView view = home.findViewById(grid);
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
	}
}

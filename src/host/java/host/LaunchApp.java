package host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric stands in for the Android device. It launches the
 * manifest's launcher activity and follows the screens the app opens, printing each screen's
 * name and texts and saving a PNG of it under target/screens/, until no new screen is started.
 * A dialog that blocks the way (the update notes) is answered with its cancel button, as a user
 * would. Run it with the README's start command (which picks native graphics where Robolectric
 * has them); it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	/** Seconds to wait for a screen to open the next one. */
	private static final int WAIT_SECONDS = 8;

	@Test
	public void launch() throws Exception {
		disableSandboxActivityFlag();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		while (intent != null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			Dialog shown = null;
			intent = null;
			for (int i = 0; i < WAIT_SECONDS * 10 && intent == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(app).getNextStartedActivity();
				Dialog dialog = ShadowDialog.getLatestDialog();
				if (intent == null && dialog != null && dialog.isShowing() && dialog != shown) {
					shown = dialog;
					show(++n, activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
					View cancel = dialog.findViewById(com.dorvebex.LivingMuseum.R.id.dialog_cancel_btn);
					if (cancel != null) {
						cancel.performClick();
					}
				}
				Thread.sleep(100);
			}
			show(++n, activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
		}
	}

	private static void show(int n, String name, View root) throws Exception {
		List<String> texts = new ArrayList<String>();
		collectTexts(root, texts);
		System.out.println("== " + name + ": " + texts);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File file = new File("target/screens", String.format("%02d-%s.png", n, name));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot " + file.getPath());
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/**
	 * On SDK 35 LocalActivityManager.startActivity (MainActivity's tabs) fails in ActivityThread
	 * unless the SDK sandbox activity flag is off; this sets it off for the host.
	 */
	public static void disableSandboxActivityFlag() {
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
				ReflectionHelpers.<com.android.sdksandbox.flags.FeatureFlags>getStaticField(
						com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS"));
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}
}

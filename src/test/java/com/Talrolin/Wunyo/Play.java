package com.Talrolin.Wunyo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs WunyoActivity under Robolectric and plays it from commands read on standard
 * input, one a line: tap NAME, back, down X Y, move X Y, up X Y, wait MS, shot FILE. After each
 * command it prints what the app asked to start, if anything, and the screens and dialogs now shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawnSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Device d = new Device();
		System.out.println(d.screens());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!d.activity.isFinishing() && (line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			switch (w[0]) {
				case "tap":
					if (!d.tap(Device.id(w[1]))) System.out.println(w[1] + " is not shown");
					break;
				case "back":
					d.back();
					break;
				case "down":
				case "move":
				case "up":
					int action = w[0].equals("down") ? MotionEvent.ACTION_DOWN
							: w[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
					d.touch(action, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
					break;
				case "wait":
					d.pass(Long.parseLong(w[1]));
					break;
				case "shot":
					shot(d, w[1]);
					break;
				default:
					if (!w[0].isEmpty()) System.out.println("unknown command: " + w[0]);
			}
			Intent started;
			while ((started = shadowOf(d.activity).getNextStartedActivity()) != null) System.out.println(describe(started));
			System.out.println(d.screens());
		}
	}

	/** What the app asked to start: the started class, or the action and data; and its type when it has one. */
	private static String describe(Intent intent) {
		String what = intent.getComponent() != null ? intent.getComponent().getClassName()
				: intent.getAction() + " " + intent.getDataString();
		String type = intent.getStringExtra("type");
		return type != null ? what + " type " + type : what;
	}

	/** Writes a PNG of the window; the game surface shows its last frame. */
	private static void shot(Device d, String file) throws Exception {
		View decor = d.activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

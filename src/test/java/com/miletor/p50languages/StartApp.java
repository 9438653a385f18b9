/*
 * Boots MainActivity through AppDriver, lets pending work run, then prints the texts of its window
 * and of any dialog. It draws the window into a bitmap, centres a showing alert dialog over it,
 * and writes the result to target/screen.png. If that dialog is still showing afterwards, its
 * positive button is pressed and whether the activity is finishing is printed.
 */
package com.miletor.p50languages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the program: MainActivity under Robolectric, its host here. Prints what the screen shows
 * and writes target/screen.png. Not a test: the default test run skips it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = AppDriver.start();
		AppDriver.idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("SCREEN: " + AppDriver.texts(screen));
		System.out.println("DIALOG: " + AppDriver.dialogTexts());
		// Before layout the decor view can measure zero, and createBitmap rejects a zero size, so
		// the bitmap is at least 320 by 480.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 320), Math.max(screen.getHeight(), 480),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// Moves the origin so the dialog lands centred: a 320-wide bitmap and a 280-wide
			// dialog give an x offset of 20.
			canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: target/screen.png");
		// The dialog is dismissed only after the PNG is written, so the image still shows it.
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppDriver.idle();
			System.out.println("OK pressed, app finishing: " + activity.isFinishing());
		}
	}
}

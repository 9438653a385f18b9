/*
 * Stand-in for the missing com.miletor.utils.DialogUtils: toasts, alerts, the name input and the
 * progress dialogs. The overloads with a Dialog parent show their content in that dialog instead of
 * opening another one (the callers pass one dialog through confirm, progress and result, and
 * dismiss only that one at the end). A button with a null listener dismisses its dialog; a button
 * with a listener leaves dismissing to the listener.
 */
package com.miletor.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miletor.p50languages.R;

public class DialogUtils {

	/**
	 * Gets the dialog the button sits in, so the listener can dismiss it or pass it on as the
	 * parent of the next message.
	 */
	public interface OnDialogButtonClickListener {
		void onClick(Dialog dialog);
	}

	/**
	 * Gets the dialog and the text of the name field exactly as typed, untrimmed and possibly
	 * empty; dismissing is up to the listener.
	 */
	public interface OnNameInputButtonClickListener {
		void onClick(Dialog dialog, String name);
	}

	/** A spinning, not cancelable progress dialog; the caller shows it. */
	public static class SpinnerProgressDialog extends ProgressDialog {
		public SpinnerProgressDialog(Context context) {
			super(context);
			setIndeterminate(true);
			setCancelable(false);
		}
	}

	/** A progress bar (0-100, with secondary progress) shown in a dialog, with a cancel button. */
	public static class HorizontalProgressDialog {
		private final Dialog dialog;
		private final TextView message;
		private final ProgressBar bar;

		/**
		 * Built by getProgressDialog, which hands over the dialog, the message view it added to
		 * the layout and the bar.
		 */
		HorizontalProgressDialog(Dialog dialog, TextView message, ProgressBar bar) {
			this.dialog = dialog;
			this.message = message;
			this.bar = bar;
		}

		public void setMessage(String text) {
			message.setText(text);
		}

		public int getProgress() {
			return bar.getProgress();
		}

		/**
		 * Values run from 0 to 100, the max getProgressDialog gives the bar; ProgressBar clamps
		 * anything outside that range.
		 */
		public void setProgress(int value) {
			bar.setProgress(value);
		}

		public void setSecondaryProgress(int value) {
			bar.setSecondaryProgress(value);
		}

		/**
		 * Dismisses the whole dialog, which is the parent itself when one was passed to
		 * getProgressDialog.
		 */
		public void dismiss() {
			dialog.dismiss();
		}
	}

	public static void showToast(Context context, String message, int duration) {
		if (message != null) {
			// Any duration other than LENGTH_LONG, such as a count of milliseconds, becomes
			// LENGTH_SHORT; a null message shows nothing at all.
			Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		}
	}

	public static void showAlertMessage(Context context, String message) {
		// One OK button with no listener, so tapping it just dismisses the dialog.
		alert(context, null, null, message, null, null, context.getString(android.R.string.ok), null);
	}

	public static void showAlertMessage(Context context, String message, OnDialogButtonClickListener ok) {
		alert(context, null, null, message, ok, null, context.getString(android.R.string.ok), null);
	}

	public static void showAlertMessage(Context context, String message, OnDialogButtonClickListener positive,
			OnDialogButtonClickListener negative) {
		// Button labels fall back to the platform's yes and no strings.
		showAlertMessage(context, message, positive, negative, context.getString(android.R.string.yes),
				context.getString(android.R.string.no));
	}

	public static void showAlertMessage(Context context, String message, OnDialogButtonClickListener positive,
			OnDialogButtonClickListener negative, String positiveLabel, String negativeLabel) {
		alert(context, null, null, message, positive, negative, positiveLabel, negativeLabel);
	}

	public static void showAlertMessage(Context context, String title, String message, OnDialogButtonClickListener ok) {
		alert(context, null, title, message, ok, null, context.getString(android.R.string.ok), null);
	}

	/**
	 * Replaces the content of parent with the message and an OK button that dismisses parent.
	 */
	public static void showAlertMessage(Context context, Dialog parent, String message) {
		alert(context, parent, null, message, null, null, context.getString(android.R.string.ok), null);
	}

	public static void showAlertMessage(Context context, Dialog parent, String message,
			OnDialogButtonClickListener positive, OnDialogButtonClickListener negative) {
		alert(context, parent, null, message, positive, negative, context.getString(android.R.string.yes),
				context.getString(android.R.string.no));
	}

	/** A name field with OK and cancel; both listeners get the text as typed. */
	public static void popForName(Context context, final OnNameInputButtonClickListener ok,
			final OnNameInputButtonClickListener cancel) {
		// The name prompt always opens a new dialog and never reuses a parent.
		final Dialog dialog = dialog(context, null);
		LinearLayout layout = layout(context, null, context.getString(R.string.please_enter_your_name));
		final EditText name = new EditText(context);
		name.setSingleLine(true);
		// One line of text, capitalising the first letter of each word as it is typed.
		name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		layout.addView(name);
		LinearLayout buttons = buttons(layout);
		button(buttons, context.getString(android.R.string.ok), new View.OnClickListener() {
			public void onClick(View v) {
				nameClicked(dialog, ok, name);
			}
		});
		button(buttons, context.getString(android.R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				nameClicked(dialog, cancel, name);
			}
		});
		// Not cancelable, so the dialog closes only through a button; when a listener is given,
		// that listener has to dismiss it.
		dialog.setCancelable(false);
		show(dialog, layout);
	}

	public static SpinnerProgressDialog getProgressDialog(Context context, String title, String message) {
		SpinnerProgressDialog dialog = new SpinnerProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		return dialog;
	}

	public static SpinnerProgressDialog getProgressDialog(Context context) {
		return new SpinnerProgressDialog(context);
	}

	/** Shows a progress bar in parent (or a new dialog when null); cancel calls onCancel, or dismisses. */
	public static HorizontalProgressDialog getProgressDialog(Context context, final Dialog parent, String message,
			String title, String cancelLabel, final View.OnClickListener onCancel) {
		final Dialog dialog = dialog(context, parent);
		LinearLayout layout = layout(context, title, message);
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		bar.setMax(100);
		layout.addView(bar);
		// A null cancelLabel falls back to the platform's cancel string.
		button(buttons(layout), cancelLabel != null ? cancelLabel : context.getString(android.R.string.cancel),
				new View.OnClickListener() {
					public void onClick(View v) {
						if (onCancel != null) {
							onCancel.onClick(v);
						} else {
							dialog.dismiss();
						}
					}
				});
		// For a parent dialog this also makes the parent itself not cancelable from now on.
		dialog.setCancelable(false);
		show(dialog, layout);
		// The message view follows the title when one was added, so it is child 1 with a title and
		// child 0 without; the bar and the button row come after it.
		return new HorizontalProgressDialog(dialog, (TextView) layout.getChildAt(title != null ? 1 : 0), bar);
	}

	private static void alert(Context context, Dialog parent, String title, String message,
			OnDialogButtonClickListener positive, OnDialogButtonClickListener negative, String positiveLabel,
			String negativeLabel) {
		Dialog dialog = dialog(context, parent);
		LinearLayout layout = layout(context, title, message);
		LinearLayout buttons = buttons(layout);
		// The positive button is always added; the negative one only when its label is given, so a
		// negative listener passed without a label is never attached.
		button(buttons, positiveLabel, clicked(dialog, positive));
		if (negativeLabel != null) {
			button(buttons, negativeLabel, clicked(dialog, negative));
		}
		// Alerts also close on the back key, which runs neither listener; for a parent this makes
		// the parent cancelable from now on.
		dialog.setCancelable(true);
		show(dialog, layout);
	}

	/**
	 * The handler captures the dialog, so the listener gets the same instance that is shown,
	 * whether new or a reused parent.
	 */
	private static View.OnClickListener clicked(final Dialog dialog, final OnDialogButtonClickListener listener) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog);
				} else {
					dialog.dismiss();
				}
			}
		};
	}

	private static void nameClicked(Dialog dialog, OnNameInputButtonClickListener listener, EditText name) {
		if (listener != null) {
			listener.onClick(dialog, name.getText().toString());
		} else {
			dialog.dismiss();
		}
	}

	/**
	 * A parent comes back unchanged, keeping its window settings; a new dialog drops the window
	 * title because layout adds its own bold title view.
	 */
	private static Dialog dialog(Context context, Dialog parent) {
		if (parent != null) {
			return parent;
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/** A vertical layout with the title (bold) and the message as its first children. */
	private static LinearLayout layout(Context context, String title, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Sixteen density-independent pixels, e.g. 32 px at density 2.0; the message view gets
		// half of that above and below.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			layout.addView(titleView);
		}
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setPadding(0, padding / 2, 0, padding / 2);
		layout.addView(messageView);
		return layout;
	}

	private static LinearLayout buttons(LinearLayout layout) {
		LinearLayout buttons = new LinearLayout(layout.getContext());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return buttons;
	}

	private static void button(LinearLayout buttons, String label, View.OnClickListener listener) {
		Button button = new Button(buttons.getContext());
		button.setText(label);
		button.setOnClickListener(listener);
		// Width 0 with weight 1 gives each button an equal share of the row, e.g. half each for
		// two buttons.
		buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	private static void show(Dialog dialog, View content) {
		// Replaces whatever a reused parent was showing before, such as the confirm text when
		// progress follows it.
		dialog.setContentView(content);
		// Only a dialog not yet on screen is shown, so a parent that is already showing just gets
		// its new content.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}

/*
 * Builder setters only store their values and return the Builder for chaining; no dialog exists
 * until create(), which copies every value that was set onto a new ZAlertDialog and skips unset
 * ones, so the AlertDialog defaults remain. Either a list of items or a custom view becomes the
 * dialog's content, with items taking priority. show() is create() followed by showing the result.
 */
package com.ralvilia.buyers.util.dialog_for_ios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Alert dialog built through its Builder, which works like AlertDialog.Builder. Each button closes
 * the dialog after its listener (a null listener only closes it). Button roles stay as given:
 * some callers put the main action on the negative button.
 */
public class ZAlertDialog extends AlertDialog {

	/**
	 * Protected, so instances normally come from Builder.create().
	 */
	protected ZAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {

		private Context context;

		private CharSequence title;

		private CharSequence message;

		private View contentView;

		private CharSequence[] items;

		private DialogInterface.OnClickListener itemsListener;

		private CharSequence positiveText;

		private DialogInterface.OnClickListener positiveListener;

		private CharSequence negativeText;

		private DialogInterface.OnClickListener negativeListener;

		/**
		 * Dialogs can be cancelled unless setCancelable(false) is called.
		 */
		private boolean cancelable = true;

		private DialogInterface.OnKeyListener onKeyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			// Resource ids are resolved to text right away, using the Builder's context.
			this.title = context.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.message = context.getText(messageId);
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.contentView = view;
			return this;
		}

		/**
		 * A list of choices; tapping one calls listener with its index and closes the dialog.
		 */
		public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
			// The string array resource is read now, so a later setItems call replaces it
			// completely.
			this.items = context.getResources().getTextArray(itemsId);
			this.itemsListener = listener;
			return this;
		}

		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			this.items = items;
			this.itemsListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The id overloads resolve the text and then delegate, so both forms end up in the
			// same fields.
			return setPositiveButton(context.getText(textId), listener);
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getText(textId), listener);
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
			this.onKeyListener = onKeyListener;
			return this;
		}

		/**
		 * A new dialog on each call, so one Builder can be shown again and again.
		 */
		public ZAlertDialog create() {
			final ZAlertDialog dialog = new ZAlertDialog(context);
			if (title != null) {
				dialog.setTitle(title);
			}
			if (message != null) {
				dialog.setMessage(message);
			}
			// When both items and a view are set, only the list is shown and the view is ignored.
			if (items != null) {
				// The listener is copied at create time, so a later setItems call on the Builder
				// does not change a dialog that was already made.
				final DialogInterface.OnClickListener listener = itemsListener;
				ListView listView = new ListView(context);
				listView.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, items));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (listener != null) {
							// The row position is passed as the "which" argument, the same way
							// AlertDialog reports list choices.
							listener.onClick(dialog, position);
						}
						dialog.dismiss();
					}
				});
				dialog.setView(listView);
			} else if (contentView != null) {
				// A view shown before by this Builder still sits in the old dialog.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				dialog.setView(contentView);
			}
			if (positiveText != null) {
				// Buttons are added only when they have text, so a dialog can have none, one or
				// both buttons.
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
			}
			if (negativeText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
			}
			// This is applied on every create, so the default of true also holds on reused
			// Builders.
			dialog.setCancelable(cancelable);
			if (onKeyListener != null) {
				dialog.setOnKeyListener(onKeyListener);
			}
			return dialog;
		}

		public ZAlertDialog show() {
			ZAlertDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}

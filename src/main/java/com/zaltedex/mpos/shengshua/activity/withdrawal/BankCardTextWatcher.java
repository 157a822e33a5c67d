/*
 * Formats the bank card field into groups of four characters separated by spaces, as the user
 * types or deletes, and keeps the cursor beside the edited character. The first two callbacks
 * record the text before and after the edit, and on user edits the cursor too. afterTextChanged
 * strips the spaces, regroups the text, writes it back with setText and restores the cursor.
 * Because setText fires this watcher again, fromSelf is cleared for that pass so the user's cursor
 * is not overwritten.
 */
package com.zaltedex.mpos.shengshua.activity.withdrawal;

import android.text.Editable;
import android.text.TextWatcher;

class BankCardTextWatcher implements TextWatcher {
	private final WithdrawalSettingByInfoActivity activity;

	BankCardTextWatcher(final WithdrawalSettingByInfoActivity activity) {
		this.activity = activity;
	}

	String previousText = "";
	String currentText = "";
	String newText = "";
	int selectionStart = 0;
	boolean fromSelf = true;

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		previousText = s.toString();
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		currentText = s.toString();
		if (fromSelf) {
			selectionStart = activity.bankNumberEdit.getSelectionStart();
		}
	}

	@Override
	public void afterTextChanged(final Editable s) {
		if ("".equals(s.toString()) || s.toString() == null) {
			fromSelf = true;
			return;
		}

		if (previousText.equals(currentText)) {
			fromSelf = true;
			return;
		}
		fromSelf = false;
		newText = s.toString().replace(" ", "");

		int l = newText.length();
		char[] txts = newText.toCharArray();
		newText = "";
		for (int i = 0; i < txts.length; i++) {
			// Example: "123456789" becomes "1234 5678 9". No space follows the last character, so
			// "12345678" stays "1234 5678" with no trailing space.
			newText += txts[i] + ((i + 1) % 4 == 0 && i + 1 != l ? " " : "");
		}
		if (currentText.length() > previousText.length()) {// 输入时
			if (newText.length() == selectionStart + 1) {
				selectionStart = selectionStart + (newText.length() - currentText.length());
			}
			if (selectionStart % 5 == 0 && newText.length() > selectionStart + 1) {
				selectionStart++;
			}

		} else if (currentText.length() < previousText.length()) {// 回删
			// Offsets 4, 9 and 14 lie just before a separator. A deletion there, with text still
			// after it, keeps the cursor where it is.
			if ((selectionStart + 1) % 5 == 0 && selectionStart > 0 && newText.length() > selectionStart + 1) {
				// 光标位于分隔空格处，位置保持不变
			} else {
				selectionStart = selectionStart + (newText.length() - currentText.length());
				if (currentText.length() % 5 == 0 && newText.length() > selectionStart + 1) {
					selectionStart++;
				}
			}

		}
		activity.bankNumberEdit.setText(newText);
		activity.bankNumberEdit.setSelection(selectionStart);
	}
}

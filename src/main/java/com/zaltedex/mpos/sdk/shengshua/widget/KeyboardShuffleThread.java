package com.zaltedex.mpos.sdk.shengshua.widget;

import android.os.Message;

import java.security.SecureRandom;

class KeyboardShuffleThread extends Thread {
	final KeyboardView keyboardView;

	KeyboardShuffleThread(KeyboardView keyboardView) {
		this.keyboardView = keyboardView;
	}

	@Override
	public void run() {

		boolean[] digitOccupied = new boolean[10];
		SecureRandom random = new SecureRandom();

		// Each pick draws random digits until it finds a free one, so every free digit is equally likely.
		// The ten entries therefore form a permutation of 0 to 9.
		for (int i = 0; i < 10; i++) {
			int digit = random.nextInt(10) % 10;

			while (digitOccupied[digit]) {
				digit = random.nextInt(10);
			}

			keyboardView.shuffledDigits[i] = digit;

			digitOccupied[digit] = true;
		}

		// Posts the same array it filled, so the handler reads shuffledDigits itself.
		Message.obtain(keyboardView.handler,
				0, keyboardView.shuffledDigits).sendToTarget();
	}
}

package com.zaltedex.mpos.sdk.shengshua.widget;

import android.os.Message;

import java.security.SecureRandom;

class KeyboardViewNewShuffleThread extends Thread
{
	final KeyboardViewNew keyboardViewNew;

	KeyboardViewNewShuffleThread(KeyboardViewNew keyboardViewNew)
	{
		this.keyboardViewNew = keyboardViewNew;
	}

	@Override
	public void run()
	{
		boolean[] digitOccupied = new boolean[10];
		SecureRandom random = new SecureRandom();

		// A taken digit is drawn again until a free one comes, so every free digit is equally
		// likely.
		for (int i = 0; i < 10; i++)
		{
			int digit = random.nextInt(10) % 10;

			while (digitOccupied[digit])
			{
				digit = random.nextInt(10);
			}

			keyboardViewNew.digitOrder[i] = digit;

			digitOccupied[digit] = true;
		}

		// The handler receives digitOrder itself, not a copy, so onClick and the labels read the
		// same array.
		Message.obtain(keyboardViewNew.handler,
                0,
                keyboardViewNew.digitOrder).sendToTarget();
	}
}

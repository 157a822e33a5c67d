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

		// A taken digit moves the pick to the next free one. For example, drawing 3 when 3 is
		// taken gives 4, and drawing 9 when 9 is taken gives 0 if 0 is free.
		for (int i = 0; i < 10; i++)
		{
			int digit = random.nextInt(10) % 10;

			while (digitOccupied[digit])
			{
				digit++;
				digit %= 10;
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

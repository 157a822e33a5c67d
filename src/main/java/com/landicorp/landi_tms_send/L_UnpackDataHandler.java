/*
 * Receives data messages for an unpack thread and passes each byte array to the download object's
 * frame parser, reporting parse failures to the shared control handler.
 */
package com.landicorp.landi_tms_send;

import android.os.Handler;
import android.os.Message;

class L_UnpackDataHandler
  extends Handler
{
  final L_landiDownload.UnpackDataThread unpackThread;

  L_UnpackDataHandler(L_landiDownload.UnpackDataThread thread)
  {
    this.unpackThread = thread;
  }
  
  /**
   * Only what 2 is handled, with obj holding a byte array; the whole array is parsed, arg1 is only
   * logged, and any other what value is ignored.
   */
  @Override
  public void handleMessage(Message message)
  {
    L_BluetoothLog.d("landiDownload", "UnpackDataThread handleMessage data len=:" + message.arg1);
    switch (message.what)
    {
    case 2:
      byte[] data = (byte[])message.obj;
      L_BluetoothLog.d("landiDownload", "data len=" + data.length);
      try
      {
        this.unpackThread.landiDownload.UnPackBluetoothFrame(data, data.length);
      }
      catch (L_FrameParseException e)
      {
        L_BluetoothLog.e("landiDownload", e.toString());
        // report the parse failure to the control handler
        if (L_landiDownload.mCtrlHandler != null)
        {
          Message ctrlMessage = L_landiDownload.mCtrlHandler.obtainMessage();
          ctrlMessage.arg1 = 7;
          ctrlMessage.obj = null;
          ctrlMessage.sendToTarget();
        }
      }
      break;
    default:
      break;
    }
  }
}

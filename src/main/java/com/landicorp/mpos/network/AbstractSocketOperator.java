/*
 * Runs one client socket on a background HandlerThread and reports each outcome to a listener on
 * the main thread. The public connect, send, recv and disconnect calls only queue messages to the
 * inner SocketHandler. Its handleMessage does the I/O in queue order on the worker thread and
 * posts callbacks through a main-looper Handler. Subclasses supply the socket through
 * createSocket. connect must come before send or recv, and received packets carry a 2-byte length
 * prefix.
 */
package com.landicorp.mpos.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

public abstract class AbstractSocketOperator {
		
	private static final String DEBUG_TAG="AbstracSocket";
	/**
	 * Read on the main thread when each posted callback runs, not when it was posted, so setting
	 * or clearing it also affects callbacks already queued.
	 */
	ISocketOperatorListener mListener;
	private SocketHandler mSocketHandler;
	private HandlerThread mSocketHandlerThread;
	/**
	 * Written on the worker thread and true only after both streams are obtained; while it is
	 * false, disconnect() queues nothing, even while a connect is still pending.
	 */
	private boolean  mSocketConnected=false;
	private Handler mUIHandler;
	
	public AbstractSocketOperator(){
		// Bound to the main looper, so every listener callback runs on the UI thread, whichever
		// thread built this object.
		mUIHandler=new Handler(Looper.getMainLooper());
		
	}
	
	
	public void setSocketOperatorListener(ISocketOperatorListener listener){
		mListener=listener;
	}
	
	/**
	 * An existing handler is told to disconnect on its own thread. Its cleanup acts only while
	 * mSocketHandler still equals it, so it leaves the new handler and the listener alone and
	 * delivers no onDisconnected.
	 */
	public synchronized void connect(){
		if(mSocketHandler!=null){
			mSocketHandler.disconnect();
			mSocketHandler=null;
			mSocketHandlerThread=null;
			
		}
		mSocketHandlerThread=new HandlerThread("SocketOperator");
		// The thread must be started first, because getLooper blocks until the started thread has
		// prepared its looper.
		mSocketHandlerThread.start();
		mSocketHandler=new SocketHandler(mSocketHandlerThread.getLooper());
		mSocketHandler.connect();
	}
	
	/**
	 * The array is queued without copying and handed back in onDataSent, so changing it before the
	 * write runs changes what is sent.
	 */
	public synchronized void send(byte[] data){
		mSocketHandler.send(data);
	}
	
	/**
	 * Each call reads exactly one length-prefixed packet; to keep receiving, call it again, for
	 * example from onDataReceived.
	 */
	public synchronized void recv(){
		mSocketHandler.recv();
	}
	
	public synchronized void disconnect(){
		if(mSocketConnected){
			mSocketHandler.disconnect();
			
		}
	
	}

	private class SocketHandler extends Handler{
		private Socket mSocket;
		private InputStream mInputStream;
		private OutputStream mOutputStream;
		private final  int SOCKET_CONNECT=1;
		private final int SOCKET_SEND=2;
		private final int SOCKET_RECV=3;
		private final int SOCKET_DISCONNECT=4;
		public SocketHandler(Looper looper) {
			super(looper);
		}
		/**
		 * Loops because read may return fewer bytes than asked: for len 2, a first read of 1
		 * leaves off at 1, and a second read fetches the last byte. If the stream ends first, it
		 * throws EOFException.
		 */
		private void readFully(byte[] buf, int len) throws IOException{
			int off=0;
			while(off<len){
				int n=mInputStream.read(buf, off, len-off);
				if(n<0){
					throw new EOFException();
				}
				off+=n;
			}
		}
		public void connect(){
			Message msg=Message.obtain();
			msg.what=SOCKET_CONNECT;
			sendMessage(msg);
		}
		public void send(byte[] data){
			Message msg=Message.obtain();
			msg.what=SOCKET_SEND;
			msg.obj=data;
			sendMessage(msg);
		}
		public void recv(){
			Message msg=Message.obtain();
			msg.what=SOCKET_RECV;
			sendMessage(msg);
		}
		public void disconnect(){
			Message msg=Message.obtain();
			msg.what=SOCKET_DISCONNECT;
			sendMessage(msg);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOCKET_CONNECT:
				try{
					mSocket=createSocket();				
					mInputStream=mSocket.getInputStream();
					mOutputStream=mSocket.getOutputStream();
					// Set before onConnected is posted, so a disconnect() made from that callback
					// is accepted.
					mSocketConnected=true;
					mUIHandler.post(new Runnable(){

						@Override
						public void run() {
							if(mListener!=null){
								mListener.onConnected();
							}
						}
						
					});
				}catch(IOException e){
					mSocketConnected=false;
					mUIHandler.post(new Runnable(){

						@Override
						public void run() {
							if(mListener!=null){
								mListener.onError(ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED);
							}
						}
						
					});
				}catch(Exception e){
					mSocketConnected=false;
					mUIHandler.post(new Runnable(){

						@Override
						public void run() {
							if(mListener!=null){
								mListener.onError(ISocketOperatorListener.SocketOperatorError.CONNECTED_FIAILED);
							}
						}
						
					});
				}
				break;
			case SOCKET_DISCONNECT:
				try {
					if(mInputStream!=null){ mInputStream.close(); }
					if(mOutputStream!=null){ mOutputStream.close(); }
					if(mSocket!=null){ mSocket.close(); }
					// After this the thread ends, and connect() is needed again. Unless a newer
					// connect() has replaced this handler, mListener is cleared, so callbacks still
					// queued are dropped, but the captured copy is still told onDisconnected.
					getLooper().quit();
					ISocketOperatorListener current=null;
					synchronized(AbstractSocketOperator.this){
						// Holding the outer lock keeps this check and the clearing from
						// interleaving with connect() installing a new handler.
						if(mSocketHandler==this){
							mSocketConnected=false;
							// keep the listener so it can still be told about the disconnect
							current=mListener;
							mSocketHandler=null;
							mListener=null;
							mSocketHandlerThread=null;
						}
					}
					final ISocketOperatorListener listener=current;
					mUIHandler.post(new Runnable(){

						@Override
						public void run() {
							if(listener!=null){
								listener.onDisconnected();
							}
						}
						
					});
				} catch (IOException e) {
					// If any close throws, the looper keeps running and no onDisconnected is
					// posted; only the flag is cleared.
					mSocketConnected=false;
					
				}
				
				
				break;
			case SOCKET_SEND:
				try {
				final byte[] data=(byte[])msg.obj;
				mOutputStream.write(data);
				mOutputStream.flush();
				mUIHandler.post(new Runnable(){

					@Override
					public void run() {
						if(mListener!=null){
							mListener.onDataSent(data);
						}
					}
					
				});
				} catch (IOException e) {
					mUIHandler.post(new Runnable(){

						@Override
						public void run() {
							if(mListener!=null){
								mListener.onError(ISocketOperatorListener.SocketOperatorError.SEND_FAILED);
							}
						}
						
					});
				}
				break;
			case SOCKET_RECV:
				try {
				
				// packet: 2-byte big-endian length followed by the payload
				byte[] lenBytes=new byte[2];
				readFully(lenBytes, lenBytes.length);
				int dataLen=0;
				int high=0;
				int low=0;
				high=lenBytes[0]&0xff;
				low=lenBytes[1]&0xff;
				// Unsigned big-endian: bytes 0x01 0x2C give high 1 and low 44, so dataLen =
				// 1*256+44 = 300, and the range is 0 to 65535.
				dataLen=high*256+low;
				final byte[] respData=new byte[dataLen];
				
				if(dataLen!=0){
					readFully(respData, dataLen);
				}
				
				// The callback gets the header too, so the 300-byte payload above yields a
				// 302-byte packet.
				byte[] result=new byte[dataLen+lenBytes.length];
				System.arraycopy(lenBytes, 0, result, 0, lenBytes.length);
				System.arraycopy(respData, 0, result, lenBytes.length, respData.length);
				final byte[] packet=result;
				
				mUIHandler.post(new Runnable(){

					@Override
					public void run() {
						if(mListener!=null){
							mListener.onDataReceived(packet);
							
						}
					}
					
				});
				} catch (Exception e) {
					// Any failure, including EOFException from a closed stream, reports
					// RECEIIVE_FAILED and drops the bytes already read.
					mUIHandler.post(new Runnable(){

						@Override
						public void run() {
							if(mListener!=null){
								mListener.onError(ISocketOperatorListener.SocketOperatorError.RECEIIVE_FAILED);
							}
						}
						
					});
				}
				break;
			}
		}
		
	}

	/**
	 * Called on the worker thread for each connect. Its streams are taken at once, so it should
	 * return a connected socket; any exception it throws becomes CONNECTED_FIAILED.
	 */
	public abstract Socket createSocket()throws IOException,KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException ;

}

/*
 * Callbacks for one socket connection: connect, disconnect, each block of data sent or received,
 * and one of three failure kinds.
 */
package com.landicorp.mpos.network;

/**
 * Events of an AbstractSocketOperator's connection.
 */
public interface ISocketOperatorListener {

	enum SocketOperatorError {
		CONNECTED_FIAILED, SEND_FAILED, RECEIIVE_FAILED
	}

	void onConnected();

	void onDisconnected();

	void onDataSent(byte[] data);

	void onDataReceived(byte[] packet);

	void onError(SocketOperatorError error);
}

/*
 * Contract for a WebSocket connection manager: start or stop connecting, read or set its status,
 * send text or bytes, expose the socket.
 */
package com.artifex.mupdf.viewer.service;

import okhttp3.WebSocket;

import okio.ByteString;

public interface IWsManager{

  void startConnect();

  void stopConnect();

  boolean isWsConnected();

  int getCurrentStatus();

  void setCurrentStatus(int currentStatus);

  boolean sendMessage(String msg);

  boolean sendMessageByte(ByteString byteString);

  WebSocket getWebSocket();


}

/*
 * Lets a SerialReader talk to a reader over a TCP socket instead of a serial port. Factory puts
 * the reader URI on a new transport, and open later connects to that URI's host and port and keeps
 * the socket's two streams. Sending writes straight to the output stream; receiving polls the
 * input stream until enough bytes arrive. Every failure is rethrown as a ReaderCommException
 * carrying only the original message, and baud rate has no effect.
 */
package com.zenmelio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SerialTransportTCP implements SerialTransport
{
  Socket tcpSocket = null;
  OutputStream outputStream= null;
  InputStream inputStream = null;
  /**
   * The URI of the createReader call that made this transport; it must be set before open.
   */
  String tcpURI;
  
  @Override
  public void open() throws ReaderException
  {
    try
    {
        // Opening an already open transport does nothing; a shut down one connects again.
        if(null == tcpSocket || tcpSocket.isClosed()){
            URI uri = new URI(tcpURI);
            // URI.getPort returns -1 when the URI names no port, and Socket then fails; open wraps
            // that failure like any other.
            tcpSocket = new Socket(uri.getHost(), uri.getPort());
            outputStream = tcpSocket.getOutputStream();
            inputStream = tcpSocket.getInputStream();
        }
    }
    catch(Exception ex)
    {
        throw new ReaderCommException(ex.getMessage());
    }
  }

  @Override
  public void sendBytes(int length, byte[] message, int offset, int timeout) throws ReaderException
  {
      try
      {
          if(null == outputStream)
          {
              // This ReaderException is caught just below and rethrown as a ReaderCommException
              // with the same message.
              throw new ReaderException("TCP Connection lost");
          }

          outputStream.write(message, offset, length);
      }
      catch(Exception e)
      {
          throw new ReaderCommException(e.getMessage());
      }
  }
  
  @Override
  public byte[] receiveBytes(int length, byte[] messageBuf, int offset, int timeout) throws ReaderException
  {
      try
      {
          if(null == inputStream)
          {
              throw new IOException("TCP Connection lost");
          }

          int time = 0;
          int sleepDuration = 10;
          // time counts only the sleeps, in 10 ms steps: a timeout of 25 passes after three sleeps
          // at 30, and a timeout of 0 or less checks just once.
          while (inputStream.available() < length && time < timeout)
          {
              Thread.sleep(sleepDuration);
              time += sleepDuration;
          }
          // Fewer than length bytes by the timeout is a timeout, not a short message.
          if (inputStream.available() >= length)
          {
              inputStream.read(messageBuf, offset, length);
              // The bytes go into the caller's buffer starting at offset, and that same array is
              // returned.
              return messageBuf;
          }
          throw new IOException("Timeout");
      }
      catch(Exception e)
      {
          throw new ReaderCommException(e.getMessage());
      }
  }

  @Override
  public void flush() throws ReaderException 
  {
        try {
            outputStream.flush();
        } 
        catch (Exception e) {
            throw new ReaderCommException(e.getMessage());
        }
    }


  @Override
  public void shutdown() throws ReaderException
  {
    try {
        // Closing leaves both streams set, so later sends fail on the closed socket, while open
        // sees isClosed and connects again.
        if (tcpSocket != null) tcpSocket.close();
    } catch (IOException ex) {
        Logger.getLogger(SerialTransportTCP.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static class Factory implements ReaderFactory
  {
    @Override
    public SerialReader createReader(String uri) throws ReaderException
    {
      SerialTransportTCP transport = new SerialTransportTCP();
      transport.tcpURI = uri;
      return  new SerialReader(uri, transport);
    }
  }

  /**
   * A socket has no baud rate, so this reports 0 and setBaudRate ignores its argument.
   */
  @Override
  public int getBaudRate() throws ReaderException {
    return 0;
  }

  @Override
  public void setBaudRate(int baudRate) throws ReaderException {
  }
}

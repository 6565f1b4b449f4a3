/*
 * Wraps a TCP client connection to one host and port, sending and receiving raw bytes on a thread
 * pool shared by all instances. initClientSocket opens the socket with a GBK PrintStream and
 * submits one receive loop, which only runs while OpenState is true. OpenRecive therefore has to
 * be called before initClientSocket, or the loop may find OpenState false and end for good. The
 * loop keeps the latest non-empty chunk for GetRecive to poll. Both send methods open a new socket
 * first when it is missing or closed.
 */
package newland.com.library.Socket;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import newland.com.library.Tools.Convert;

public class Socket {
    /**
     * Each running receive loop holds one of these three threads, leaving fewer for sends from
     * every instance.
     */
    public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);
    private java.net.Socket socket = null;
    private PrintStream output = null;
    private String WiFi_IP = "192.168.0.1";
    private int WiFi_Port = 80;
    private BufferedInputStream bufferedInputStream;
    private byte[] receiveStr;
    /**
     * volatile because the pool thread reads it in its loop while other threads set it.
     */
    public volatile boolean OpenState = false;

    public Socket(String IP, int Port) {
        WiFi_IP = IP;
        WiFi_Port = Port;
    }

    // 建立客户端Socket连接方法
    public boolean initClientSocket() {
        try {
            // An open socket is reused, so a second call only submits another receive loop.
            if (null == socket || socket.isClosed()) {
                socket = new java.net.Socket(WiFi_IP, WiFi_Port);
                output = new PrintStream(socket.getOutputStream(), true, "gbk");
            }
            Log.d("test", "----------连接成功2");
            Recive();
            return true;
        } catch (UnknownHostException e) {
            System.out.println("请检查端口号是否为服务器IP");
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            System.out.println("服务器未开启");
            e.printStackTrace();
            return false;
        }
    }

    // 关闭客户端Socket连接
    public void closeSocket() {
        OpenState = false;
        // Dropping the wrapper makes receiveData wrap the input stream of whatever socket it uses
        // next.
        bufferedInputStream = null;
        try {
            // The socket is closed only when output has been set.
            if (output != null) {
                output.close();
                socket.close();
            }
        } catch (IOException e) {
            System.out.println("error" + e);
        }
    }

    // 数据接收方法
    private byte[] receiveData() {
        if (socket.isClosed()) {
            try {
                socket = new java.net.Socket(WiFi_IP, WiFi_Port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // an empty array means nothing was received
        byte[] buff = new byte[0];
        if (socket.isConnected()) {
            try {
                // one stream for the socket's life, so bytes that it has buffered are not lost
                if (bufferedInputStream == null) {
                    bufferedInputStream = new BufferedInputStream(socket.getInputStream());
                }
                byte[] data = new byte[1024];
                // Blocks until data arrives and returns at most 1024 bytes, so one message may
                // arrive split across calls or merged with the next.
                int length = bufferedInputStream.read(data);
                if (length < 0) {
                    // the server closed the connection: receiving ends
                    closeSocket();
                } else {
                    // Trims the buffer to the bytes actually read; a read of 0 yields an empty
                    // array, which the loop skips.
                    buff = Arrays.copyOf(data, length);
                }
                Log.d("test", "------" + Convert.byteArrayToHexString(buff));
            } catch (IOException e) {
                e.printStackTrace();
                closeSocket();
            }
        }
        return buff;
    }

    private void Recive() {
        fixedThreadPool.execute(new Runnable() {
            public void run() {
                // Spins without pausing; once closeSocket clears OpenState the loop ends, and only
                // another initClientSocket submits a new one.
                while (OpenState) {
                    if (socket != null) {
                        byte[] b = receiveData();
                        if (b.length > 0) {
                            // Keeps only the latest chunk; an earlier one is lost if GetRecive was
                            // not called in between.
                            receiveStr = b;
                        }
                    }
                }
            }
        });
    }

    public void OpenRecive() {
        OpenState = true;
    }

    public void CloseRecive() {
        OpenState = false;
    }

    public byte[] GetRecive() {
        // Null until the first chunk arrives, then the same array until a newer chunk replaces it.
        return receiveStr;
    }

    // 字符串的发送方法
    public void SendString(final String str) {
        fixedThreadPool.execute(new Runnable() {
            public void run() {
                try {
                    if (socket == null || socket.isClosed()) {
                        socket = new java.net.Socket(WiFi_IP, WiFi_Port);
                        output = new PrintStream(socket.getOutputStream(), true, "gbk");
                    }
                    // Encodes the text as GBK and appends a line separator; the autoflush stream
                    // sends it at once.
                    output.println(str);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 字节的发送方法
    public void SendByte(final byte[] bit) {
        fixedThreadPool.execute(new Runnable() {
            public void run() {
                Log.d("wifiService", "字节包发送  " + bit.length);
                try {
                    if (null == socket || socket.isClosed()) {
                        socket = new java.net.Socket(WiFi_IP, WiFi_Port);
                        output = new PrintStream(socket.getOutputStream(), true, "gbk");
                    }
                    // Bytes go out unchanged, with no GBK encoding.
                    output.write(bit);
                    output.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

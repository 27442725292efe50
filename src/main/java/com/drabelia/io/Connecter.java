package com.drabelia.io;

import com.drabelia.Observer;

import java.io.IOException;

/**
 * 连接
 */
public interface Connecter {

    //连接失败
    int FAIL = -1;
    //不支持的设备
    int NOT_SUPPORT = -2;
    //没有权限
    int NOT_PERMISSION = -3;
    //成功
    int SUCCESS = 1;
    //停止状态
    int STATE_NONE = -1;
    //监听状态
    int STATE_LISTEN = 0;
    //连接中状态
    int STATE_CONNECTING = 1;
    //已连接状态
    int STATE_CONNECTED = 2;

    /**
     * Asynchronous form: the outcome goes to the observer, not to a return value.
     */
    void connect(Observer observer);

    /**
     * Returns one of the codes above. Result codes and states share values: FAIL and STATE_NONE
     * are both -1, and SUCCESS and STATE_CONNECTING are both 1.
     */
    int connect() throws IOException;

    int connect(int pid, int vid) throws IOException;

    int close();

    boolean isConnected();

    /**
     * 从输入流中读取数据。
     * @param buffer 存储所读取数据的目标数组
     * @return 实际读取的字节数
     * @throws IOException 如果发生 I/O 错误
     */
    int read(byte[] buffer, int timeout) throws IOException;

    /**
     * 从输入流中读取最多 len 个字节的数据，然后将它们存储到 buffer 中。
     * @param buffer 存储所读取数据的目标数组
     * @param offset 起始偏移量
     * @param len 要读取的最大字节数
     * @return 实际读取的字节数
     * @throws IOException 如果发生 I/O 错误
     */
    int read(byte[] buffer, int offset, int len, int timeout) throws IOException;

    /**
     * 将 buffer 的所有内容写入此输出流
     * @param buffer 要写入的数据
     * @return 写入的数据是否完成
     * @throws IOException 如果发生 I/O 错误
     */
    boolean write(byte[] buffer, int timeout) throws IOException;

    /**
     * 将指定 buffer 中从偏移量 offset 开始的 len 个字节写入此输出流
     * @param buffer 数据
     * @param offset 起始偏移量
     * @param len 要写入的字节数
     * @return 写入的数据是否完成
     * @throws IOException 如果发生 I/O 错误
     */
    boolean write(byte[] buffer, int offset, int len, int timeout) throws IOException;
}

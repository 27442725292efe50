/*
 * Splits a byte range into packets of at most 1024 bytes, copies each into one reused buffer and
 * hands it to the caller's WriterPacket, stopping at the first packet reported as failed. The
 * result is true only when the whole range was handed over.
 */
package com.drabelia.io;

import android.util.Log;

import java.io.IOException;

/**
 * 写入
 */

final class Writer {
    private static final int PACKET_SIZE = 1024;
    private static String TAG = Writer.class.getSimpleName();

    /**
     * 写入方法，按包分批发送数据
     */
    static boolean write(byte[] bytes, final int start, int length, int timeout, WriterPacket writerPacket) throws IOException, IllegalArgumentException {
        // Bad ranges throw before anything is sent; for example, offset 10 with len 5 on a 12-byte
        // array gives 15 > 12.
        if (start + length > bytes.length) {
            throw new IllegalArgumentException("The sum of offset and len should not be greater than the length of bytes");
        }

        if (start == bytes.length) {
            throw new IllegalArgumentException("offset cannot be greater than or equal to the length of bytes");
        }

        if (length == 0) {
            throw new IllegalArgumentException("len cannot be zero!");
        }
        int actualLength = 0;
        if (bytes.length > 0) {
            //数据完整度开关
            boolean flag = false;
            //发送剩余数量
            int sendNum = length / PACKET_SIZE;
            //可能出现的拆包情况
            int remainder = length % PACKET_SIZE;
            // Length 2500 gives 2 full packets plus a remainder of 452, so sendNum is 3, while
            // length 2048 gives sendNum 2 and no remainder.
            if (remainder > 0) {
                sendNum++;
            }
            //数据总长度
            final int length1 = length;

            //数据包
            byte[] buffer = new byte[PACKET_SIZE];
            //消耗数据
            int consume = length1;
            //当前包长度
            int bufferLength = PACKET_SIZE;
            //循环发送直至数据包消耗完毕
            while (sendNum > 0) {
                //消耗数据
                consume -= PACKET_SIZE;
                // In the 2500 example consume runs 1476, 452, -572, so only the last packet
                // shrinks to 452; with an exact multiple consume stops at 0 and every packet stays
                // full.
                if (consume < 0) {
                    bufferLength = remainder;
                }

                //将数据拷贝进数据包中
                System.arraycopy(bytes, start + actualLength, buffer, 0, bufferLength);
                //发送数据包
                flag = writerPacket.packet(buffer, 0, bufferLength, timeout);
                //如果数据发送失败则跳出循环
                if (!flag) {
                    Log.e(TAG, "send packet error");
                    break;
                }

                sendNum--;
                actualLength += bufferLength;
            }
            //实际发送的数据流与预计的相同，发送成功
            flag = actualLength == length1;
            // After a failed packet actualLength falls short, so a failure on the second of three
            // packets leaves 1024 of 2500 and returns false.
            return flag;
        } else {
            return false;
        }
    }

    protected interface WriterPacket {
        boolean packet(byte[] buffer, int start, int length, int timeout) throws IOException;
    }
}

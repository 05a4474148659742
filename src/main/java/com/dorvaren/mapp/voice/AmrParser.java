/*
 * Estimates the playing time of an AMR file in milliseconds. It skips the six-byte file header,
 * then walks the remaining bytes one at a time. The first byte that getFrameSize recognises fixes
 * both the frame header byte and the frame size. Each later occurrence of that same byte counts as
 * one frame: its body is skipped and 20 ms is added.
 */
package com.dorvaren.mapp.voice;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * AMR解析函数,获取AMR文件的时长
 */
public class AmrParser
{
    /**
     * 每个AMR帧时长为20MS
     */
    private static final long DURATION_PER_FRAME = 20;

    /**
     * 根据帧头获取帧大小,amr文件将会根据这个大小反复读取帧
     * 
     * @param head 帧首字节
     * @return 帧大小，包含帧头，无效帧返回0
     */
    private static int getFrameSize(int head)
    {
        // Maps a known header byte to the whole frame length in bytes, header included. For
        // example, 4 gives 13, so the caller skips the 12 bytes after it; any other value gives 0.
        switch (head)
        {
            case 4:
            {
                return 13;
            }
            case 12:
            {
                return 14;
            }
            case 20:
            {
                return 16;
            }
            case 28:
            {
                return 18;
            }
            case 36:
            {
                return 20;
            }
            case 44:
            {
                return 21;
            }
            case 52:
            {
                return 27;
            }
            case 60:
            {
                return 32;
            }
        }
        return 0;
    }

    /**
     * 获取AMR文件的播放时长
     * 
     * @param audioPath
     * @return 播放时长，单位毫秒，如果解析失败或者文件格式有误，返回0
     */
    public static int getDuration(String audioPath)
    {
        FileInputStream amrFis = null;
        try
        {
            amrFis = new FileInputStream(audioPath);
            // 幻数不正确
            if (6L != amrFis.skip(6L))
            {
                return 0;
            }
            int frameHead = -1;
            int frameSize = -1;
            int tmp;
            int result = 0;
            // 在文件中反复读取帧头，根据帧头时间得出整个amr文件的播放时长
            while ((tmp = amrFis.read()) > 0)
            {
                // frameSize is set only once, because after the first recognised byte it is
                // positive and the assignment is skipped. Bytes before that byte, and later bytes
                // that differ from frameHead, are read singly and not counted. Example: bytes 4,
                // twelve others, 4, twelve others give two frames, 40 ms.
                if (frameSize <= 0 && (frameSize = getFrameSize(tmp)) > 0)
                {
                    // 以第一个为准，后面通过帧头反复验证
                    frameHead = tmp;
                }
                if (frameHead == tmp)
                {
                    amrFis.skip(frameSize - 1);
                    result += DURATION_PER_FRAME;
                }
            }
            // The loop ends when read() returns -1 at end of file, and also when it reads a 0
            // byte.
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
        finally
        {
            if (null != amrFis)
            {
                try
                {
                    amrFis.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}

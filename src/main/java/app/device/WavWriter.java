package app.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds the fixed 44-byte PCM WAV header from the public fields. The caller must fill riffSize,
 * byteRate, blockAlign and dataSize consistently; nothing here computes them. Example: 16000 Hz, 1
 * channel, 16 bits gives byteRate 32000 and blockAlign 2.
 */
public class WavWriter {
    //        Offset
//    Size     name   Description
//
// 0       4     ChunkID        Contains the letters "RIFF" in ASCII form
//                           (0x52494646 big-endian form).
// 4       4     ChunkSize      36 + SubChunk2Size
//                           or more precisely:
//                           4 + (8 + SubChunk1Size) + (8 + SubChunk2Size)
//                           This is the size of the rest of the chunk
//                           following this number.  This is the size of the
//                           entire file in bytes minus 8 bytes for the
//                           two fields not included in this count:
//                           ChunkID and ChunkSize.
// 8       4     Format         Contains the letters "WAVE"
//                           (0x57415645 big-endian form).
//
//        The "WAVE" format consists of two subchunks: "fmt " and "data":
//        The "fmt " subchunk describes the sound data's format:
//
// 12      4     Subchunk1ID    Contains the letters "fmt "
//                           (0x666d7420 big-endian form).
// 16      4     Subchunk1Size  16 for PCM.  This is the size of the
//                           rest of the Subchunk which follows this number.
// 20      2     AudioFormat    PCM = 1 (i.e. Linear quantization)
//                           Values other than 1 indicate some
//                           form of compression.
// 22      2     NumChannels    Mono = 1, Stereo = 2, etc.
// 24      4     SampleRate     8000, 44100, etc.
// 28      4     ByteRate       == SampleRate * NumChannels * BitsPerSample/8
// 32      2     BlockAlign     == NumChannels * BitsPerSample/8
// 34      2     BitsPerSample  8 bits = 8, 16 bits = 16, etc.
//        The "data" subchunk contains the size of the data and the actual sound:
//
// 36      4     Subchunk2ID    0x64617461  ("data")  in ASCII
// 40      4     Subchunk2Size  == NumSamples * NumChannels * BitsPerSample/8
//                           This is the number of bytes in the data.
//                           You can also think of this as the size
//                           of the read of the subchunk following this
//                           number.
// 44      *     Data           The actual sound data.

    public int riffSize;//RIFF块剩余部分的大小

    public final char[] riffTag = new char[]{'R', 'I', 'F', 'F'};//riff类型，通常为“RIFF”，代表了一段RIFF格式中的数据将被使用
    public char[] waveTag = new char[]{'W', 'A', 'V', 'E'};//wave类型，通常为“WAVE”代表了一段以“WAVE”作为标记的数据块

    public int fmtSize;//	格式块的大小，通常是数值16，代表了PCM的块大小。16是PCM的值
    public short audioFormat;//	音频格式类型，通常为1，代表了基于线性PCM的音频数据
    public short numChannels;//	声道数
    public int sampleRate;//	采样率
    public int byteRate;//	每秒中的字节数，It is <SampleRate > * <Channels> * <BitsPerSample>/8.
    public short blockAlign;//	单次采样中所有通道占有的字节数，代表了表示了每次采样中所占的字节大小。It is <Channels> * <BitsPerSample>/8.

    public short bitsPerSample;//位深
    public char[] dataTag = new char[]{'d', 'a', 't', 'a'};//数据块类型，通常为“data”代表数据块标记字符串，表示后面的数据是实际的音频数据
    public int dataSize;//后面是音频数据的字节数

    /**
     * The write order must match the offset table above exactly, because players read fields by
     * position. The tags are written one byte per char, so they must stay ASCII.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeChars(stream, riffTag);//4
        writeInt(stream, riffSize);//8

        writeChars(stream, waveTag);//12
        writeChars(stream, fmtTag);//16
        writeInt(stream, fmtSize);//20

        writeShort(stream, audioFormat);//22
        writeShort(stream, numChannels);//24
        writeInt(stream, sampleRate);//28

        writeInt(stream, byteRate);//32
        writeShort(stream, blockAlign);//34
        writeShort(stream, bitsPerSample);//36

        writeChars(stream, dataTag);//40
        writeInt(stream, dataSize);//属性结束,头部结束(44字节).
        stream.flush();
        byte[] dst = stream.toByteArray();
        stream.close();
        return dst;
    }

    public char[] fmtTag = new char[]{'f', 'm', 't', ' '};//格式块标识符，通常为“fmt”代表格式块标记，有个空格，字符串“fmt”最后的空格也需要填充。

    //小端序写入2字节
    public final void writeShort(ByteArrayOutputStream stream, int value) throws IOException {
        byte[] tmp = new byte[2];
        // Left shift by 16, then arithmetic right shift by 24, isolates bits 8 to 15. Example:
        // 0x1234 gives 0x12 here and 0x34 in tmp[0].
        tmp[1] = (byte) (value << 16 >> 24);
        tmp[0] = (byte) (value << 24 >> 24);
        stream.write(tmp);
    }

    //小端序写入4字节
    public final void writeInt(ByteArrayOutputStream stream, int value) throws IOException {
        byte[] tmp = new byte[4];
        // Little-endian order, lowest byte first. Example: 44 becomes 2C 00 00 00. Sign extension
        // from >> does not matter, because the cast to byte keeps only the low 8 bits.
        tmp[3] = (byte) (value >> 24);
        tmp[2] = (byte) (value << 8 >> 24);
        tmp[1] = (byte) (value << 16 >> 24);
        tmp[0] = (byte) (value << 24 >> 24);
        stream.write(tmp);
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits of each char, so non-ASCII chars
     * are truncated.
     */
    public final void writeChars(ByteArrayOutputStream stream, char[] chars) {
        for (char c : chars) {
            stream.write(c);
        }
    }
}

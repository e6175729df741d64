/*
 * Accumulates one print job in a byte buffer. The constructor starts it with an initialise
 * command, the set and print methods append commands and GBK text, and getDataAndReset or
 * getDataAndClose hand out the bytes. Column layout uses getLineWidth from the subclass, with
 * characters counted as one or two columns by columnsOf. Images are not added to the buffer;
 * getImageByte returns them separately as a list of raster chunks.
 */
package com.galronix.Bluetooth.printutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Buffers ESC/POS commands and GBK text for a receipt printer; subclasses give the paper width.
 * parting is the height in dots of each raster image chunk, width the image width in dots.
 */
public abstract class PrinterWriter {

    private static final String CHARSET = "GBK";
    private ByteArrayOutputStream bos;
    private final int parting;
    private final int width;

    public PrinterWriter(int parting, int width) {
        // An out-of-range parting (zero, negative or above 255) falls back to 255, so 300 becomes
        // 255 and every image chunk is at most 255 rows high.
        this.parting = parting <= 0 || parting > 255 ? 255 : parting;
        this.width = width;
        bos = new ByteArrayOutputStream();
        bos.write(0x1B);
        bos.write(0x40); // ESC @ initialise
    }

    /** Characters (single-byte columns) in one line at normal size. */
    protected abstract int getLineWidth();

    /** Widest image in dots that the paper takes. */
    protected abstract int getMaxImageWidth();

    /**
     * Only the low 8 bits of each int reach the stream.
     */
    private void write(int... bytes) {
        for (int b : bytes)
            bos.write(b);
    }

    public void setAlignLeft() throws IOException {
        write(0x1B, 0x61, 0);
    }

    public void setAlignCenter() throws IOException {
        write(0x1B, 0x61, 1);
    }

    public void setAlignRight() throws IOException {
        write(0x1B, 0x61, 2);
    }

    public void setEmphasizedOn() throws IOException {
        write(0x1B, 0x45, 1);
    }

    public void setEmphasizedOff() throws IOException {
        write(0x1B, 0x45, 0);
    }

    /** 0 is normal; n (up to 7) prints n+1 times as wide and high (GS !). */
    public void setFontSize(int size) throws IOException {
        int n = Math.max(0, Math.min(7, size));
        // The same factor goes into the width (high nibble) and height (low nibble). For example,
        // size 1 gives 0x11 for double width and height; values outside 0..7 are clamped.
        write(0x1D, 0x21, (n << 4) | n);
    }

    public void print(String text) throws IOException {
        // A null text prints nothing.
        if (text != null)
            bos.write(text.getBytes(CHARSET));
    }

    public void printLineFeed() throws IOException {
        write(0x0A);
    }

    /** A dashed rule across the line, without line feed. */
    public void printLine() throws IOException {
        print(repeat('-', getLineWidth()));
    }

    /** Left text and right text filling one line for the given font size. */
    public void printInOneLine(String str1, String str2, int textSize) throws IOException {
        // Columns shrink with the font factor: 32 columns at textSize 1 give 16. With "Total" and
        // "12.00" at size 0 the gap is 32-5-5 = 22. The gap is at least one space, so texts that
        // are too long run past the line instead of touching.
        int columns = getLineWidth() / (textSize + 1);
        int gap = columns - columnsOf(str1) - columnsOf(str2);
        print(str1 + repeat(' ', Math.max(1, gap)) + str2);
    }

    /** Left, centred and right text filling one line for the given font size. */
    public void printInOneLine(String str1, String str2, String str3, int textSize) throws IOException {
        int columns = getLineWidth() / (textSize + 1);
        int w1 = columnsOf(str1), w2 = columnsOf(str2), w3 = columnsOf(str3);
        // str2 is centred on the whole line. For example, 32 columns with widths 4, 6 and 5 give
        // gap1 = (32-6)/2-4 = 9 and gap2 = 32-4-9-6-5 = 8.
        int gap1 = Math.max(1, (columns - w2) / 2 - w1);
        int gap2 = Math.max(1, columns - w1 - gap1 - w2 - w3);
        print(str1 + repeat(' ', gap1) + str2 + repeat(' ', gap2) + str3);
    }

    /** Feeds the paper and does a partial cut (GS V 66). */
    public void feedPaperCutPartial() throws IOException {
        write(0x1D, 0x56, 66, 0);
    }

    /**
     * After a reset the buffer can collect the next part of the job, but the initialise command
     * from the constructor is not written again.
     */
    public byte[] getDataAndReset() throws IOException {
        byte[] data = bos.toByteArray();
        bos.reset();
        return data;
    }

    public byte[] getDataAndClose() throws IOException {
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    /**
     * Reads an image file, scales it to the writer's width (at most the paper's) and returns it as
     * GS v 0 raster commands, each at most parting rows high.
     */
    public ArrayList<byte[]> getImageByte(String path) throws IOException {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null)
            throw new IOException("cannot decode " + path);
        // A width of 0 or less means the bitmap's own width, and either way it is capped by the
        // paper. For example, a 500x300 bitmap on 58 mm paper gives w 384 and h 300*384/500 = 230.
        int w = Math.min(width > 0 ? width : src.getWidth(), getMaxImageWidth());
        int h = Math.max(1, src.getHeight() * w / src.getWidth());
        Bitmap bmp = Bitmap.createScaledBitmap(src, w, h, true);
        // Rows are padded to whole bytes: w 384 gives 48 bytes and w 100 gives 13.
        int bytesPerRow = (w + 7) / 8;
        ArrayList<byte[]> list = new ArrayList<>();
        // Each chunk is a complete GS v 0 command with its own 8-byte header. For example, h 600
        // with parting 255 gives chunks of 255, 255 and 90 rows.
        for (int top = 0; top < h; top += parting) {
            int rows = Math.min(parting, h - top);
            byte[] chunk = new byte[8 + bytesPerRow * rows];
            chunk[0] = 0x1D;
            chunk[1] = 0x76;
            chunk[2] = 0x30;
            chunk[3] = 0;
            chunk[4] = (byte) (bytesPerRow & 0xFF);
            chunk[5] = (byte) (bytesPerRow >> 8);
            chunk[6] = (byte) (rows & 0xFF);
            chunk[7] = (byte) (rows >> 8);
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < w; x++) {
                    int c = bmp.getPixel(x, top + y);
                    // Grey is a 30/59/11 weighted sum. A pixel prints black only if it is mostly
                    // opaque and darker than mid-grey, so transparent areas stay white. Bit 7 of
                    // each byte is the leftmost of its eight pixels.
                    int grey = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                    if (Color.alpha(c) > 127 && grey < 128)
                        chunk[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            list.add(chunk);
        }
        return list;
    }

    /** Display columns of a text: two for a double-byte (GBK) character, one otherwise. */
    private static int columnsOf(String s) {
        if (s == null)
            return 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++)
            n += s.charAt(i) < 0x80 ? 1 : 2;
        return n;
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++)
            sb.append(c);
        return sb.toString();
    }
}

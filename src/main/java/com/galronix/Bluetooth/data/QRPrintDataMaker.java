/*
 * Builds the byte chunks of a receipt footer: a QR code for the given text, a caption and a
 * closing thank-you line. getPrintData picks a 58mm or 80mm PrinterWriter and emits a chunk
 * holding only the centering command. It then appends the QR image chunks if the image could be
 * made, and ends with the text chunk returned when the writer closes. Any exception yields an
 * empty list instead of partial data.
 */
package com.galronix.Bluetooth.data;

import com.galronix.Bluetooth.printutil.PrintDataMaker;
import com.galronix.Bluetooth.printutil.PrinterWriter;
import com.galronix.Bluetooth.printutil.PrinterWriter58mm;
import com.galronix.Bluetooth.printutil.PrinterWriter80mm;

import android.content.Context;

import com.galronix.util.FileUtils;
import com.galronix.util.QRCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class QRPrintDataMaker implements PrintDataMaker {

	private int width;
	private int height;
	private String qr;
	private Context context;
	
	public QRPrintDataMaker(Context context, String result,int width, int height) {
		this.context = context;
		this.qr = result;
		this.width = width;
		this.height = height;
	}

	@Override
	public List<byte[]> getPrintData(int charPerLine) {
		ArrayList<byte[]> data = new ArrayList<byte[]>();
        try {
            PrinterWriter printer = null;
            // Only exactly 58 selects the narrow writer; every other value, 80 included, uses the
            // 80mm writer.
            if (charPerLine == 58) {
                printer = new PrinterWriter58mm(height, width);
            } else {
                printer = new PrinterWriter80mm(height, width);
            }
            printer.setAlignCenter();
            // Flushes the centering command as its own chunk, so it is sent before the image
            // chunks that are added ahead of the remaining text.
            data.add(printer.getDataAndReset());
            printer.setAlignCenter();
            String qrImage = FileUtils.getExternalFilesDir(context, "Temp") + "tmp_qr.jpg";
            // The QR is rendered at 200 by 200 into a temporary file under the Temp directory; if
            // creation fails, the image is skipped and only the text is printed.
            if(QRCodeUtil.createQRImage(qr, 200, 200, null, qrImage)){
            	// 获取临时文件，即上述二维码图片
                List<byte[]> bmpList = printer.getImageByte(qrImage);
                data.addAll(bmpList);
            }
            printer.print("扫我退换货");
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLine();
            printer.setAlignCenter();
            printer.printLineFeed();
            printer.print("谢谢惠顾,欢迎下次光临!");
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.feedPaperCutPartial();
            data.add(printer.getDataAndClose());
        } catch (Exception e) {
            // Discards any chunks already collected, so callers get either complete data or an
            // empty list.
            data = new ArrayList<byte[]>();
        }
        return data;
	}

}

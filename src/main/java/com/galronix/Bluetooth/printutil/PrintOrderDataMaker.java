/*
 * Builds the byte chunks for a receipt printer: a full order receipt from m_OrderData, or a
 * QR-only slip from the code given to the constructor. Both print paths pick a writer by paper
 * type and write text and formatting commands into it. getDataAndReset cuts the stream into chunks
 * before the QR image bytes, which are rendered from a temporary JPEG, are inserted, and
 * getDataAndClose ends it. Any exception discards the partial chunks and returns an empty list.
 * printQr instead assembles QR commands from PrinterUtils' static arrays.
 */
package com.galronix.Bluetooth.printutil;

import android.content.Context;

import com.galronix.data.OrderData;
import com.galronix.util.FileUtils;
import com.galronix.util.QRCodeUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PrintOrderDataMaker implements PrintDataMaker {
	/**
	 * The caller must set this before calling getPrintData; a null order or shop makes the method
	 * throw internally and return an empty list.
	 */
	public OrderData m_OrderData;
	private String remark = "示例科技推出了餐厅管理系统，可用手机快速接单（来自客户的预订订单），进行订单管理、后厨管理等管理餐厅。";
	private String qr;
	/**
	 * Passed to the writers, which receive them in the order (height, width).
	 */
	private int width,height;
	Context btService;
	public PrintOrderDataMaker(Context buService,String qr, int width, int height) {
		this.qr=qr;
		this.width=width;
		this.height=height;
		btService=buService;
	}

	@Override
	public List<byte[]> getPrintData(int type) {
		// Chunks are appended in print order: the opening alignment command, the receipt text, the
		// QR image pieces, then the footer and cut.
		ArrayList<byte[]> list = new ArrayList<>();
		try {
			PrinterWriter printer;
			// Only exactly 58 selects the 58 mm writer; any other value, such as 80 or 0, gets the
			// 80 mm one.
			if (type == 58)
				printer = new PrinterWriter58mm(height, width);
			else
				printer = new PrinterWriter80mm(height, width);

//----------------店铺信息-----------------------------------------------------
			printer.setAlignCenter();
			// Flushing here makes the alignment command its own chunk ahead of the receipt body.
			list.add(printer.getDataAndReset());
			printer.setAlignLeft();
			printer.printLine();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.setAlignCenter();
			printer.setEmphasizedOn();
			printer.setFontSize(1);
			printer.print(m_OrderData.shop.title);
			printer.printLineFeed();
			printer.setEmphasizedOff();
			printer.printLineFeed();
			printer.printLineFeed();
			//----------------订单状况-----------------------------------------------------
			printer.setFontSize(0);
			printer.setAlignCenter();
			printer.print("订单编号："+m_OrderData.sn);
			printer.printLineFeed();
			printer.setAlignCenter();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
			// The timestamp is the moment of printing, not a date taken from the order.
			printer.print(simpleDateFormat.format(new Date(System.currentTimeMillis())));
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.setAlignLeft();
			printer.print("订单状态: "+"已付款");
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			//----------------商品明细-----------------------------------------------------
			printer.setAlignCenter();
			printer.print("商品信息");
			printer.printLineFeed();
			printer.setAlignCenter();
			printer.printInOneLine("货号", "数量", "单价", 0);
			printer.printLineFeed();
			for (int i = 0; i < m_OrderData.projects.size(); i++) {
				// Each row puts title and tags together in the first column, then "X" plus the
				// count and "￥" plus the price; an order with no projects prints only the header
				// row.
				printer.printInOneLine(m_OrderData.projects.get(i).title+m_OrderData.projects.get(i).tags, "X" + m_OrderData.projects.get(i).count,"￥"+ m_OrderData.projects.get(i).price, 0);
				printer.printLineFeed();
			}
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.setAlignLeft();
			printer.printInOneLine("付款总额：","￥"+m_OrderData.receivable,0);
			printer.setAlignLeft();
			printer.printInOneLine("实付款金额：","￥"+m_OrderData.total,0);
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.printLineFeed();
			// The buffered text is flushed before the image bytes, so the QR lands after the
			// totals rather than inside them.
			list.add(printer.getDataAndReset());
			printer.printLineFeed();
			printer.printLineFeed();
			//----------------访问码-----------------------------------------------------
			printer.setAlignCenter();
			// getQRData builds the same temp path, so each call overwrites the previous QR image.
			String str= FileUtils.getExternalFilesDir(btService,"Temp")+"tmp_qr.jpg";
			// Renders a 200x200 QR of the order number; if creation fails the image is skipped but
			// the caption below still prints.
			if(QRCodeUtil.createQRImage(m_OrderData.sn,200,200, null, str))
			{
				ArrayList<byte[]> qr=printer.getImageByte(str);
				list.addAll(qr);
			}
			printer.print("扫我退换货");
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.setAlignCenter();
			printer.print("谢谢惠顾，欢迎再次光临！");
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.feedPaperCutPartial();
			list.add(printer.getDataAndClose());
		} catch (Exception e) {
			list = new ArrayList<>();
		}
		return list;
	}

	/**
	 * Adds the size, level and data commands, then the code text with two CRLF pairs encoded as
	 * GBK, then the print command; the IOException comes from getBytes, whose
	 * UnsupportedEncodingException is a subclass of it.
	 */
	public ArrayList<byte[]>printQr(String qrCode, int type)throws IOException
	{
		ArrayList<byte[]> arr=new ArrayList<byte[]>();

		PrinterUtils.doSetQrSize(type);
		arr.add(PrinterUtils.setCodeSize);
		arr.add(PrinterUtils.setCodeLevel);

		PrinterUtils.doSetCode(qrCode);
		arr.add(PrinterUtils.setCode);

		byte[] data=(qrCode+"\r\n\r\n").getBytes("GBK");
		// The text goes into the list as a separate array sized exactly to the encoded bytes.
		byte[] tempList = new byte[data.length];
		PrinterUtils.CopyArray(data, tempList);
		arr.add(tempList);
		arr.add(PrinterUtils.printCode);
		return arr;
	}

	/**
	 * Prints only the QR slip for the constructor's qr string, at 380x380, and never reads
	 * m_OrderData.
	 */
	public List<byte[]> getQRData(int type) {
		ArrayList<byte[]> list = new ArrayList<>();
		try {
			PrinterWriter printer;
			if (type == 58)
				printer = new PrinterWriter58mm(height, width);
			else
				printer = new PrinterWriter80mm(height, width);
			printer.setAlignCenter();
			list.add(printer.getDataAndReset());

			String str= FileUtils.getExternalFilesDir(btService,"Temp")+"tmp_qr.jpg";
			if(QRCodeUtil.createQRImage(qr,380,380, null, str))
			{
				ArrayList<byte[]> qr=printer.getImageByte(str);
				list.addAll(qr);
			}

			printer.setAlignCenter();
			printer.print("扫我退换货");
			printer.printLine();
			printer.printLineFeed();
			printer.printLine();
			printer.printLineFeed();
			printer.setAlignCenter();
			printer.print("谢谢惠顾，欢迎再次光临！");
			printer.printLineFeed();
			printer.printLineFeed();
			printer.printLineFeed();
			printer.feedPaperCutPartial();
			list.add(printer.getDataAndClose());


		} catch (Exception e) {
			// As in getPrintData, a failure anywhere returns an empty list instead of a partial
			// slip.
			list = new ArrayList<>();
		}
		return list;
	}
}

/*
 * Lays out a sales receipt for an OrderData: the shop title in large bold type, the order number,
 * the current time, a paid status, one row per item and the receivable and paid totals. Commands
 * collect in a PrinterWriter chosen by paper width. An early chunk carries only the centering
 * command, and everything after it is returned by getDataAndClose after a partial paper cut. A
 * failure anywhere, including a null order field, gives an empty list.
 */
package com.galronix.Bluetooth.data;

import com.galronix.Bluetooth.printutil.PrintDataMaker;
import com.galronix.Bluetooth.printutil.PrinterWriter;
import com.galronix.Bluetooth.printutil.PrinterWriter58mm;
import com.galronix.Bluetooth.printutil.PrinterWriter80mm;

import android.content.Context;

import com.galronix.data.OrderData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TestPrintDataMaker implements PrintDataMaker {

	private int width;
	private int height;
	private OrderData m_OrderData;
	private Context context;
	
	public TestPrintDataMaker(Context context,OrderData orderData,int width, int height) {
		this.context = context;
		m_OrderData = orderData;
		this.width = width;
		this.height = height;
	}

	@Override
	public List<byte[]> getPrintData(int charPerLine) {
		ArrayList<byte[]> data = new ArrayList<byte[]>();
        try {
            PrinterWriter printer = null;
            // Exactly 58 picks the narrow writer; any other value uses the 80mm one.
            if (charPerLine == 58) {
                printer = new PrinterWriter58mm(height, width);
            } else {
                printer = new PrinterWriter80mm(height, width);
            }
            printer.setAlignCenter();
            data.add(printer.getDataAndReset());
            printer.setAlignLeft();
            printer.printLine();
            printer.printLineFeed();
            printer.printLineFeed();

            printer.setAlignCenter();
            printer.setEmphasizedOn();
            printer.setFontSize(1);

            // Font size 1 with emphasis applies only to the shop title; both are switched back
            // before the next line.
            printer.print(m_OrderData.shop.title);
            printer.printLineFeed();
            printer.setFontSize(0);
            printer.setEmphasizedOff();
            printer.printLineFeed();

            printer.setAlignLeft();
            
            printer.printLineFeed();
            printer.print("订单号：" + m_OrderData.sn);
            printer.printLineFeed();
            // Stamps the time of printing, not a time stored on the order, as year/month/day
            // hours:minutes.
            printer.print("购买时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
            printer.printLineFeed();
            printer.setEmphasizedOn();
            printer.print("订单状态:已付款");
            printer.printLineFeed();
            printer.setEmphasizedOff();
            
            printer.setAlignCenter();
            printer.print("商品信息");
            printer.printLineFeed();
            printer.setAlignCenter();
            // printInOneLine puts a left and a right text on one line, so this header lines up
            // with the item rows below.
            printer.printInOneLine("货号(数量)", "单价", 0);
        	printer.printLineFeed();
            for (int i = 0; i < m_OrderData.projects.size(); i++) {
            	// Each row joins title, tags and count on the left, for example a title, its tags
            	// and (X2) for a count of 2, with the price after a yen sign on the right.
            	printer.printInOneLine(m_OrderData.projects.get(i).title + m_OrderData.projects.get(i).tags + "(X" + m_OrderData.projects.get(i).count + ")", "￥" + m_OrderData.projects.get(i).price, 0);
            	printer.printLineFeed();
			}

            printer.printLineFeed();
            printer.printLine();
            printer.printLineFeed();
            printer.setAlignRight();
            // Receivable is printed as the amount due and total as the amount actually paid.
            printer.printInOneLine("付款总额：", "￥" + m_OrderData.receivable, 0);
            printer.setAlignRight();
            printer.printInOneLine("实付款金额：", "￥" + m_OrderData.total, 0);
            printer.printLineFeed();
            printer.setAlignCenter();
            printer.feedPaperCutPartial();
            data.add(printer.getDataAndClose());
        } catch (Exception e) {
            // Drops partial output so a failed layout prints nothing.
            data = new ArrayList<byte[]>();
        }
        return data;
	}

}

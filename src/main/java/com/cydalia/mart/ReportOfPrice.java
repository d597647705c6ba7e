/*
 * Builds a price comparison grid of PriceInfo cells from a server reply and a locally supplied
 * list of required goods. Row 0 holds column headers and, once parsing ends, each column's total.
 * Column 0 holds each good's name and count, and in Bill mode column 1 holds the user's own cost
 * from the local prices. The remaining columns take one entry per element of each reply item's
 * brands array, priced as unit price times count, padded with zero prices to at least four
 * columns. The report type must be set before parser runs, since it decides where brand columns
 * start.
 */
package com.cydalia.mart;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cydalia.datacenter.PriceInfo;
import com.cydalia.util.DataConverter;

public class ReportOfPrice {
	static final String TAG = "ReportOfPrice";

	String ErrorType;
	String Message;	
	
	int reportType; // 1，我的报价单   0，场购报价单
	
	int Row;  // 行
	int Column;// 列
	PriceInfo[][] Prices;

	public ReportOfPrice()
	{
		// Starts at the same four-column minimum that parser enforces.
		this.Column = 4;
	}
	
	public String getErrorType() {
		return ErrorType;
	}

	public void setErrorType(String errorType) {
		ErrorType = errorType;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int type) {
		this.reportType = type;
	}

	public int getRow() {
		return Row;
	}

	public void setRow(int row) {
		Row = row;
	}

	public int getColumn() {
		return Column;
	}

	public void setColumn(int column) {
		Column = column;
	}

	public PriceInfo[][] getPrices() {
		return Prices;
	}

	public void setPrices(PriceInfo[][] price) {
		Prices = price;
	}

	public void Release()
	{
		// Only the grid is dropped; the row and column counts keep their values.
		Prices = null;
	}
	/**
	 * requireJson must hold one object per reply item, in the same order, because row i+1 takes
	 * its count from entry i. A shorter list leaves a null cell and a longer one runs past the
	 * grid; either ends in a caught exception and false. Returns true once parsing finishes,
	 * including when items is absent.
	 */
	public static boolean parser(Context context,String strJson,ReportOfPrice report,String requireJson)
	{
		boolean result = false;
		if(strJson == null || "".equals(strJson))
			return result;
		if(report == null)
			return result;
		try
		{
			JSONObject infos = JSONObject.parseObject(strJson);
			
			int startCol = 1;
			int curRow = 1;
			int curCol = 1;
			
			int reportType = report.getReportType();
			// In Bill mode brand columns start at 2, leaving column 1 for the user's bill.
			if(ReportType.Bill == reportType)
				startCol = 2;
			else
				startCol = 1;
			
			report.setErrorType(infos.optString("errno"));
			report.setMessage(infos.optString("msg"));
			
			JSONArray Array1 = infos.optJSONArray("items");
			if(Array1 != null)
			{				
				int Array1_Size = Array1.length();

				JSONObject Item = null;
				JSONObject subItem = null;
				JSONArray subArray = null;

				// Width comes from the first item's brands only, plus column 0, plus the bill
				// column in Bill mode. For example, 2 brands in Schedule mode give cols 3 and
				// Column 4.
				int cols = Array1.getJSONObject(0).optJSONArray("brands").length() + 1;
				int Row = Array1_Size + 1;
				if(ReportType.Bill == reportType)
					cols += 1;
				
				// 至少 4 列
				int Column = cols;
				if(4 > Column)
					Column = 4;
				
				report.setColumn(Column);
				report.setRow(Row);
				
				PriceInfo[][] prices = new PriceInfo[Row][Column];
				
				// The grid is attached before it is filled, so a failure leaves a partly filled
				// grid on the report. Cell [0][0] is never set and stays null.
				report.setPrices(prices);
				
				// 第一列 需要的商品信息
				JSONArray localArray = JSONArray.parseArray(requireJson);
				int len = localArray.length();
					
				if(ReportType.Bill == reportType)
				{
					PriceInfo price = new PriceInfo();
					price.setPrefix("我的账单");
					prices[0][1] = price;
				}

				for(int i = 0;i<len;++i)
				{
					Item = localArray.getJSONObject(i);
					PriceInfo price = new PriceInfo();
					price.setPrefix(Item.optString("name"));
					price.setSuffix(Item.optString("count"));
					prices[curRow][0] = price;
					if(ReportType.Bill == reportType)
					{
						// The bill cell is the local unit price times count: price 2.5 with count
						// "3" passes 7.5 to GetDouble2.
						int count = DataConverter.parseInt(prices[curRow][0].getSuffix());
						
						price = new PriceInfo();
						price.setPrice(DataConverter.GetDouble2(Item.optDouble("price", 0)*count));
						prices[curRow][1] = price;
					}
					curRow++;
				}
				// 第一列 结束
				
				curRow = 1;
				for(int i = 0;i<Array1_Size;++i) // 遍历供应商 就是遍历 每一行
				{
					Item = Array1.getJSONObject(i);
					subArray = Item.optJSONArray("brands");
					int subArray_Size = subArray.length();
					
					// This count from column 0 multiplies every brand price in the row.
					int count = DataConverter.parseInt(prices[curRow][0].getSuffix());
					
					curCol = startCol;
					// Stops at the last column, so brands beyond the grid width are dropped; later
					// items' brands are placed by position under the headers taken from item 0.
					for(int j = 0;j < subArray_Size && curCol < Column;++j,++curCol) // 遍历 背景商品 就是遍历 列
					{
						subItem = subArray.getJSONObject(j);
						
						if(i == 0)
						{
							PriceInfo price = new PriceInfo();
							price.setPrefix(subItem.optString("bname"));
							prices[0][curCol] = price;
						}
						
						PriceInfo price = new PriceInfo();							
						price.setPrefix(Item.optString("name"));
						price.setPrice(DataConverter.GetDouble2(subItem.optDouble("price", 0.0)*count));
						
						prices[curRow][curCol] = price;
					}
					// Pads the columns after this item's brands with price "0"; in the 2-brand
					// Schedule example it fills column 3 and gives it an empty header.
					for(int j = startCol + subArray_Size;j<Column;++j)
					{
						if(i == 0)
						{
							PriceInfo price = new PriceInfo();
							price.setPrefix("");
							prices[0][j] = price;
						}
						
						PriceInfo price = new PriceInfo();
						price.setPrice("0");
						prices[curRow][j] = price;
					}
					curRow++;
				}
				
				double totalPrice = 0;
				// Totals run only up to cols-1, so columns padded to reach four keep their empty
				// header with no total. In Bill mode column 1 is totalled as well.
				for(curCol = 1;curCol < cols;++curCol)
				{
					totalPrice = 0;
					for(curRow = 1;curRow < Row;++curRow)
					{
						// Each cell's price string is parsed back to a double and summed down rows
						// 1 to Row-1.
						totalPrice = totalPrice + DataConverter.parseDouble(prices[curRow][curCol].getPrice());
					}
					prices[0][curCol].setPrice(DataConverter.GetDouble2(totalPrice));
				}
			}
			result = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	public interface ReportType
	{
		public static final int Schedule = 0;
		public static final int Bill = 1;		
	}
}

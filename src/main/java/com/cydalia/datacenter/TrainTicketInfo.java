package com.cydalia.datacenter;

import com.cydalia.common.QR_RailInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A railway ticket's code: told and read by QR_RailInfo; shows the ticket's number, departure
 * time and holder as its text.
 */
public class TrainTicketInfo extends ContentBaseInfo {

	private QR_RailInfo rail;

	/** 1 or 2 for the two ticket code forms QR_RailInfo knows, 0 for other text. */
	public static int IsTrainTicketFormat(String text) {
		return QR_RailInfo.IsRailFormat(text);
	}

	public QR_RailInfo getRailInfo() {
		return rail;
	}

	public List<CommonFieldInfo> getFields() {
		List<CommonFieldInfo> fields = new ArrayList<CommonFieldInfo>();
		if (rail != null) {
			CommonFieldInfo txt = new CommonFieldInfo();
			txt.setType(CommonFieldInfo.FieldType.TXT);
			txt.setData(rail.getAll());
			fields.add(txt);
		}
		fields.addAll(super.getFields());
		return fields;
	}

	public ContentFormat getFormat() {
		return ContentFormat.TrainTicket;
	}

	public boolean Parser() {
		super.Parser(OriContent, this);
		rail = QR_RailInfo.GetRailInfo(OriContent);
		return rail != null;
	}

	public int getFormatRes() {
		return 0;
	}

	public int getFormatNameRes() {
		return 0;
	}

	public String getDiscription() {
		return rail != null ? rail.getAll() : "无内容";
	}
}

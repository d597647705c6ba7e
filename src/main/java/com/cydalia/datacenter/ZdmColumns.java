package com.cydalia.datacenter;

import java.util.List;

/**
 * The deal ("zdm") list's menu: the title of the user's own column and the columns, each with its
 * type and its channels.
 */
public class ZdmColumns {

	private String myColumnTitle;
	private List<Columns> columnList;

	public String getMyColumnTitle() {
		return myColumnTitle;
	}

	public void setMyColumnTitle(String title) {
		myColumnTitle = title;
	}

	public List<Columns> getColumnList() {
		return columnList;
	}

	public void setColumnList(List<Columns> list) {
		columnList = list;
	}

	/** One column: title, type and channels. */
	public class Columns {
		private String title;
		private String type;
		private List<Channel> channelList;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public List<Channel> getChannelList() {
			return channelList;
		}

		public void setChannelList(List<Channel> list) {
			channelList = list;
		}
	}

	/** One channel of a column: its id and name. */
	public class Channel {
		private String channelId;
		private String channelName;

		public String getChannelId() {
			return channelId;
		}

		public void setChannelId(String id) {
			channelId = id;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String name) {
			channelName = name;
		}
	}
}

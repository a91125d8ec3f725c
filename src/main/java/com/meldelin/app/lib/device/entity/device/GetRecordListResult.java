package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class GetRecordListResult extends ResponseResult {
	private static final long serialVersionUID = 2146273358436160413L;

	@SerializedName("video_list")
	private List<RecordInfo> recordList;

	public List<RecordInfo> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<RecordInfo> recordList) {
		this.recordList = recordList;
	}
}

/*
 * Response holding a page of invitation records along with the paging information that describes
 * them.
 */
package com.meldelin.app.lib.device.entity.device;

import com.google.gson.annotations.SerializedName;
import com.meldelin.app.lib.common.entity.ListPage;
import com.meldelin.app.lib.common.entity.ResponseResult;

import java.util.List;

public class GetInviteEventListResult extends ResponseResult {
    private static final long serialVersionUID = -6362533356455039312L;
    private ListPage pageInfo;
    /**
     * Gson fills this list from the JSON key "invite_list" rather than from the field name.
     */
    @SerializedName("invite_list")
    private List<InviteInfo> inviteList;

    public ListPage getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(ListPage pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<InviteInfo> getInviteList() {
        return inviteList;
    }

    public void setInviteList(List<InviteInfo> inviteList) {
        this.inviteList = inviteList;
    }
}

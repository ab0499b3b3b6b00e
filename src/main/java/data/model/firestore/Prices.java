/*
 * Eight integer coin amounts decoded by Gson. Keys starting b_ fill the buy fields and keys
 * starting e_ fill the earn fields, for follows, likes and comments. Two more keys hold the
 * rewards for receiving and for sending an invite. A missing key decodes as 0 rather than failing,
 * so an absent entry looks the same as a zero amount.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class Prices {
    @SerializedName("b_follow")
    private int buyFollow;
    @SerializedName("b_like")
    private int buyLike;
    @SerializedName("b_com")
    private int buyComment;
    @SerializedName("e_follow")
    private int earnFollow;
    @SerializedName("e_like")
    private int earnLike;
    @SerializedName("e_com")
    private int earnComment;
    @SerializedName("e_receive_invite")
    private int earnReceiveInvite;
    @SerializedName("e_send_invite")
    private int earnSendInvite;

    public int getBuyFollow() {
        return buyFollow;
    }

    public int getBuyLike() {
        return buyLike;
    }

    public int getBuyComment() {
        return buyComment;
    }

    public int getEarnFollow() {
        return earnFollow;
    }

    public int getEarnLike() {
        return earnLike;
    }

    public int getEarnComment() {
        return earnComment;
    }

    public int getEarnReceiveInvite() {
        return earnReceiveInvite;
    }

    public int getEarnSendInvite() {
        return earnSendInvite;
    }
}

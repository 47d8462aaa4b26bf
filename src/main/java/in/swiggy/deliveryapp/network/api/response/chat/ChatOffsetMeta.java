package in.swiggy.deliveryapp.network.api.response.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** Paging cursor of the conversation list: the offset to ask for next. */
public class ChatOffsetMeta implements Serializable {
    @Expose
    @SerializedName("offset")
    private String offset;

    public String getOffset() {
        return offset;
    }
}

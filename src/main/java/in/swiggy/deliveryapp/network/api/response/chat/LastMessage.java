package in.swiggy.deliveryapp.network.api.response.chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The latest message of a conversation: its text and when it was sent. */
public class LastMessage implements Serializable {
    @Expose
    @SerializedName("text")
    private String text;

    @Expose
    @SerializedName("createdAt")
    private long createdAt;
}

/*
 * Holds one chat message for the chat list: text, image or audio content, the sender side, send
 * state, and the raw message from either the NetEase Yunxin or the Tencent IM SDK. itemType
 * selects the row layout through MultiItemEntity, while getMsgType works out the content kind from
 * which fields are filled. Setting either SDK message also fills sendTime from that message's
 * timestamp. Items travel between components as Parcelables, so writeToParcel and the Parcel
 * constructor must keep exactly the same field order, because Parcel data carries no field names.
 */
package com.dj.health.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dj.health.tools.im.IMMessageInfo;
import com.dj.health.utils.StringUtil;
import com.dj.health.utils.Util;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.imsdk.TIMMessage;

import java.io.Serializable;

public class ChatBeanItem implements Parcelable, MultiItemEntity, Serializable
{
	/**
	 * The three values getMsgType can return.
	 */
	public static final String MSG_TYPE_AUDIO = "audio";
	public static final String MSG_TYPE_IMAGE = "image";
	public static final String MSG_TYPE_TEXT = "text";
	public String sendMsgImId;
	public int reservationId;
	public String msgId;
	/**
     * id
     */
    public String id;
    /**
     * 消息的内容
     */
    public String content;
    /**
     * 消息的图片路径
     */
    public String imgPath;
    
    public String localPath;
    
    /**
     * 发送的时间
     */
    public String sendTime;
    /**
     * type
     */
    public int itemType;
    /**
     * Values for itemType: received and sent bubbles, then the custom save, finish and appraisal
     * rows.
     */
    public static final int LEFT_TYPE = 1;
    public static final int RIGHT_TYPE = 2;
    public static final int CUSTOM_MESSAGE_SAVE_TYPE = 3;
    public static final int CUSTOM_MESSAGE_FINISH_TYPE = 4;
    public static final int CUSTOM_APPRAISE_TYPE = 5;
    
    /**
     * 自己的头像
     */
    public String mineAvatar;
    /**
     * 对方的头像
     */
    public String otherAvatar;
    
    /**
     * 收到消息：是否完成 发送消息：是否发送完成
     */
    public boolean sendComplete = false;
    /**
     * 是否发送成功，默认成功
     */
    public boolean sendSuccess = true;
    /**
     * 是否需要再次发送
     */
    public boolean sendAgain = false;
    
    /**
     * 是否群聊
     */
    public boolean isGroup = false;
    /**
     * 是否为患者发送
     */
    public boolean isPatient = false;
    public SubmitAppraiseResponseInfo appraiseResponseInfo;
    /**
     * 转诊的问诊id
     */
    public int sessionId;
    
    /**
     * 网易云信 im消息
     */
    public IMMessage yxImMessage;
    
    /**
     * 腾讯云 im消息
     */
    public TIMMessage txImMessage;
    
    /**
     * 网易云信im 语音消息 (用于播放，状态监听)
     */
    public Recorder recorder;
    
    public IMMessageInfo imMessageInfo;
    
	public void setYxImMessage(IMMessage yxImMessage)
	{
		this.yxImMessage = yxImMessage;
		// sendTime follows the message's own time. A null message leaves the earlier sendTime in
		// place.
		if (yxImMessage != null)this.sendTime = Util.longToDate(yxImMessage.getTime());
	}
	
	public void setTxImMessage(TIMMessage txImMessage)
	{
		this.txImMessage = txImMessage;
		// Works like the Yunxin setter but uses timestamp() from the Tencent message.
		if (txImMessage != null)this.sendTime = Util.longToDate(txImMessage.timestamp());
	}
	
	/**
     * 消息是否已撤回
     */
    public boolean isRepeal;
    
    public ChatBeanItem()
    {
    }
    
    protected ChatBeanItem(Parcel in)
    {
    	sendMsgImId = in.readString();
    	reservationId = in.readInt();
    	msgId = in.readString();
        id = in.readString();
        content = in.readString();
        imgPath = in.readString();
        localPath = in.readString();
        sendTime = in.readString();
        itemType = in.readInt();
        mineAvatar = in.readString();
        otherAvatar = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads back as true.
        sendComplete = in.readByte() != 0;
        sendSuccess = in.readByte() != 0;
        sendAgain = in.readByte() != 0;
        isGroup = in.readByte() != 0;
        isPatient = in.readByte() != 0;
        appraiseResponseInfo = in.readParcelable(SubmitAppraiseResponseInfo.class.getClassLoader());
        sessionId = in.readInt();
        // The Yunxin message is read as a Serializable and the Tencent one as a Parcelable,
        // matching how writeToParcel stores them.
        yxImMessage = (IMMessage)in.readSerializable();
        txImMessage = (TIMMessage) in.readParcelable(TIMMessage.class.getClassLoader());
        recorder = in.readParcelable(Recorder.class.getClassLoader());
        isRepeal = in.readByte() != 0;
        imMessageInfo = in.readParcelable(IMMessageInfo.class.getClassLoader());
    }
    
    public void setImMessageInfo(IMMessageInfo imMessageInfo)
    {
		this.imMessageInfo = imMessageInfo;
		
	}

	public static final Creator<ChatBeanItem> CREATOR = new Creator<ChatBeanItem>() {
        @Override
        public ChatBeanItem createFromParcel(Parcel in) {
            return new ChatBeanItem(in);
        }
        
        @Override
        public ChatBeanItem[] newArray(int size) {
            return new ChatBeanItem[size];
        }
    };
    
    public String getMsgType()
    {
    	// The check order decides mixed content: text wins over an image, and an image wins over
    	// audio. An item with none of them reports text. For example, empty content with imgPath
    	// set gives image.
    	if (!StringUtil.isEmpty(content))
    	{
    		return MSG_TYPE_TEXT;
    	} else if (!StringUtil.isEmpty(imgPath))
    	{
    		return MSG_TYPE_IMAGE;
    	} else if (recorder != null)
    	{
    		return MSG_TYPE_AUDIO;
    	} else
    	{
    		return MSG_TYPE_TEXT;
    	}
    }
    
    @Override
    public int getItemType()
    {
        return itemType;
    }
    
    public String getContent()
    {
        return content;
    }
    
    public void setContent(String content)
    {
        this.content = content;
    }
    
    public String getImgPath()
    {
        return imgPath;
    }
    
    public void setImgPath(String imgPath)
    {
        this.imgPath = imgPath;
    }
    
    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }
    
    /**
     * Two items that both carry a non-empty msgId compare by it. An item without one is equal only
     * to itself, and any other object type falls back to identity.
     */
    @Override
    public boolean equals(Object o)
    {
        if (o != null && o instanceof ChatBeanItem)
        {
        	ChatBeanItem item = (ChatBeanItem)o;
            if (!StringUtil.isEmpty(msgId) && !StringUtil.isEmpty(item.msgId))
            {
                return msgId.equals(item.msgId);
            }
            return item == this;
        } else
        {
            return super.equals(o);
        }
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only msgId feeds the hash, so items equal by msgId share a hash. Every item with a null
        // msgId hashes to 31 (31 * 1 + 0).
        result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
        return result;
    }
    
    public String getMsgId()
    {
        return msgId;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// The write order must match the Parcel constructor line for line. A new field has to go
    	// in at the same position in both.
    	dest.writeString(sendMsgImId);
    	dest.writeInt(reservationId);
    	dest.writeString(msgId);
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(imgPath);
        dest.writeString(localPath);
        dest.writeString(sendTime);
        dest.writeInt(itemType);
        dest.writeString(mineAvatar);
        dest.writeString(otherAvatar);
        dest.writeByte((byte) (sendComplete ? 1 : 0));
        dest.writeByte((byte) (sendSuccess ? 1 : 0));
        dest.writeByte((byte) (sendAgain ? 1 : 0));
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (isPatient ? 1 : 0));
        dest.writeParcelable(appraiseResponseInfo, flags);
        dest.writeInt(sessionId);
        dest.writeSerializable(yxImMessage);
        dest.writeParcelable((Parcelable) txImMessage, flags);
        dest.writeParcelable(recorder, flags);
        dest.writeByte((byte) (isRepeal ? 1 : 0));
        dest.writeParcelable(imMessageInfo, flags);
    }
}

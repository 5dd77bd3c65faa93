/*
 * Message with nested replies, each reply itself a Message with its own reply list.
 */
package com.lanrinex.zhimai.bean;

import java.util.List;

public class Message extends BaseEntity {
	public String messageId;
	public String content; // 消息内容
	/**
	 * Gson keeps this default of 1 when the key is absent, because the class has a no-argument
	 * constructor.
	 */
	public int isReply = 1; // 是否有回复
	public String author;
	public String uid;
	public String roleName;
	public String portraitUrl;
	public int isImportant;
	public String time;
	public String returnTime; // 回复日期
	public List<Message> reply; // 回复内容

	@Override
	public String toString() {
		return "Message{" +
					 "content='" + content + '\'' +
					 ", messageId=" + messageId +
					 '}';
	}
}

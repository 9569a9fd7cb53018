/*
 * A serializable chat message that holds its text and a layout type code, which Interact sets to
 * one of its LEFT_ and RIGHT_ constants.
 */
package alphabet.adviserconn;

import java.io.Serializable;

public class ChatBean implements Serializable{
	Integer layoutType;// 消息类型
	String content;// 消息内容
	/**
	 * None of the constructors set row or chapter, and they have no accessors in this class.
	 */
	String row;
	String chapter;
	
	public ChatBean(){};
	public ChatBean(Integer layoutType) {
		super();
		this.layoutType = layoutType;
	}
	public ChatBean(String content, Integer layoutType) {
		super();
		this.content = content;
		this.layoutType = layoutType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Integer getLayoutType() {
		return layoutType;
	}
	public void setLayoutType(Integer layoutType) {
		this.layoutType = layoutType;
	}
	
}

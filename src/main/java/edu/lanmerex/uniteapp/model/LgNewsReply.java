package edu.lanmerex.uniteapp.model;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * One review in a page of a news item's reviews (NewsService), with the replies made to it.
 */
public class LgNewsReply {
	/**
	 * 评论人：name、headImage
	 */
	private JSONObject member;

	/**
	 * 评论内容
	 */
	private String content;

	/**
	 * 评论时间
	 */
	private String createDate;

	/**
	 * 对本条评论的回复
	 */
	private List<LgNewsReply> replys;

	public JSONObject getMember() {
		return member;
	}

	public void setMember(JSONObject member) {
		this.member = member;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public List<LgNewsReply> getReplys() {
		return replys;
	}

	public void setReplys(List<LgNewsReply> replys) {
		this.replys = replys;
	}
}

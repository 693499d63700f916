package com.norronex.tools;

/**
 * One saved search term, a row of SearchAutoAdapter.
 */
public class SearchAutoData {
	private String content;

	public SearchAutoData(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}

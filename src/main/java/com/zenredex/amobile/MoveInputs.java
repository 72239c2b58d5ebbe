/*
 * Describes moving links between books: the ids of the links to move plus the source and target
 * book ids. The id list starts empty, and both book ids stay 0 until they are set.
 */
package com.zenredex.amobile;

import java.util.ArrayList;
import java.util.List;

public class MoveInputs {
	
	private List<Long> movingLinkIdList = new ArrayList<Long>();
	private long fromBookId;
	private long toBookId;
	
	public List<Long> getMovingLinkIdList() {
		return movingLinkIdList;
	}
	public void setMovingLinkIdList(List<Long> movingLinkIdList) {
		this.movingLinkIdList = movingLinkIdList;
	}
	public long getFromBookId() {
		return fromBookId;
	}
	public void setFromBookId(long fromBookId) {
		this.fromBookId = fromBookId;
	}
	public long getToBookId() {
		return toBookId;
	}
	public void setToBookId(long toBookId) {
		this.toBookId = toBookId;
	}
}

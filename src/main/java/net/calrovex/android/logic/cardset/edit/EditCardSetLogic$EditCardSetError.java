package net.calrovex.android.logic.cardset.edit;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于返回错误信息的vo
 *
 */
public class EditCardSetLogic$EditCardSetError {
	public EditCardSetLogic$EditCardSetLogicErrorCode code;
	public String description;
	/**
	 * Starts as an empty map so error builders can put entries without a null check.
	 */
	public Map<String, Object> userInfo = new HashMap<String, Object>();
}

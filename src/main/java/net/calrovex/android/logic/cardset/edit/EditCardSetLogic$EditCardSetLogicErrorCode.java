package net.calrovex.android.logic.cardset.edit;

/**
 * Validation returns only the first rule that fails; the title is checked before the cards.
 */
public enum EditCardSetLogic$EditCardSetLogicErrorCode {
	ERROR_CARD_REQUIRED,			// 假定 最低一个单词
	ERROR_BLANK_CARD_EXIST,			// 假定 只有一面空白的单词 出现的话、
	ERROR_TITLE_REQUIRED,			// 假定 输入词集标题
}

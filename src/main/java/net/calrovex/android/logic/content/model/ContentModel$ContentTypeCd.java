package net.calrovex.android.logic.content.model;

/**
 * Names must match the contentTypeCd strings exactly, since ContentModel parses them with valueOf.
 */
public enum ContentModel$ContentTypeCd {
	CARD,		// カード（通常＆問題）.
	BNDL		// バンドル.
}

package net.calrovex.android.logic.feature.model;

/**
 * Kinds of feature page, one per list held by FeatureModel.
 */
public enum FeatureModel$FeatureTypeCd {
	CONTENT, // コンテンツ
	CLASS,   // 教室
	TEST,    // テスト
	LINK     // リンク
};

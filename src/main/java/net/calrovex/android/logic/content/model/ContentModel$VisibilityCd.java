package net.calrovex.android.logic.content.model;

import android.content.Context;

/**
 * isNarrow and valuesAsText depend on declaration order, so reordering these constants changes
 * their results.
 */
public enum ContentModel$VisibilityCd {
	PBL,	//全体に公開
	FDO,	//フォロワー限定
	PVT;	//非公開
	
	/**
	 * 公開状態の文字列を取得.
	 * @param bContext コンテキスト.
	 * @return 公開状態の文字列.
	 */
	public String getText(Context bContext) {
        String text = "";
        switch (this) {
        case PBL:
            text = bContext.getString(2131165403);
            break;
        case FDO:
            text = bContext.getString(2131165402);
            break;
        case PVT:
            text = bContext.getString(2131165404);
            break;
        }
        return text;
    }

    /**
     * 公開状態の文字列群を取得
     * @param bContext コンテキスト.
     * @return 公開状態の文字列群.
     */
    public static String[] valuesAsText(Context bContext) {
        ContentModel$VisibilityCd[] cds = ContentModel$VisibilityCd.values();
        // Texts follow declaration order, so index i matches values()[i].
        String[] texts = new String[cds.length];
        for (int i = 0; i < cds.length; i++) {
            texts[i] = cds[i].getText(bContext);
        }
        return texts;
    }
    
    /**
     * 引数の公開状態より、狭い範囲に公開されているか否か.
     * @param other 公開状態
     * @return 狭い範囲に公開されているか否か
     */
    public boolean isNarrow(ContentModel$VisibilityCd other) {
    	// Compares declaration positions only. For example, PBL.isNarrow(FDO) is true and
    	// FDO.isNarrow(FDO) is false.
    	return ordinal() < other.ordinal();
    }
}
